/*
 * Application entry point that builds the React Native host and starts push. The host loads the
 * bundle's index module with the stock package plus the app's own bridge package. On startup the
 * application context is stored statically, and push is initialised with the vendor keys below.
 * Other code reads mContext, through getMainContext or directly, and the loginToken and userId
 * fields as shared global state.
 */
package com.calvivan;

import android.app.Application;
import android.content.Context;

import com.calvivan.RNBridge.RNBridgePackage;
import com.calvivan.push.PushUtils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    // 推送厂商配置
    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";
    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    public static Context mContext;
    /** 登录用户的 token 与 id */
    public static String loginToken;
    public static String userId;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the JavaScript bundled in the app is loaded instead of a
            // development server, and the dev menu is unavailable.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(new MainReactPackage(), new RNBridgePackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set here, early: SPUtils reads preferences through this field, and a null
        // context would make every call fail.
        mContext = this;
        PushUtils.getInstance(this).init(this, OPPO_APP_KEY, OPPO_APP_SECRET, XIAOMI_APP_ID, XIAOMI_APP_KEY);
    }

    public static Context getMainContext() {
        return mContext;
    }
}
