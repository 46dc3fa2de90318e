/*
 * Company row with one added string field used for grouping the list.
 */
package com.calvivan.bean;

/**
 * 公司列表的一项，letter 为索引字母
 */
public class CompanyData extends Company {
    public String letter;
}
