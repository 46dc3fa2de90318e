/*
 * Hosts a bridge-enabled web page in a screen and connects it to native sharing, file viewing and
 * back navigation. Creation calls CookManager's updateCookie, builds the ShareManager, reads the
 * "url" extra, configures the WebView, loads the page and registers three bridge handlers. Page
 * messages carry JSON that is parsed into share beans and pushed into the ShareManager as timeline
 * and friend info; they then either open the share screen or share straight to one channel. Share
 * results come back through onSuccess, are turned into JSON and handed to the page through the
 * callback stored in functionMap. Downloads are routed by extension and size to the in-app file
 * screen or to an external browser.
 */
package com.calvivan.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calvivan.BaseActivity;
import com.calvivan.R;
import com.calvivan.bean.CookManager;
import com.calvivan.bean.ShareBean;
import com.calvivan.file.FileActivity;
import com.calvivan.share.ShareActivity;
import com.calvivan.share.ShareConstanes;
import com.calvivan.share.ShareData;
import com.calvivan.share.ShareInfo;
import com.calvivan.share.ShareManager;
import com.calvivan.share.ShareSuccessBean;
import com.calvivan.utils.GsonUtil;
import com.calvivan.utils.QBLog;
import com.calvivan.utils.WebViewProgressBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ShareManager as its result callback, so this activity's onSuccess receives share
 * outcomes and forwards them to the page.
 */
public class WebViewActivity extends BaseActivity implements ShareManager.ShareSuccessCallBack {
    private ShareManager mShareManager;
    /**
     * Last built timeline and friend share info; every setter and showShareData overwrite these
     * and also hand them to mShareManager, so the two always move together.
     */
    ShareInfo timeLine;
    ShareInfo friend;
    Activity activity;

    private AnimateHorizontalProgressBar progressBar;
    protected ImageView actionBtn;
    protected ImageView imgBack;
    protected TextView mTitleView;
    protected WebSettings webSettings;

    /**
     * Used both as the ShareManager callback type and as the functionMap key, so the
     * notificationType in onSuccess can pick the matching bridge callback.
     */
    private static final String KEY_NATIVE_SHARE = "key_native_share";
    private static final String KEY_WEB_ELEMENT = "key_native_element";

    BridgeWebView webView;
    /**
     * Holds bridge callbacks by key; a later onPageConfigurations call replaces the earlier
     * callback, so results go to the most recent one.
     */
    private Map<String, CallBackFunction> functionMap;

    /**
     * Appended to the user agent and injected as window.LMFlag after every page load, which lets
     * page scripts detect this app.
     */
    final String kAppWindowFlag = "BBHelper";

    private WebViewProgressBarUtil webViewProgressBarUtil;

    /**
     * Stays empty when the intent has no "url" extra; in that case nothing is loaded.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        initImmersionBar(this, immersionBar, R.id.view_top);

        // Runs before the WebView is built, so any cookie state it sets is in place before the
        // first request.
        CookManager.getInstance().updateCookie();
        mShareManager = new ShareManager(this);

        activity = this;

        initView();
    }


    /**
     * The progress helper must exist before initWebView, because the chrome client created there
     * calls it on every progress change.
     */
    private void initView() {
        functionMap = new HashMap<>();
        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }

        imgBack = findViewById(R.id.webview_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mTitleView = findViewById(R.id.webview_title);
        actionBtn = findViewById(R.id.action_share);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the callback type before the share screen opens, so a result from this
                // button reaches the page's share callback.
                mShareManager.setShareCallBackType(KEY_NATIVE_SHARE);
                showAllShare();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });


        progressBar = findViewById(R.id.animate_progress_bar);
        webView = findViewById(R.id.webView);

        // Creates the helper with the values 100 and 0, and onProgressChanged later feeds it the
        // WebView's progress.
        webViewProgressBarUtil = new WebViewProgressBarUtil(progressBar, 100, 0);
        //初始化WebView配置
        initWebView();


        // Loading starts only when a non-empty URL was passed; the analytics call records the same
        // URL.
        if (!TextUtils.isEmpty(url)) {
            QBLog.d("webView", "vvvvvv" + url);
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        }

        // Download links are not saved by the WebView itself; each non-null URL goes through
        // openFile, which chooses a viewer.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (url != null)
                    openFile(url);
            }
        });

        // The page sends its share configuration here; the callback is kept so share results can
        // be answered later, and it is also answered at once.
        webView.registerHandler("onPageConfigurations", (data, function) -> {
            QBLog.d("handler", "[JS:onPageConfigurations] data from web = " + data);
            functionMap.put(KEY_NATIVE_SHARE, function);
            showShareData(data);
            // Immediate fixed reply to the page confirming receipt; the real share result goes to
            // the same callback from onSuccess.
            function.onCallBack("Oh!!YES!!");
        });
        // The onShare callback is not stored or answered here; results reach the page only through
        // a callback saved earlier by onPageConfigurations.
        webView.registerHandler("onShare", (data, function) -> {
            getShare(data);
        });
        // Lets the page close this screen directly, without going back through the web history.
        webView.registerHandler("onFinished", (data, function) -> {
            finish();
        });
    }

    /**
     * Office and PDF files go to the in-app viewer unless the URL says they are larger than 3 MB;
     * any other link, and any parse failure, goes to the browser.
     */
    public void openFile(String fileUrl) {
        try {
            Uri uri = Uri.parse(fileUrl);
            String scheme = uri.getScheme();
            String path = uri.getPath();
            String host = uri.getHost();
            // The check is on the URI path, not the full URL, so a query string does not hide the
            // extension; a URI with no path throws here and falls to the browser.
            if (path.endsWith(".pdf")
                    || path.endsWith(".ppt")
                    || path.endsWith(".doc")
                    || path.endsWith(".docx")
                    || path.endsWith(".xls")
                    || path.endsWith(".xlsm")
                    || path.endsWith(".xlsx")) {

                if (!TextUtils.isEmpty(uri.getQuery())) {
                    if (fileUrl.contains("size=")) {
                        String size = uri.getQueryParameter("size");
                        // 3145728 is 3 × 1024 × 1024 bytes. For example, size=5000000 goes to the
                        // browser, and size=2000000 opens in the in-app viewer; a non-numeric size
                        // throws and falls back to the browser.
                        long fileSize = Long.valueOf(size);
                        // 超过3MB的文件交给浏览器打开
                        if (fileSize > 3145728L) {
                            openBrowser(fileUrl);
                        } else {
                            jumpFile(scheme + "://" + host + path);
                        }
                    } else {
                        jumpFile(scheme + "://" + host + path);
                    }
                } else {
                    // With no query string the URL is passed through unchanged.
                    jumpFile(fileUrl);
                }
            } else {
                openBrowser(fileUrl);
            }

        } catch (Exception exception) {
            // Any exception while parsing or routing ends here, so every download still opens in
            // some viewer.
            openBrowser(fileUrl);
        }
    }

    /**
     * The URL is handed to FileActivity through the "file" extra.
     */
    public void jumpFile(String url) {

        Intent intent = new Intent(this, FileActivity.class);
        intent.putExtra("file", url);
        startActivity(intent);
    }

    /**
     * The CATEGORY_BROWSABLE category limits the chooser to apps that can open web links.
     */
    public void openBrowser(String link) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(link));
        startActivity(intent);
    }

    /**
     * Expects JSON with shareType "dialog" (opens the share panel) or "direct" (shares to the
     * first listed channel); other types do nothing, and parse errors are printed and ignored.
     */
    public void getShare(String data) {
        mShareManager.setShareCallBackType(KEY_NATIVE_SHARE);
        try {
            ShareData shareData = GsonUtil.gsonToBean(data, ShareData.class);
            if (shareData != null) {
                String shareType = shareData.shareType;
                List<String> shareChannel = shareData.shareChannel;

                if (!TextUtils.isEmpty(shareType)) {
                    if (shareType.equals("dialog")) {//底部分享面板
                        shareConfig(shareData);
                    } else if (shareType.equals("direct")) {//直接分享
                        // Only the first entry of shareChannel is used; an empty list means no
                        // share. If the list is missing, the exception is caught below.
                        if (shareChannel.size() > 0) {
                            directShare(shareData, shareChannel.get(0));
                        }
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds timeline and friend share info from the page's configuration and shows the share
     * button when the page allows it; any error is logged and the button's visibility is left
     * unchanged.
     */
    private void showShareData(String data) {
        try {
            QBLog.d("vvvv", "vvvvvvvvvvvv" + data);
            if (!TextUtils.isEmpty(data)) {
                ShareBean shareBean = GsonUtil.gsonToBean(data, ShareBean.class);
                QBLog.d("webview share info", data);
                if (shareBean != null) {
                    if (shareBean.circle != null) {
                        timeLine = ShareManager.buildInfo(shareBean.circle);
                        mShareManager.setTimeLineShareInfo(timeLine);
                    }

                    if (shareBean.firend != null) {
                        friend = ShareManager.buildInfo(shareBean.firend);
                        mShareManager.setFriendsShareInfo(friend);
                    }

                    // The button is shown only when canShare is present and both share infos are
                    // set on the manager, whether from this call or an earlier one.
                    if (shareBean.canShare != null && mShareManager.getFriendsShareInfo() != null && mShareManager.getTimeLineShareInfo() != null) {
                        // canShare arrives as a string; "0" keeps the button hidden, any other
                        // number shows it, and a non-numeric value throws and is logged.
                        int canShare = Integer.valueOf(shareBean.canShare);
                        if (canShare != 0) {
                            actionBtn.setVisibility(View.VISIBLE);

                            // For these page URLs the callback type is set again to the
                            // native-share key, which is the same value the share button sets
                            // before opening the panel.
                            if (webView != null && webView.getUrl() != null) {
                                if (webView.getUrl().contains("annuityDetail") || webView.getUrl().contains("prospectus")
                                        || webView.getUrl().contains("productVs")) {
                                    mShareManager.setShareCallBackType(KEY_NATIVE_SHARE);
                                }
                            }


                        }
                    }
                }

            }

        } catch (Exception e) {
            QBLog.d("e", e.getLocalizedMessage());

        }
    }

    /**
     * Fills both channels from the page's shareInfo when it is present, then always opens the
     * panel with the page's channel list.
     */
    private void shareConfig(ShareData data) {
        if (data != null) {
            if (data.shareInfo != null) {
                setTimeLineShareInfo(data.shareInfo.wechatTimeline);
                setFriendsShareInfo(data.shareInfo.wechat);
            }
        }
        showShare(data);
    }

    /**
     * Both infos are set first so the manager has a complete pair whatever the channel; then the
     * channel name picks the target. An unknown name leaves which at 0.
     */
    private void directShare(ShareData data, String channel) {
        if (data.shareInfo != null) {
            // 分享前两个渠道的信息都要有
            setFriendsShareInfo(data.shareInfo.wechat);
            setTimeLineShareInfo(data.shareInfo.wechatTimeline);
            if (!TextUtils.isEmpty(channel)) {

                int which = 0;
                if (channel.equals("wechat")) {
                    which = ShareConstanes.SHARE_2_WX;
                    setFriendsShareInfo(data.shareInfo.wechat);
                } else if (channel.equals("wechatTimeline")) {
                    which = ShareConstanes.SHARE_2_TIMELINE;
                    setTimeLineShareInfo(data.shareInfo.wechatTimeline);
                } else if (channel.equals("qq")) {
                    which = ShareConstanes.SHARE_2_QQ;
                    setFriendsShareInfo(data.shareInfo.wechat);
                } else if (channel.equals("qqzone")) {
                    which = ShareConstanes.SHARE_2_QQ_ZONE;
                    setTimeLineShareInfo(data.shareInfo.wechatTimeline);
                }
                // Registers this manager as the current instance before sharing, so share2Channel
                // and later callbacks use the share info just set.
                ShareManager.setCurrentShareInstance(mShareManager);
                ShareManager.getCurrentShareInstance().share2Channel(which, this);
            }
        }
    }

    /**
     * 设置第三方微信朋友圈分享配置的参数
     *
     * @param circle
     */
    public void setTimeLineShareInfo(ShareInfo circle) {
        timeLine = ShareManager.buildInfo(circle);
        mShareManager.setTimeLineShareInfo(timeLine);
    }

    /**
     * 设置第三方微信好友分享配置的参数
     *
     * @param friend
     */
    public void setFriendsShareInfo(ShareInfo friend) {
        this.friend = ShareManager.buildInfo(friend);
        mShareManager.setFriendsShareInfo(this.friend);
    }


    /**
     * Sets wechat pay to false and registers this manager as current before ShareActivity starts;
     * the "all" extra requests every channel instead of a filtered list.
     */
    public void showAllShare() {
        mShareManager.setWechatPay(false);
        ShareManager.setCurrentShareInstance(mShareManager);
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("all", "all");
        startActivity(intent);
    }


    /**
     * Same setup as showAllShare, but passes the page's shareChannel list so ShareActivity can
     * limit its channels.
     */
    private void showShare(ShareData data) {
        mShareManager.setWechatPay(false);
        ShareManager.setCurrentShareInstance(mShareManager);
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putStringArrayListExtra("channel", data.shareChannel);
        startActivity(intent);
    }


    /**
     * Must run before any page loads, since the user agent, bridge client and chrome client have
     * to be in place for the first request.
     */
    private void initWebView() {
        webSettings = webView.getSettings();

        String ua = webSettings.getUserAgentString();

        // For example, a default agent "Mozilla/5.0 ..." becomes "Mozilla/5.0 ... BBHelper/1.0.1".
        ua +=" "+ kAppWindowFlag+"/1.0.1";
        webSettings.setUserAgentString(ua);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        //使用宽视口
        webSettings.setUseWideViewPort(true);
        //缓存
        String appCachePath = this.getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        //是否可以缩放，默认true
        webSettings.setSupportZoom(false);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        //本地文件页面不能读取其他文件和其他来源
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 开启数据库存储
        webSettings.setDatabaseEnabled(true);
        //设置字体缩放比例
        webSettings.setTextZoom(100);
        //设置混合内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //允许访问内容
        webSettings.setAllowContentAccess(true);
        //允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        //添加cookies到本地
        CookieManager.getInstance().setAcceptCookie(true);
        //添加js交互
        webSettings.setJavaScriptEnabled(true);

        // 将自定义的WebViewClient注入到BridgeWebView中
        webView.setWebViewClient(new MyWebViewClient(webView));

        // Progress drives the animated bar and the page title replaces the header text on each
        // title change.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webViewProgressBarUtil.updateProgressBar(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitleView.setText(title);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Reads the resources the page asked for and checks for the camera entry; the
                // request is not granted or denied here.
                String[] needPermissions = request.getResources();
                List<String> needPermissionList = Arrays.asList(needPermissions);
                if (needPermissionList.contains("android.permission.CAMERA")) {
                }
            }
        });
    }


    /**
     * 监听分享结果，并将结果返回给页面
     *
     * @param shareSuccessBean
     * @param notificationType
     */
    @Override
    public void onSuccess(ShareSuccessBean shareSuccessBean, String notificationType) {
        // Results with null data are turned into an error, so the page gets no callback for them.
        Observable.just(shareSuccessBean)
                .map(new Function<ShareSuccessBean, ShareSuccessBean>() {
                    @Override
                    public ShareSuccessBean apply(ShareSuccessBean shareSuccessBean) throws Exception {
                        // The data check runs on an io thread because of subscribeOn below.
                        if (shareSuccessBean != null && shareSuccessBean.getData() != null) {
                            return shareSuccessBean;
                        } else {
                            throw new RuntimeException(new Throwable("share info is empty"));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareSuccessBean>() {
                               @Override
                               public void accept(ShareSuccessBean shareSuccessBean) throws Exception {
                                   // The result is pretty-printed JSON; toJson returns null if
                                   // serialization fails.
                                   String json = toJson(shareSuccessBean);
                                   // Only the two known notification types are answered, and only
                                   // when a callback is stored under that key; otherwise the
                                   // result is dropped.
                                   if (!TextUtils.isEmpty(notificationType)) {
                                       if (notificationType.equals(KEY_NATIVE_SHARE)) {
                                           //分享
                                           CallBackFunction function = functionMap.get(KEY_NATIVE_SHARE);
                                           if (function != null) {
                                               function.onCallBack(json);
                                           }

                                       } else if (notificationType.equals(KEY_WEB_ELEMENT)) {
                                           //其他页面
                                           CallBackFunction function = functionMap.get(KEY_WEB_ELEMENT);
                                           if (function != null) {
                                               function.onCallBack(json);
                                           }
                                       }
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                               }
                           }

                );
    }

    /**
     * Builds a new pretty-printing Gson on each call and returns null instead of throwing when
     * serialization fails.
     */
    public static String toJson(Object object) {
        try {
            final GsonBuilder builder = new GsonBuilder();
            builder.setPrettyPrinting();
            Gson gson = builder.create();
            return gson.toJson(object);
        } catch (Exception e) {
        }
        return null;

    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history first, and leaves the screen only when there
        // is nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();//返回上一页面
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Each override calls super so the bridge library keeps handling its own URLs and page events;
     * only onPageFinished adds behaviour.
     */
    class MyWebViewClient extends com.github.lzyzsd.jsbridge.BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including in-page navigations, so each new document
            // gets the window.LMFlag value again.
            String safeWebViewJavaScript = String.format("window.LMFlag='%s';", kAppWindowFlag);
            webView.evaluateJavascript(safeWebViewJavaScript, null);
        }
    }

    /**
     * Tears down the WebView so it stops loading and running scripts once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detaches the WebView from its parent before it is destroyed, so destroy runs on a
            // view no longer in the layout.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            // Script and history are cleared and a blank URL is loaded before destroy, so the old
            // page no longer runs.
            webSettings.setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.loadUrl("");
            SensorsDataAutoTrackHelper.loadUrl2(webView, "");
            webView.removeAllViews();
            try {
                // Errors from destroy are printed and swallowed, so teardown cannot crash the
                // activity.
                webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }
}
