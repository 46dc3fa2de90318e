/*
 * Gets a push registration token from the vendor service that matches the device: Huawei, OPPO,
 * vivo, or Xiaomi for any other device. It keeps that token and its vendor type in a singleton.
 * For Xiaomi and vivo, init stamps a start time and the code polls for the registration id every
 * two seconds until twenty seconds have passed. OPPO delivers the id through a register callback,
 * and Huawei fetches it on a background thread. Every path ends in sendRegTokenToServer(token,
 * type). That call binds the user id as an alias and publishes mToken and manufacture only when
 * MainApplication.loginToken is non-empty; otherwise the no-argument overload must be called later
 * to finish. reportLogout removes the alias for the stored vendor.
 */
package com.calvivan.push;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.calvivan.MainApplication;
import com.calvivan.bean.BBRegisterEvent;
import com.calvivan.utils.CancelPushParam;
import com.calvivan.utils.DeviceUtils;
import com.calvivan.utils.EMPushType;
import com.calvivan.utils.QBLog;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述：推送封装，各个厂商token获取
 */

public class PushUtils {
    /**
     * Last registration id. It is written from main-thread timers, the Huawei worker thread and
     * the OPPO callback.
     */
    private String token;
    private EMPushType pushType;
    private Context context;
    private static volatile PushUtils pushUtils;
    /**
     * Start of the 20-second polling window. Only init sets it, and only for the vivo and Xiaomi
     * paths.
     */
    long time = 0;

    /**
     * Set by sendRegTokenToServer() once a token is bound; reportLogout also writes mToken.
     */
    public static String mToken;
    public static String manufacture;

    private PushUtils(Context context) {

        this.context = context;
        Subject<Object> events = PublishSubject.create().toSerialized();
        // Each BBRegisterEvent passed into events runs the no-argument sendRegTokenToServer on an
        // io scheduler thread.
        events.ofType(BBRegisterEvent.class).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BBRegisterEvent>() {
                    @Override
                    public void accept(BBRegisterEvent event) throws Exception {
                        sendRegTokenToServer();
                    }
                });

        if (TextUtils.isEmpty(token)) {
            reportLogout();
        }
    }

    /**
     * The context from the first call is kept for the life of the process; contexts passed on
     * later calls are ignored.
     */
    public static PushUtils getInstance(Context context) {
        if (pushUtils == null) {
            synchronized (PushUtils.class) {
                if (pushUtils == null) {
                    pushUtils = new PushUtils(context);
                }
            }
        }
        return pushUtils;
    }

    /**
     * 初始化 token
     */
    public void init(Context context, String oppoAppKey, String oppoAppSecret, String xiaomiAppId, String xiaomiApptoken) {
        // Vendor checks run in order, so a device matching none of the first three falls to
        // Xiaomi. Stamping time here starts the polling window before the first lookup.
        if (DeviceUtils.isHuaWei()) {
            getHuaWeiToken(context);
        } else if (DeviceUtils.isOPPO()) {
            getOppoToken(context, oppoAppKey, oppoAppSecret);
        } else if (DeviceUtils.isVivo()) {
            time = System.currentTimeMillis();
            getVivoToken();
        } else {
            time = System.currentTimeMillis();
            getXiaoMiToken(xiaomiAppId, xiaomiApptoken);
        }
    }

    private void getXiaoMiToken(String xiaomiAppId, String xiaomiApptoken) {
        token = MiPushClient.getRegId(context);
        QBLog.d("xiaomi", "pushtoken=" + token);
        if (!TextUtils.isEmpty(token)) {
            sendRegTokenToServer(token, EMPushType.MIPUSH);
        } else {
            // Retries are scheduled only while less than 20 s have passed since time. Example:
            // with time at 0, timers fire at about 2, 4, … 20 s, and the call made at about 20 s
            // schedules no more, so roughly ten retries. After that, an id can still arrive only
            // through sendRegTokenToServer(token, type).
            if (System.currentTimeMillis() - time < 20 * 1000) {
                Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                token = MiPushClient.getRegId(context);
                                QBLog.d("xiaomi", "pushtoken=" + token);
                                if (!TextUtils.isEmpty(token)) {
                                    sendRegTokenToServer(token, EMPushType.MIPUSH);
                                } else {
                                    // Registration and enabling are redone on every failed retry,
                                    // but only in the app's main process.
                                    if (shouldInit()) {
                                        MiPushClient.registerPush(context, xiaomiAppId, xiaomiApptoken);
                                        MiPushClient.enablePush(context);
                                        MiPushClient.resumePush(context, null);

                                    }

                                    // Re-entering checks the id again and, if the window is still
                                    // open, queues the next 2-second timer.
                                    getXiaoMiToken(xiaomiAppId, xiaomiApptoken);
                                }
                            }
                        });
            }

        }
    }

    /**
     * Returns true only when a running process has this pid and the application's main process
     * name; in any other process of the app it returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same polling scheme as Xiaomi; push is switched on after each failed retry, and its state
     * callback is ignored. If this is called without init, time still holds 0 or an old stamp, so
     * when the id is empty no retry is scheduled.
     */
    public void getVivoToken() {
        token = PushClient.getInstance(context).getRegId();
        PushClient.getInstance(context).isSupport();
        QBLog.d("vivo", "pushtoken=" + token);
        if (!TextUtils.isEmpty(token)) {
            sendRegTokenToServer(token, EMPushType.VIVOPUSH);
        } else {
            if (System.currentTimeMillis() - time < 20 * 1000) {
                Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                token = PushClient.getInstance(context).getRegId();
                                QBLog.d("vivo", "pushtoken=" + token);
                                PushClient.getInstance(context).isSupport();
                                if (!TextUtils.isEmpty(token)) {
                                    sendRegTokenToServer(token, EMPushType.VIVOPUSH);
                                } else {
                                    PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                                        @Override
                                        public void onStateChanged(int i) {
                                        }
                                    });
                                    getVivoToken();
                                }
                            }
                        });
            }

        }
    }


    private void getOppoToken(Context context, String oppoAppKey, String oppoAppSecret) {
        // registerId is forwarded whatever responseCode is. An empty id is still stored, but the
        // no-argument sendRegTokenToServer skips an empty token.
        PushManager.getInstance().register(context, oppoAppKey, oppoAppSecret, new PushAdapter() {
            @Override
            public void onRegister(int responseCode, String registerId) {
                QBLog.d("oppo", "pushtoken=" + registerId);
                Log.d("oppo", "pushtoken=" + registerId);
                sendRegTokenToServer(registerId, EMPushType.OPPOPUSH);
            }
        });
    }

    private void getHuaWeiToken(Context context) {
        // getToken blocks, so it runs on a new thread, and sendRegTokenToServer is then called
        // from that thread. The local token shadows the field, which is set only through
        // sendRegTokenToServer. A failure is logged once and not retried.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    QBLog.d("huawei", "pushtoken=" + token);
                    if (!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token, EMPushType.HMSPUSH);
                    }
                } catch (ApiException e) {
                    QBLog.d("huawei", "getToken failed: " + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Token and type are always recorded, even before login, so that a later no-argument call can
     * bind them once a login token exists.
     */
    public void sendRegTokenToServer(String token, EMPushType emPushType) {
        this.token = token;
        this.pushType = emPushType;
        if (!TextUtils.isEmpty(MainApplication.loginToken)) {
            sendRegTokenToServer();
        }
    }

    /**
     * Does nothing when no token is stored. Otherwise it binds MainApplication.userId as an alias
     * with the vendor that matches pushType, then publishes token and vendor name into the static
     * fields.
     */
    public void sendRegTokenToServer() {
        if (!TextUtils.isEmpty(token)) {
            String deviceId = DeviceUtils.getUUID(context);
            String userId = MainApplication.userId;
            String vendor = "HUAWEI";
            if (pushType == EMPushType.VIVOPUSH) {
                vendor = "vivo";
                PushClient.getInstance(context).bindAlias(userId, new IPushActionListener() {
                    @Override
                    public void onStateChanged(int i) {

                    }
                });
            } else if (pushType == EMPushType.OPPOPUSH) {
                vendor = "oppo";
                PushManager.getInstance().setAliases(Arrays.asList(userId));
            } else if (pushType == EMPushType.MIPUSH) {
                MiPushClient.setAlias(context, userId, null);
                vendor = "Xiaomi";
            } else {
                // Any other type, including null or HMSPUSH, is reported as "HUAWEI"; this branch
                // binds no alias.
                vendor = "HUAWEI";
            }
            mToken = token;
            manufacture = vendor;
        }
    }


    /**
     * An alias is removed only when both token and userId are non-empty, and only for vivo, OPPO
     * or Xiaomi. mToken is set to the current token, the same value that registration stores.
     */
    public void reportLogout() {
        if (!TextUtils.isEmpty(token)) {
            String deviceId = DeviceUtils.getUUID(context);
            CancelPushParam param = new CancelPushParam(token, deviceId);
            String userId = MainApplication.userId;
            if (!TextUtils.isEmpty(userId)) {
                if (pushType == EMPushType.VIVOPUSH) {
                    PushClient.getInstance(context).unBindAlias(userId, new IPushActionListener() {
                        @Override
                        public void onStateChanged(int i) {

                        }
                    });
                } else if (pushType == EMPushType.OPPOPUSH) {
                    PushManager.getInstance().unsetAlias(userId);
                } else if (pushType == EMPushType.MIPUSH) {
                    MiPushClient.unsetAlias(context, userId, null);
                }
            }

            mToken = token;
        }
    }
}
