// Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves: the push service on this device.
// Turning push on gives the app a registration id, kept with its alias in the app's preferences.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushClient {
    private final SharedPreferences sp;

    private PushClient(Context context) {
        sp = context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public String getRegId() {
        return sp.getString("regId", null);
    }

    public boolean isSupport() {
        return true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (getRegId() == null) {
            sp.edit().putString("regId", "vivo_" + UUID.randomUUID()).apply();
        }
        listener.onStateChanged(0);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        sp.edit().putString("alias", alias).apply();
        listener.onStateChanged(0);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        if (alias != null && alias.equals(getAlias())) {
            sp.edit().remove("alias").apply();
        }
        listener.onStateChanged(0);
    }

    public String getAlias() {
        return sp.getString("alias", null);
    }
}
