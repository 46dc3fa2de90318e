/*
 * Filter list adapter for top-level FiltrateBean categories; all behaviour comes from the base
 * adapter.
 */
package com.calvivan.adapter;

import android.content.Context;

import com.calvivan.bean.FiltrateBean;

/**
 * 筛选分类列表
 */
public class LeftAdapter extends BaseSelectAdapter<FiltrateBean> {

    public LeftAdapter(Context context) {
        super(context);
    }
}
