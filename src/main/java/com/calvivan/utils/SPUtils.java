/*
 * Wrapper over the bbzs_storage preferences, reached through MainApplication.mContext; it works
 * only once the application's onCreate has set that field.
 */
package com.calvivan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvivan.MainApplication;

/**
 * 本地持久存储
 */
public class SPUtils {
    private static final String NAME = "bbzs_storage";

    private static SharedPreferences sp() {
        return MainApplication.mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, null);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
