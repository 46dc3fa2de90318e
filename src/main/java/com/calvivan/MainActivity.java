/*
 * Hosts the React Native component BBZS and routes push data to it. A push that launched the
 * activity is parked in pushInfo for later reading, while a push reaching the already running
 * activity goes straight to React Native.
 */
package com.calvivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvivan.RNBridge.RNNativeBridge;
import com.calvivan.bean.Page;
import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
    public static Activity activity;
    /** 点击推送打开应用时的推送数据 */
    public static Page pushInfo;

    @Override
    protected String getMainComponentName() {
        return "BBZS";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Null when the launch intent has none of type, mid or url, so a plain launch also clears
        // any earlier value.
        pushInfo = Page.fromIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Page page = Page.fromIntent(intent);
        if (page != null) {
            RNNativeBridge.nativeCallRn(page);
        }
    }
}
