/*
 * Device helpers: manufacturer checks by case-insensitive match on Build.MANUFACTURER, a random
 * per-install id kept in the bbzs_device preferences, and dp to pixel conversion.
 */
package com.calvivan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class DeviceUtils {

    public static boolean isHuaWei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOPPO() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 设备 id：每次安装生成一个，保存在本地
     */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bbzs_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // The first call makes and stores the id, and later calls read it back; clearing app data
        // gives a new one.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static float dpToPixel(Context context, float dp) {
        // density is pixels per dp, so 16 dp at density 2.0 gives 32 px; the result is not
        // rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
