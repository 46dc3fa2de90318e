// Stand-in for the OPPO push SDK (com.heytap.mcssdk), which no registry here serves: told the registration result.
package com.heytap.mcssdk.callback;

public abstract class PushAdapter {
    public abstract void onRegister(int responseCode, String registerId);
}
