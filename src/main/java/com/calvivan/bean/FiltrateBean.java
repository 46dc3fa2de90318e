/*
 * Data for one filter category: a SelectItem with a type and child options, where each child may
 * hold its own company list, forming a three-level tree.
 */
package com.calvivan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选的一个分类，选中状态为 "1"/"0"
 */
public class FiltrateBean extends SelectItem {
    public String type;
    public String allChildren;
    public String isLastSelected;
    public List<Children> children;

    public String getType() {
        return type;
    }

    public List<Children> getChildren() {
        return children;
    }

    public static class Children extends SelectItem {
        public String allChildren;
        public List<Company> children;

        public List<Company> getChildren() {
            // Made on first access, so callers can add companies even when the data had no
            // children.
            if (children == null) {
                children = new ArrayList<>();
            }
            return children;
        }
    }
}
