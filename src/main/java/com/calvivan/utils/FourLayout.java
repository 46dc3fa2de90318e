/*
 * SelectLayout subclass whose setFourData passes a filter category straight to setData; its
 * constructors only forward to the parent.
 */
package com.calvivan.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.calvivan.bean.FiltrateBean;

/**
 * 指标分组筛选：与 SelectLayout 相同的两级面板
 */
public class FourLayout extends SelectLayout {

    public FourLayout(Context context) {
        super(context);
    }

    public FourLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFourData(FiltrateBean bean) {
        setData(bean);
    }
}
