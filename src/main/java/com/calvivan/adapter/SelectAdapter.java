/*
 * Binds FiltrateBean.Children items, taking all list behavior from BaseSelectAdapter and adding
 * nothing.
 */
package com.calvivan.adapter;

import android.content.Context;

import com.calvivan.bean.FiltrateBean;

/**
 * 两级筛选的左侧列表
 */
public class SelectAdapter extends BaseSelectAdapter<FiltrateBean.Children> {

    public SelectAdapter(Context context) {
        super(context);
    }
}
