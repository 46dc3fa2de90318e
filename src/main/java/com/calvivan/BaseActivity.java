/*
 * Base activity for screens with an immersive status bar: initImmersionBar reuses a passed
 * ImmersionBar or creates one for the activity, then applies it with viewId as the status-bar
 * spacer.
 */
package com.calvivan;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

public class BaseActivity extends AppCompatActivity {
    protected ImmersionBar immersionBar;

    /**
     * 沉浸式状态栏，viewId 的控件占住状态栏的高度
     */
    protected void initImmersionBar(Activity activity, ImmersionBar bar, int viewId) {
        immersionBar = bar != null ? bar : ImmersionBar.with(activity);
        immersionBar.statusBarView(viewId).init();
    }
}
