/*
 * Receives vivo push callbacks and hands each newly issued registration id, tagged as a vivo push,
 * to PushUtils for sending to the server.
 */
package com.calvivan.push;

import android.content.Context;

import com.calvivan.utils.EMPushType;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushService extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushUtils.getInstance(context).sendRegTokenToServer(regId, EMPushType.VIVOPUSH);
    }

    /**
     * Notification clicks arrive here but trigger no action.
     */
    public void onNotificationMessageClicked(Context context,UPSNotificationMessage msg) {
    }

}
