/*
 * Receives Xiaomi push callbacks. It logs pass-through messages and does nothing when a
 * notification arrives. When a notification is tapped, it opens the app's launcher activity in a
 * new task. A successful "register" result passes its first argument to PushUtils as the Xiaomi
 * token, and other command results are only logged.
 */
package com.calvivan.push;

import android.content.Context;
import android.content.Intent;

import com.calvivan.utils.EMPushType;
import com.calvivan.utils.QBLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 功能描述:接收小米推送
 */
public class XMPushService extends PushMessageReceiver {
    private static final String TAG = "EMMiMsgReceiver";


    /**
     * 透传消息，无通知栏消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        QBLog.d(TAG, "onReceivePassThroughMessage" + message.toString());

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        QBLog.d(TAG, "onNotificationMessageClicked");
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    /**
     * 通知栏消息到达时调用
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }


    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        QBLog.d(TAG, "onReceiveRegisterResult");
        String command = message.getCommand();
        // The null and size checks turn missing arguments into null instead of an index exception.
        String cmdArg1 = ((message.getCommandArguments() != null && message.getCommandArguments().size() > 0) ? message.getCommandArguments().get(0) : null);
        String cmdArg2 = ((message.getCommandArguments() != null && message.getCommandArguments().size() > 1) ? message.getCommandArguments().get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 means success; the first argument is the registration id. It
            // reaches PushUtils even after the 20-second polling has stopped. If no PushUtils
            // exists yet, this receiver's context becomes the singleton's context.
            if (message.getResultCode() == 0L) {
                PushUtils.getInstance(context).sendRegTokenToServer(cmdArg1, EMPushType.MIPUSH);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        QBLog.d(TAG, "onReceiveRegisterResult" + message.getCommand());
    }

}
