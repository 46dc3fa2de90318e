// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry here serves: the push service on this
// device. Registering gives the app a registration id, kept with its state and aliases in the app's preferences.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("xiaomi_push", Context.MODE_PRIVATE);
    }

    public static String getRegId(Context context) {
        return sp(context).getString("regId", null);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        if (getRegId(context) == null) {
            sp(context).edit().putString("appId", appId).putString("regId", "mi_" + UUID.randomUUID()).apply();
        }
    }

    public static void enablePush(Context context) {
        sp(context).edit().putBoolean("enabled", true).apply();
    }

    public static void resumePush(Context context, String category) {
        sp(context).edit().putBoolean("paused", false).apply();
    }

    public static void setAlias(Context context, String alias, String category) {
        Set<String> aliases = new HashSet<>(getAllAlias(context));
        aliases.add(alias);
        sp(context).edit().putStringSet("aliases", aliases).apply();
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Set<String> aliases = new HashSet<>(getAllAlias(context));
        aliases.remove(alias);
        sp(context).edit().putStringSet("aliases", aliases).apply();
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<>(sp(context).getStringSet("aliases", new HashSet<>()));
    }
}
