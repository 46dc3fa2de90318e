/*
 * Dialog whose window has no title bar and sits at the bottom of the screen, full width and as
 * tall as its content.
 */
package com.calvivan.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出、铺满宽度的对话框
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context);
        Window window = getWindow();
        // requestFeature only works before content is added, which is why it runs here, ahead of
        // any setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
