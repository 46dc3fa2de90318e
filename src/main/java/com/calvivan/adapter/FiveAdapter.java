/*
 * Filter list adapter for FiltrateBean.Children items, with the base adapter's rows and taps
 * unchanged.
 */
package com.calvivan.adapter;

import android.content.Context;

import com.calvivan.bean.FiltrateBean;

/**
 * 卡类型列表
 */
public class FiveAdapter extends BaseSelectAdapter<FiltrateBean.Children> {

    public FiveAdapter(Context context) {
        super(context);
    }
}
