// Stand-in for the OPPO push SDK (com.heytap.mcssdk), which no registry here serves: the push service on this
// device. Registering gives the app a registration id (the same for every registration); aliases are kept.
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.callback.PushAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private final String registerId = "oppo_" + UUID.randomUUID();
    private final List<String> aliases = new ArrayList<>();

    public static PushManager getInstance() {
        return instance;
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
        callback.onRegister(0, registerId);
    }

    public void setAliases(List<String> aliases) {
        this.aliases.clear();
        this.aliases.addAll(aliases);
    }

    public void unsetAlias(String alias) {
        aliases.remove(alias);
    }

    public List<String> getAliases() {
        return new ArrayList<>(aliases);
    }
}
