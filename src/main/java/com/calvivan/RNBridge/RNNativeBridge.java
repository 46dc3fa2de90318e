/*
 * Serves as the React Native module RNNativeBridge, giving JavaScript key-value storage, sharing,
 * web and file screens, app and push-device info, permissions, toasts, encryption and a date
 * picker. Asynchronous methods answer through a callback invoked as cb(error, result), with
 * getError building the error map. Native code pushes events to JavaScript through the static
 * nativeCallRn and sendEvent, which depend on the static context set by the most recent
 * constructor. Sharing first fills a ShareManager with friend and timeline infos, then either
 * opens ShareActivity or shares straight to one channel. The picker reads month and day flags that
 * getYear sets.
 */
package com.calvivan.RNBridge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.calvivan.MainActivity;
import com.calvivan.MainApplication;
import com.calvivan.R;
import com.calvivan.bean.NativeMapBean;
import com.calvivan.bean.Page;
import com.calvivan.file.FileActivity;
import com.calvivan.push.PushUtils;
import com.calvivan.share.ShareActivity;
import com.calvivan.share.ShareConstanes;
import com.calvivan.share.ShareData;
import com.calvivan.share.ShareInfo;
import com.calvivan.share.ShareManager;
import com.calvivan.utils.BottomDialog;
import com.calvivan.utils.DeviceUtils;
import com.calvivan.utils.GsonUtil;
import com.calvivan.utils.PermissionHelper;
import com.calvivan.utils.QBLog;
import com.calvivan.utils.RSAUtiles;
import com.calvivan.utils.SPUtils;
import com.calvivan.utils.TimeUtils;
import com.calvivan.web.WebViewActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *@描 述:rn 与原生交互的桥接模块
 */
public class RNNativeBridge extends ReactContextBaseJavaModule {

    private static String TAG = "Android Log";
    /**
     * Static so the static sendEvent can reach JavaScript; it stays null until a module instance
     * has been constructed.
     */
    private static ReactApplicationContext mReactContext;
    /**
     * Replaced on every onShare call; the share helpers below all write into whichever instance is
     * current.
     */
    private ShareManager mShareManager;
    /**
     * Hold the most recently built timeline and friend infos, overwritten each time the matching
     * setter runs.
     */
    ShareInfo timeLine;
    ShareInfo friend;
    private boolean year = true;
    /**
     * month and day are cleared at the start of each getYear call and read later by the picker's
     * select listener to choose the output format.
     */
    private boolean month = false;
    private boolean day = false;

    public RNNativeBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNNativeBridge";
    }

    /**
     * 接收 打印日志
     */
    @ReactMethod
    public void log(String msg) {
        QBLog.d(TAG, msg);
    }

    /**
     * rn 持久存储
     *
     * @param key
     * @param values
     * @param cb
     */
    @ReactMethod
    public void saveString(String key, String values, Callback cb) {
        try {
            SPUtils.saveString(key, values);
            cb.invoke(null, "成功");
        } catch (Exception e) {
            // Any storage exception is reported to JavaScript as an error map instead of
            // propagating.
            cb.invoke(getError(e.getMessage()), null);
        }


    }

    /**
     * 获取本地存储
     *
     * @param key
     * @param cb
     */
    @ReactMethod
    public void getString(String key, Callback cb) {
        String value = SPUtils.getString(key);
        // An empty stored string is treated the same as a missing key and reported as an error.
        if (!TextUtils.isEmpty(value)) {
            cb.invoke(null, value);
        } else {
            cb.invoke(getError("获取失败"), null);
        }
    }

    /**
     * 同步获取本地存储
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getStringSync(String key) {
        // Runs synchronously on the JavaScript thread and returns whatever SPUtils gives, with
        // none of getString's empty check.
        return SPUtils.getString(key);
    }

    /**
     * 删除本地缓存
     *
     * @param key
     * @param cb
     */
    @ReactMethod
    public void removeString(String key, Callback cb) {
        // The callback reports success unconditionally, whether or not the key existed.
        SPUtils.remove(key);
        cb.invoke(null, "成功");
    }


    /**
     * 分享
     */
    @ReactMethod
    public void onShare(ReadableMap options, Callback cb) {
        mShareManager = new ShareManager(mReactContext);
        // The map's string form is parsed below as JSON into NativeMapBean.
        String option = options + "";
        QBLog.d("onShare", "vvvvvvvvvv" + option);
        // Parsing and dispatch are posted to the UI queue thread; cb is invoked only if something
        // inside throws, so a successful share produces no callback.
        mReactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeMapBean shareBean = GsonUtil.gsonToBean(option, NativeMapBean.class);
                    if (shareBean != null) {
                        ShareData data = shareBean.NativeMap;
                        if (data != null) {
                            String type = data.shareType;
                            List<String> channel = data.shareChannel;
                            if (!TextUtils.isEmpty(type)) {
                                // "dialog" opens the chooser with all listed channels; "direct"
                                // shares only to the first listed channel and needs at least one
                                // entry.
                                if (type.equals("dialog")) {
                                    shareConfig(data);
                                } else if (type.equals("direct") && channel.size() > 0) {
                                    directShare(data, channel.get(0));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    cb.invoke(getError("数据解析错误"), null);
                }
            }
        });

    }

    /**
     * 一个分享的方法
     *
     * @param data
     */
    private void shareConfig(ShareData data) {
        // Share infos are set only when present, but the chooser is shown in either case.
        if (data != null && data.shareInfo != null) {
            setTimeLineShareInfo(data.shareInfo.wechatTimeline);
            setFriendsShareInfo(data.shareInfo.wechat);
        }
        showShare(data);
    }

    /**
     * 分享朋友圈
     *
     * @param info
     */
    public void setTimeLineShareInfo(ShareInfo info) {
        timeLine = ShareManager.buildInfo(info);
        mShareManager.setTimeLineShareInfo(timeLine);
    }

    /**
     * 设置分享给微信好友
     *
     * @param info
     */
    public void setFriendsShareInfo(ShareInfo info) {
        friend = ShareManager.buildInfo(info);
        mShareManager.setFriendsShareInfo(friend);
    }


    /**
     * 调用分享弹窗
     */
    private void showShare(ShareData data) {

        mShareManager.setWechatPay(false);
        // Publishes the manager through the static current-instance slot before ShareActivity is
        // started.
        ShareManager.setCurrentShareInstance(mShareManager);
        Intent intent = new Intent(mReactContext, ShareActivity.class);
        // NEW_TASK is needed because the activity is started from the application-level React
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("channel", data.shareChannel);
        mReactContext.startActivity(intent);

    }

    /**
     * 直接分享操作
     */
    private void directShare(ShareData data, String type) {
        if (data.shareInfo != null) {
            // 分享前两个渠道的信息都要有
            setFriendsShareInfo(data.shareInfo.wechat);
            setTimeLineShareInfo(data.shareInfo.wechatTimeline);
            int shareType = 0;
            if (!TextUtils.isEmpty(type)) {
                // 分享渠道请求码
                if (type.equals("wechat")) {
                    shareType = ShareConstanes.SHARE_2_WX;
                    setFriendsShareInfo(data.shareInfo.wechat);
                } else if (type.equals("wechatTimeline")) {
                    shareType = ShareConstanes.SHARE_2_TIMELINE;
                    setTimeLineShareInfo(data.shareInfo.wechatTimeline);
                } else if (type.equals("qq")) {
                    shareType = ShareConstanes.SHARE_2_QQ;
                    setFriendsShareInfo(data.shareInfo.wechat);
                } else if (type.equals("qqzone")) {
                    shareType = ShareConstanes.SHARE_2_QQ_ZONE;
                    setTimeLineShareInfo(data.shareInfo.wechatTimeline);
                }
                // A non-empty but unrecognized channel keeps shareType at 0 and still reaches
                // share2Channel; an empty channel shares nothing.
                ShareManager.setCurrentShareInstance(mShareManager);
                // Sharing is launched from the static MainActivity.activity, not from
                // getCurrentActivity.
                ShareManager.getCurrentShareInstance().share2Channel(shareType, MainActivity.activity);
            }
        }
    }

    /**
     * 打开web
     *
     * @param url
     * @param cb
     */
    @ReactMethod
    public void openWeb(String url, Callback cb) {
        try {
            QBLog.d("openWeb", "vvvvvvvvvv" + url);
            // When no activity is current nothing opens and cb is not invoked; cb is used only for
            // exceptions.
            if (getCurrentActivity() != null) {
                Intent intent = new Intent(mReactContext, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mReactContext.startActivity(intent);
            }
        } catch (Exception e) {
            cb.invoke(getError("打开外链失败"), null);
        }
    }

    /**
     * 打开文件
     *
     * @param url
     * @param cb
     */
    @ReactMethod
    public void openFile(String url, Callback cb) {
        try {
            QBLog.d("openFile", "vvvvvvvvvv" + url);
            if (getCurrentActivity() != null) {
                Intent intent = new Intent(mReactContext, FileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("file", url);
                mReactContext.startActivity(intent);
            }
        } catch (Exception e) {
            cb.invoke(getError("打开文件失败"), null);
        }
    }

    /**
     * 获取应用信息
     */
    @ReactMethod
    public void getAppInfo(Callback cb) {
        QBLog.d("getAppInfo", "vvvvvvvvvv");
        WritableMap info = Arguments.createMap();
        // All values are literals rather than read from the installed package, and version joins
        // appVersion and buildCode, giving "1.0.1+1".
        info.putString("bundleId", "com.lima.baobao.helper");
        info.putString("appVersion", "1.0.1");
        info.putString("buildCode", String.valueOf(1));
        info.putString("version", "1.0.1" + "+" + "1");
        info.putString("env", "Production");
        info.putString("platform", "Android");
        cb.invoke(null, info);
    }

    /**
     * 申请权限：已经允许时回调“权限存在”，否则去申请权限
     *
     * @param name
     * @param cb
     */
    @ReactMethod
    public void openPermission(String name, Callback cb) {
        QBLog.d("openPermission", "vvvvvvvvvv" + name);
        // A missing permission starts the request without invoking cb; only an already granted
        // permission gets the success callback.
        final boolean permission = PermissionHelper.hasPermissions(MainActivity.activity, name);
        if (!permission) {
            PermissionHelper.requestNeededPermission(MainActivity.activity, name);
        } else {
            cb.invoke(null, "权限存在");
        }
    }

    /**
     * 获取推送的数据
     */
    @ReactMethod
    public void getPushDeviceInfo(Callback cb) {
        QBLog.d("getPushDeviceInfo", "vvvvvvvvvv");
        String manufacture = PushUtils.manufacture;
        String token = PushUtils.mToken;
        // Both the push manufacturer and token must be known, so this reports an error until
        // PushUtils has filled them.
        if (TextUtils.isEmpty(manufacture) || TextUtils.isEmpty(token)) {
            cb.invoke(getError("获取机型或token失败"), null);
        } else {
            WritableMap map = Arguments.createMap();
            map.putString("appName", "BBZS");
            map.putString("osVersion", "" + Build.VERSION.SDK_INT);
            map.putString("manufacture", manufacture);
            map.putString("deviceToken", token);
            map.putString("deviceID", DeviceUtils.getUUID(MainApplication.mContext));
            // brand comes from Build.MANUFACTURER and is separate from the push-side manufacture
            // value above.
            map.putString("brand", Build.MANUFACTURER);
            map.putString("userDistinction", "2");
            map.putString("appVersion", "1.0.1");
            map.putString("platform", "Android");
            cb.invoke(null, map);
        }
    }

    /**
     * 调用rn方法
     */
    public static void nativeCallRn(Page page) {
        // Forwards a push Page to JavaScript as a didReceivePush event carrying type, mid and url;
        // it requires mReactContext to be set.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("type", page.type);
        writableMap.putString("mid", page.mid);
        writableMap.putString("url", page.url);
        sendEvent("didReceivePush", writableMap);
    }

    /**
     * 向rn发送消息
     */
    private static void sendEvent(String eventName, WritableMap params) {
        // Emitted through RCTDeviceEventEmitter, so JavaScript receives it through a
        // DeviceEventEmitter listener for eventName.
        mReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * 校验使用
     */
    @ReactMethod
    public void isNativeSupport(String name, Promise prom) {
        QBLog.d("isNativeSupport", "vvvvvvvvvv" + name);
        // Resolves true only for names in useList; the promise is never rejected.
        boolean content = useList(name);
        prom.resolve(content);
    }

    /**
     * 当前所有方法
     *
     * @param name
     * @return
     */
    public boolean useList(String name) {
        // A hand-kept list of exposed method names; a new ReactMethod reports as unsupported until
        // its name is added here.
        List<String> list = Arrays.asList("log", "saveString", "getString", "removeString", "onShare", "openWeb",
                "openFile", "getAppInfo", "openPermission", "isNativeSupport", "getPushDeviceInfo", "openYearPick",
                "getBackgroundInfo", "showToast", "encrypt", "getStringSync");
        return list.contains(name);
    }


    /***
     * 错误处理的返回数据
     * */
    public WritableMap getError(String msg) {
        // A null or empty message becomes an empty string, so getError(null) yields message ""
        // with empty name and stack.
        String err = "";
        if (!TextUtils.isEmpty(msg)) {
            err = msg;
        }

        WritableMap error = Arguments.createMap();
        error.putString("name", "");
        error.putString("message", err);
        error.putString("stack", "");

        return error;
    }


    /**
     * rn 获取推送数据
     *
     * @return
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getBackgroundInfo() {
        WritableMap map = Arguments.createMap();
        // Consumes the pending push: the first call returns its fields and clears
        // MainActivity.pushInfo, and later calls return null until a new push is stored.
        Page pushInfo = MainActivity.pushInfo;
        if (pushInfo != null) {
            map.putString("type", pushInfo.type);
            map.putString("mid", pushInfo.mid);
            map.putString("url", pushInfo.url);
            MainActivity.pushInfo = null;
            return map;
        }
        return null;

    }


    /**
     * 土司
     *
     * @param msg
     */
    @ReactMethod
    public void showToast(String msg) {
        // The toast is created with no text, centered, and only then given msg.
        Toast toast = Toast.makeText(MainApplication.mContext, null, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);// 设置显示到屏幕中间
        toast.setText(msg);
        toast.show();
    }

    /**
     * RSA 加密
     *
     * @param msg
     */
    @ReactMethod
    public void encrypt(String msg, String key, Callback cb) {
        // A null msg or key produces an error callback; a null cb is tolerated on both paths.
        if (msg == null || key == null) {
            if (cb != null)
                cb.invoke(getError("参数不能为空"), null);
            return;
        }
        String content = RSAUtiles.encrypt(msg, key);
        if (cb != null)
            cb.invoke(null, content);
    }

    @ReactMethod
    public void openYearPick(String pickType, Callback cb) {
        getYear(pickType, cb);
    }

    /**
     * 年份选择的弹窗
     */
    public void getYear(String pickType, final Callback callback) {
        // Clearing month and day on every call keeps flags from a previous pick from carrying
        // over; an empty or unknown pickType leaves both false, so only years are shown.
        month = false;
        day = false;
        if (!TextUtils.isEmpty(pickType)) {
            if ("PickTypeYear".equals(pickType)) {
                year = true;
            } else if ("PickTypeYearMonth".equals(pickType)) {
                month = true;
            } else if ("PickTypeYearMonthDay".equals(pickType)) {
                day = true;
            }
        }
        // The picker is decorated into this RelativeLayout inside a BottomDialog, which is shown
        // before the picker is built.
        final RelativeLayout myView = new RelativeLayout(MainActivity.activity);
        final BottomDialog dialog = new BottomDialog(MainActivity.activity);
        dialog.setContentView(myView);
        dialog.show();
        // The initial selection and the range end are both the current moment; the range start is
        // fixed on the next lines.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2000, Calendar.JANUARY, 1);
        TimePickerView pvTime;
        // Wheel flags run year, month, day, hour, minute, second; for example PickTypeYearMonth
        // gives {true, true, false, false, false, false}, so only year and month wheels show.
        pvTime = new TimePickerBuilder(MainActivity.activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = "";
                // The result format follows the flags: month gives getYearMonth, day gives
                // getTime, and otherwise getYear is used.
                if (month) {
                    time = TimeUtils.getYearMonth(date);
                } else if (day) {
                    time = TimeUtils.getTime(date);
                } else {
                    time = TimeUtils.getYear(date);
                }
                if (callback != null)
                    callback.invoke(null, time);
            }
        })
                .setDecorView(myView)
                .setCancelText("重置")
                .setCancelColor(MainApplication.mContext.getResources().getColor(R.color.color_57))
                .setSubmitText("确定")
                .setSubmitColor(MainApplication.mContext.getResources().getColor(R.color.colorAccents))
                .setContentTextSize(18)
                .setTitleSize(18)
                .setTitleColor(Color.BLUE)
                .setDividerColor(MainApplication.mContext.getResources().getColor(R.color.color_f5f9))
                .setTextColorCenter(Color.BLACK)
                .setLineSpacingMultiplier(2.6f)
                .setBgColor(Color.WHITE)
                .setItemVisibleCount(5)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setType(new boolean[]{true, month || day, day, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .isCenterLabel(false)
                .build();
        pvTime.show();
        // Dismissing the picker also dismisses the hosting BottomDialog, so both close together.
        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                dialog.dismiss();
            }
        });
    }
}
