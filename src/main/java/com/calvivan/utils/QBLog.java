/*
 * Debug log wrapper; String.valueOf turns a null message into "null", which Log.d accepts.
 */
package com.calvivan.utils;

import android.util.Log;

public class QBLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
