/*
 * Shows brief Toast messages using the context from MainApplication.getMainContext(); showToast
 * reuses one static centered toast, while showShort and showLong build a new one per call.
 */
package com.calvivan.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.calvivan.MainApplication;

public class ToastUtil {
    private static Toast toasts;

    public static void showToast(CharSequence text) {
        // The first call creates and centers the toast; later calls only replace its text, reusing
        // that one instance.
        if (toasts == null) {
            toasts = Toast.makeText(MainApplication.getMainContext(), text, Toast.LENGTH_SHORT);
            toasts.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toasts.setText(text);
        }
        toasts.show();
    }

    /**
     * 短时间显示Toast信息
     *
     * @param msg
     */
    public static void showShort(String msg) {
        Toast toast = Toast.makeText(MainApplication.getMainContext(), "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    /**
     * 长时间显示Toast信息
     *
     * @param msg
     */
    public static void showLong(String msg) {
        Toast toast = Toast.makeText(MainApplication.getMainContext(), "", Toast.LENGTH_LONG);
        toast.setText(msg);
        toast.show();
    }
}
