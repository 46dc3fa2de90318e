/*
 * Shared base of the filter items; being Serializable lets DeepCopy copy lists of them.
 */
package com.calvivan.bean;

import java.io.Serializable;

/**
 * 筛选中可选的一项：名称与选中状态（"1"/"0"）
 */
public class SelectItem implements Serializable {
    public String name;
    public String selected;
}
