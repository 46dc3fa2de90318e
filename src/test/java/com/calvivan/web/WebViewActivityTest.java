package com.calvivan.web;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivan.MainApplication;
import com.calvivan.R;
import com.calvivan.RnHost;
import com.calvivan.file.FileActivity;
import com.calvivan.httputils.HttpConfig;
import com.calvivan.share.ShareActivity;
import com.calvivan.share.ShareTest;
import com.facebook.react.bridge.Callback;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * One share info used for both the circle and the friend entries.
     */
    static final String SHARE_INFO = "{\"title\":\"t\",\"description\":\"d\",\"imageUrl\":\"https://m.example/i.png\",\"shareUrl\":\"https://m.example/s\"}";

    @After
    public void tearDown() {
        // The token is static and would otherwise carry over into later tests.
        MainApplication.loginToken = null;
    }

    static WebViewActivity open(String url) {
        // The page url goes in the "url" extra; setup() runs the activity up to resumed, which is
        // when the first load happens.
        return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    static ShadowWebView web(Activity activity) {
        return shadowOf((BridgeWebView) activity.findViewById(R.id.webView));
    }

    /** The page calls a handler through the bridge, as the bridge script sends it. */
    static void page(Activity activity, String handler, String data, String callbackId) throws Exception {
        // The fields that the bridge dispatches on: handler name, data, and the callback id that
        // any answer is sent back to.
        String message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId).toString();
        BridgeWebView webView = activity.findViewById(R.id.webView);
        // Returning true shows that the client took the url as a bridge message rather than
        // loading it.
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://message/" + Uri.encode(message)));
    }

    static String config(String canShare) {
        // The friend entry is keyed "firend", as the page sends it; a canShare of "1" shows the
        // share button and "0" hides it.
        return "{\"circle\":" + SHARE_INFO + ",\"firend\":" + SHARE_INFO + ",\"canShare\":\"" + canShare + "\"}";
    }

    @Test
    public void loadsThePageWithTheAppFlagTitleProgressAndCookie() {
        open("https://m.example/shop");
        // Without a login token no cookie is set for the cookie host.
        assertNull(CookieManager.getInstance().getCookie(HttpConfig.COOKIE_HOST));

        MainApplication.loginToken = "tok";
        WebViewActivity activity = open("https://m.example/shop");
        BridgeWebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://m.example/shop", web(activity).getLastLoadedUrl());
        // The app's suffix is appended to the user agent the WebView already has.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" BBHelper/1.0.1"));
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        // A non-null loginToken is written as a token cookie for the cookie host.
        assertTrue(CookieManager.getInstance().getCookie(HttpConfig.COOKIE_HOST).contains("token=tok"));

        web(activity).getWebChromeClient().onReceivedTitle(webView, "保险商城");
        assertEquals("保险商城", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        ProgressBar bar = activity.findViewById(R.id.animate_progress_bar);
        web(activity).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        // At 100 the bar is hidden after a delay, so the looper is advanced 300 ms before
        // checking.
        web(activity).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pageConfiguresTheShareButtonAndGetsShareResults() throws Exception {
        WebViewActivity hidden = open("https://m.example/shop");
        page(hidden, "onPageConfigurations", config("0"), "cb_1");
        assertEquals(View.GONE, hidden.findViewById(R.id.action_share).getVisibility());

        WebViewActivity activity = open("https://m.example/shop");
        page(activity, "onPageConfigurations", config("1"), "cb_1");
        // The answer reaches the page as a loaded javascript url carrying responseId cb_1 and a
        // fixed reply.
        assertTrue(web(activity).getLastLoadedUrl().contains("\"responseId\":\"cb_1\",\"responseData\":\"Oh!!YES!!\""));
        activity.findViewById(R.id.action_share).performClick();
        Intent panel = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), panel.getComponent().getClassName());
        // The share button opens the panel with every channel, marked by the "all" extra.
        assertEquals("all", panel.getStringExtra("all"));

        // A dialog share without shareInfo still opens the panel, limited to the channels asked
        // for.
        page(activity, "onShare", "{\"shareType\":\"dialog\",\"shareChannel\":[\"qq\"]}", "");
        assertEquals("[qq]", shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("channel").toString());

        ShareTest.installQQ();
        String share = "{\"shareType\":\"direct\",\"shareChannel\":[\"qq\"],\"shareInfo\":{\"wechat\":" + SHARE_INFO + ",\"wechatTimeline\":" + SHARE_INFO + "}}";
        page(activity, "onShare", share, "");
        assertEquals(Tencent.QQ_PACKAGE, shadowOf(activity).getNextStartedActivity().getPackage());
        // The share result comes back asynchronously, so this polls at most 100 times 20 ms, about
        // two seconds, idling each time, until a sharedWay appears.
        for (int i = 0; i < 100 && !web(activity).getLastLoadedUrl().contains("sharedWay"); i++) {
            Thread.sleep(20);
            RnHost.idle();
        }
        // The answer is JSON nested in a string, so escapes, escaped newlines and spaces are
        // stripped before it is compared.
        String answer = web(activity).getLastLoadedUrl().replace("\\n", "").replace("\\", "").replace(" ", "");
        // The result is sent under cb_1, the callback id of onPageConfigurations, not under the
        // empty id of the onShare call.
        assertTrue(answer, answer.contains("\"responseId\":\"cb_1\",\"responseData\":\"{\"success\":true,\"data\":{\"isShared\":true,\"sharedWay\":\"qq\"}}\""));

        // onFinished closes the activity.
        page(activity, "onFinished", null, "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadsGoToFileActivityOrTheBrowser() {
        WebViewActivity activity = open("https://m.example/shop");
        // The docx with a size of 1024 goes to FileActivity with its query dropped; the pdf with
        // size 4194304 and the zip without a size open in the browser with the url unchanged.
        String[][] cases = {
                {"https://m.example/f/a.docx?size=1024&t=1", FileActivity.class.getName(), "https://m.example/f/a.docx"},
                {"https://m.example/f/a.pdf?size=4194304", null, "https://m.example/f/a.pdf?size=4194304"},
                {"https://m.example/f/a.zip", null, "https://m.example/f/a.zip"}};
        for (String[] c : cases) {
            web(activity).getDownloadListener().onDownloadStart(c[0], "", "", "", 0);
            // Each case starts exactly one activity, which is taken off the list before the next
            // case runs.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (c[1] != null) {
                assertEquals(c[1], started.getComponent().getClassName());
                assertEquals(c[2], started.getStringExtra("file"));
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
                assertEquals(c[2], started.getDataString());
            }
        }
    }

    @Test
    public void backGoesBackInThePageFirst() {
        WebViewActivity activity = open("https://m.example/shop");
        // With history, back steps back in the page once and the activity stays open; without
        // history, back finishes it.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openWebFromJsStartsTheWebPage() {
        try (RnHost rn = new RnHost()) {
            // A plain activity is resumed on the React context first, so that openWeb can start
            // WebViewActivity with the url in its "url" extra.
            rn.context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
            rn.bridge().openWeb("https://m.example/shop", mock(Callback.class));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("https://m.example/shop", started.getStringExtra("url"));
        }
    }
}
