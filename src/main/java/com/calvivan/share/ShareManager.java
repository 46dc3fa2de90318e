/*
 * Builds and sends WeChat and QQ share requests from two ShareInfo objects, one for friends and
 * one for the timeline, and reports each attempt to an optional success callback. One static
 * instance is stored with setCurrentShareInstance and read by the share screen; share2Channel maps
 * a channel constant to share2Wx or share2QQ. WeChat web-page shares fetch their thumbnail with
 * OkHttp, whose callbacks run off the main thread, so toasts go through a main-looper Handler. The
 * image becomes a 150×150 thumbnail compressed against a 32000-byte limit, and every send is
 * followed by sensorsUpload with the channel sign.
 */
package com.calvivan.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calvivan.R;
import com.calvivan.utils.ToastUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShareManager {
    private static final String TAG = "LIMABAOBAO";
    private Handler mainThreadHandler;

    private static final int THUMB_SIZE = 150;
    private Context appContext;
    private IWXAPI api;
    public static final String SHARE_WX_HY = "WX_HY";
    public static final String SHARE_WX_PYQ = "WX_PYQ";
    public static final String SHARE_QQ_HY = "QQ_HY";
    public static final String SHARE_QQ_KJ = "QQ_KJ";


    public static final String WECHAT_FRIEND = "微信好友";
    public static final String WECHAT_CIRCLE = "朋友圈";
    public static final String QQ_FRIEND = "QQ好友";
    public static final String QQ_ZONE = "QQ空间";

    private ShareInfo mFriendsShareInfo;
    private ShareInfo mTimeLineShareInfo;
    private int isWeChatInstalled = 0;
    /**
     * When true, share2Wx skips the download, uses the bundled pay icon as thumbnail and sends the
     * share URL without the channel tag.
     */
    private boolean isWechatPay = false;
    /**
     * Returns whatever setCurrentShareInstance last stored, or null before its first call.
     */
    public static ShareManager getCurrentShareInstance() {
        return instance;
    }

    public static void setCurrentShareInstance(ShareManager instance) {
        ShareManager.instance = instance;
    }

    private static ShareManager instance = null;

    /**
     * A context that implements ShareSuccessCallBack becomes the success callback; otherwise
     * callJsShareSuccess does nothing. Only the application context is kept, and the WeChat API is
     * created with it.
     */
    public ShareManager(Context context) {
        if(context instanceof ShareSuccessCallBack){
           shareSuccessCallBack = (ShareSuccessCallBack) context;
        }

        appContext = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), ShareConstanes.WECHAT_APP_ID);
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public IWXAPI getApi() {
        return api;
    }

    public void setTimeLineShareInfo(ShareInfo mTimeLineShareInfo) {
        this.mTimeLineShareInfo = mTimeLineShareInfo;
    }

    public void setFriendsShareInfo(ShareInfo mFriendsShareInfo) {
        this.mFriendsShareInfo = mFriendsShareInfo;
    }

    public ShareInfo getTimeLineShareInfo() {
        return mTimeLineShareInfo;
    }

    public ShareInfo getFriendsShareInfo() {
        return mFriendsShareInfo;
    }

    public interface ShareSuccessCallBack{
        void onSuccess(ShareSuccessBean shareSuccessBean ,String type);
    }

    private ShareSuccessCallBack shareSuccessCallBack;
    /**
     * Passed unchanged as the second argument of every onSuccess call; it stays null until
     * setShareCallBackType is called.
     */
    private String shareCallBackType;
    public void downloadShareImage(String imageUrl, final Callback callback) {
        // A non-empty URL starting with "http" is fetched asynchronously, and the callback then
        // runs on an OkHttp worker thread rather than the main thread.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http") || callback == null) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(imageUrl).build();
            client.newCall(request).enqueue(callback);
            return;
        }
        // 无效链接时以空响应回调
        try {
            // Any other URL, including null or empty, gets onResponse(null, null) at once on the
            // calling thread, so callers must treat a null Response as an invalid link.
            callback.onResponse(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param type           分享渠道
     */
    public void share2Channel(int type, Context context) {
        // Type values other than these four constants do nothing.
        switch (type) {
            case ShareConstanes.SHARE_2_WX:
                share2Wx(context, type, SHARE_WX_HY);
                break;
            case ShareConstanes.SHARE_2_TIMELINE:
                share2Wx(context, type, SHARE_WX_PYQ);
                break;
            case ShareConstanes.SHARE_2_QQ:
                share2QQ(context, type,SHARE_QQ_HY);
                break;
            case ShareConstanes.SHARE_2_QQ_ZONE:
                share2QQ(context, type,SHARE_QQ_KJ);
                break;
        }
    }

    public void shareIamge2Wx(final Context context,final int type,String imageurl, String sign) {
        downloadShareImage(imageurl, new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // This runs on a worker thread, so the toast is posted to the main looper.
                mainThreadHandler.post(() -> ToastUtil.showLong("分享图片加载失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null) {
                    // A null response means downloadShareImage rejected the URL; it is routed to
                    // onFailure with a null exception.
                    onFailure(call, null); // 无效的图片链接
                    return;
                }
                // The whole body is read into memory and sent as the shared image itself, not as a
                // thumbnail.
                byte[] bys = response.body().bytes();
                SendMessageToWX.Req req = buildImageWXShareReq(type, bys);
                // The success callback fires before sendReq, so it reports the attempt, not
                // WeChat's result.
                callJsShareSuccess(type);
                getApi().sendReq(req);
                sensorsUpload(mFriendsShareInfo,sign);
            }
        });
    }

    /**
     * Same as the URL variant but with the bytes already in hand, so everything runs synchronously
     * on the caller's thread.
     */
    public void shareIamge2Wx(final Context context,final int type,byte[] bys, String sign) {
        SendMessageToWX.Req req = buildImageWXShareReq(type, bys);
        callJsShareSuccess(type);
        getApi().sendReq(req);
        sensorsUpload(mFriendsShareInfo,sign);
    }


    /**
     * Also passes imagePath to the image object alongside the bytes.
     */
    public void shareIamge2Wx(final Context context,final int type,byte[]bys,String imagepath, String sign) {
        SendMessageToWX.Req req = buildImageWXShareReq(type, bys,imagepath);
        callJsShareSuccess(type);
        getApi().sendReq(req);
        sensorsUpload(mFriendsShareInfo,sign);
    }
    /**
     * 分享到微信
     *
     * @param type           分享渠道
     */
    private void share2Wx(final Context context, final int type, String sign) {
        // Both infos must be complete, although below only the friends info is used, for either
        // WeChat scene.
        if (!shareInfoReady()) {
            ToastUtil.showLong("分享信息错误");
            return;
        }
        if(!isWechatPay){
            downloadShareImage(getFriendsShareInfo().getImageUrl(), new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    mainThreadHandler.post(() -> ToastUtil.showLong("分享图片加载失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Bitmap bmp;
                    if (response == null) {
                        // An invalid URL or an undecodable body falls back to the bundled failure
                        // drawable, so the share still goes out with a thumbnail.
                        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.mshare_share_faild);
                    } else {
                        InputStream is = response.body().byteStream();
                        bmp = BitmapFactory.decodeStream(is);
                        if (bmp == null) {
                            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.mshare_share_faild);
                        }
                    }
                    // Scaled to exactly 150×150 whatever the aspect ratio, then encoded by
                    // BitmapUtils against a 32000-byte limit.
                    bmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    // Tags the link with the channel sign. A URL with no query gets
                    // "?share_channel=WX_HY", and one that already has a query gets
                    // "&share_channel=WX_PYQ".
                    String urlString = StringUtils.appendStrParams(mFriendsShareInfo.getShareUrl(), "share_channel", sign, "&");
                    SendMessageToWX.Req req = buildWXShareReq(type, mFriendsShareInfo.getTitle(), mFriendsShareInfo.getDescription(), urlString, BitmapUtils.bmpToByteArray(bmp, 32000));
                    callJsShareSuccess(type);
                    getApi().sendReq(req);
                    sensorsUpload(mFriendsShareInfo,sign);
                }
            });
        }else{
            // Pay mode needs no download, so the request is built and sent synchronously on the
            // caller's thread, and its URL carries no share_channel tag.
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.mshare_pay_icon);
            if(bmp == null){
                mainThreadHandler.post(() -> ToastUtil.showLong("分享图片加载失败"));
                return;
            }
            bmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            SendMessageToWX.Req req = buildWXShareReq(type, mFriendsShareInfo.getTitle(), mFriendsShareInfo.getDescription(), mFriendsShareInfo.getShareUrl(), BitmapUtils.bmpToByteArray(bmp, 32000));
            callJsShareSuccess(type);
            getApi().sendReq(req);
            sensorsUpload(mFriendsShareInfo,sign);
        }

    }

    /**
     * 分享到QQ
     *
     * @param type           分享渠道
     * @param sign  分享到QQ好友还是QQ空间
     */
    private void share2QQ(Context context, final int type,String sign) {
        // No shareInfoReady check is made on this path, so mFriendsShareInfo must already be set.
        if (!Tencent.isSupportShareToQQ(context)) {
            ToastUtil.showLong("QQ未安装，不支持分享");
            return;
        }
        callJsShareSuccess(type);
        String url = StringUtils.appendStrParams(mFriendsShareInfo.getShareUrl(), "share_channel", sign, "&");
        Log.d("vvvvvvvvvvvv","ssssssssssss"+url);
        // The context must be an Activity because of this cast. The image goes to QQ as a URL
        // rather than bytes, and no result listener is given.
        ShareConfig.getInstance().getTencent().shareToQQ((Activity) context, buildShare2QQ(type, mFriendsShareInfo.getTitle(), mFriendsShareInfo.getDescription(), url, mFriendsShareInfo.getImageUrl()), null);
        sensorsUpload(mFriendsShareInfo,sign);
    }

    /**
     * 分享前检查分享信息
     *
     * @return 信息是否完全
     */
    private boolean shareInfoReady() {
        // True only when both infos exist and each has a non-empty title, description, image URL
        // and share URL; the first failed check skips the rest.
        return mFriendsShareInfo != null && mTimeLineShareInfo != null &&
                !TextUtils.isEmpty(mFriendsShareInfo.getTitle()) &&
                !TextUtils.isEmpty(mFriendsShareInfo.getDescription()) &&
                !TextUtils.isEmpty(mFriendsShareInfo.getImageUrl()) &&
                !TextUtils.isEmpty(mFriendsShareInfo.getShareUrl()) &&
                !TextUtils.isEmpty(mTimeLineShareInfo.getTitle()) &&
                !TextUtils.isEmpty(mTimeLineShareInfo.getDescription()) &&
                !TextUtils.isEmpty(mTimeLineShareInfo.getImageUrl()) &&
                !TextUtils.isEmpty(mTimeLineShareInfo.getShareUrl());
    }

    /**
     * @param scene         分享渠道
     * @param title         分享标题
     * @param description   分享描述
     * @param urlString     分享链接
     * @param thumbData     分享图片二进制
     * @return              分享内容对象
     */
    private SendMessageToWX.Req buildWXShareReq(int scene, String title, String description, String urlString, byte[] thumbData) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlString;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // Only SHARE_2_WX goes to a chat session; every other scene value maps to the timeline.
        req.scene = scene == ShareConstanes.SHARE_2_WX ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return req;
    }

    /**
     *
     *
     * @param scene         分享渠道
     * @param imageData       分享图片
     * @param imagePath         图片路径
     * @return              分享内容对象
     */
    private SendMessageToWX.Req buildImageWXShareReq(int scene, byte[] imageData,String  imagePath) {
        // The raw bytes become the image payload itself; no thumbData is set on the message.
        WXImageObject imageObject = new WXImageObject(imageData);
        imageObject.setImagePath(imagePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene == ShareConstanes.SHARE_2_WX ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return req;
    }

    /**
     *
     *
     * @param scene         分享渠道
     * @param imageData       分享图片
     * @return              分享内容对象
     */
    private SendMessageToWX.Req buildImageWXShareReq(int scene, byte[] imageData) {
        WXImageObject imageObject = new WXImageObject(imageData);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene == ShareConstanes.SHARE_2_WX ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return req;
    }

    /**
     * @param scene          分享渠道
     * @param title          分享标题
     * @param description    分享描述
     * @param urlString      分享链接
     * @param imageUrlString 分享图片链接
     * @return 分享参数
     */
    private Bundle buildShare2QQ(int scene, String title, String description, String urlString, String imageUrlString) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, urlString);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrlString);
        //QQ好友：2；QQ空间：1
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, scene == ShareConstanes.SHARE_2_QQ ? 2 : 1);
        return params;
    }

    private String buildTransaction(final String type) {
        // Returns the prefix followed by the current milliseconds, e.g. "img" at 1234 gives
        // "img1234"; a null prefix leaves just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public String getShareCallBackType() {
        return shareCallBackType;
    }

    public void setShareCallBackType(String shareCallBackType) {
        this.shareCallBackType = shareCallBackType;
    }

    public boolean isWechatPay() {
        return isWechatPay;
    }

    public void setWechatPay(boolean wechatPay) {
        isWechatPay = wechatPay;
    }



        public void sensorsUpload(ShareInfo info, String sign) {

            // Returns early when there is no ShareInfo or its copy URL is null; after that the
            // sign is only compared with the four channel constants.
            if (info == null) {
                return;
            }
            if (info.getCopyUrl()==null){
                return;
            }
            if (SHARE_QQ_HY.equals(sign)) {
                //分享好友

            } else if (SHARE_QQ_KJ.equals(sign)) {
                //分享空间

            } else if (SHARE_WX_HY.equals(sign)) {
                //分享微信好友

            } else if (SHARE_WX_PYQ.equals(sign)) {
                //分享朋友圈

            }

        }



        private void callJsShareSuccess(int type){
            if(shareSuccessCallBack != null){
                ShareSuccessBean shareSuccessBean = new ShareSuccessBean();
                ShareSuccessBean.DataBean dataBean = new ShareSuccessBean.DataBean();
                dataBean.setIsShared(true);
                shareSuccessBean.setSuccess(true);
                // Maps the type to a way string: SHARE_2_WX gives "friend", SHARE_2_TIMELINE gives
                // "circle", SHARE_2_QQ gives "qq" and any other value gives "qzone".
                if(type == ShareConstanes.SHARE_2_WX ){
                    dataBean.setSharedWay("friend");
                }else if(type == ShareConstanes.SHARE_2_TIMELINE){
                    dataBean.setSharedWay("circle");
                }else if(type == ShareConstanes.SHARE_2_QQ ){
                    dataBean.setSharedWay("qq");
                }else{
                    dataBean.setSharedWay("qzone");
                }
                shareSuccessBean.setData(dataBean);
                // Called on whichever thread the share runs on, which for downloaded images is an
                // OkHttp worker thread.
                shareSuccessCallBack.onSuccess(shareSuccessBean,getShareCallBackType());
            }
        }


    public static ShareInfo buildInfo(ShareInfo shareInfo) {
        return shareInfo;
    }
}
