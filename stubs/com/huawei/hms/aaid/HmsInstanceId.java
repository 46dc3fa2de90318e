// Stand-in for Huawei Mobile Services (com.huawei.hms.aaid), which no registry here serves: the push service on
// this device gives one token per app id, kept in the app's preferences.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final SharedPreferences sp;

    private HmsInstanceId(Context context) {
        sp = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id in agconnect-services.json");
        }
        String token = sp.getString(appId, null);
        if (token == null) {
            token = "hms_" + UUID.randomUUID();
            sp.edit().putString(appId, token).apply();
        }
        return token;
    }
}
