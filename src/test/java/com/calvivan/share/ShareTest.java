/*
 * Robolectric tests of the share feature: the bridge's onShare entry, ShareManager sending to
 * WeChat and QQ, and the ShareActivity panel. Before each test, WXAPIFactory is mocked statically
 * so that createWXAPI hands back one Mockito mock, and every sendReq can then be captured and
 * checked. A MockWebServer serves the thumbnail PNGs that ShareManager downloads, one queued
 * response per download. QQ shares show up as started activities, and only after installQQ puts a
 * package with the QQ package name into the shadow package manager. Ways records each success
 * callback's sharedWay so tests can check which channels reported success and in what order.
 */
package com.calvivan.share;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.calvivan.MainActivity;
import com.calvivan.R;
import com.calvivan.RnHost;
import com.facebook.react.bridge.Callback;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The Robolectric application; activities started during a test are read back from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every imageUrl built by info() points at this server's /img.png, so each serveImage call
     * supplies the next image download; it is shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /** The WeChat app, seen through the SDK's API object. */
    private final IWXAPI wechat = mock(IWXAPI.class);
    /**
     * Kept in a field so tearDown can close it; Mockito refuses a second static mock of the same
     * class on a thread while the first is still open.
     */
    private MockedStatic<WXAPIFactory> factory;

    /** A context that takes share results, as WebViewActivity does. */
    static class Ways extends ContextWrapper implements ShareManager.ShareSuccessCallBack {
        /**
         * One entry per success callback, in the order the callbacks arrive.
         */
        final List<String> ways = new ArrayList<>();

        Ways(Context base) {
            super(base);
        }

        @Override
        public void onSuccess(ShareSuccessBean bean, String type) {
            // Only sharedWay is kept; tests compare this list against the expected channel names,
            // for example qq then qzone.
            ways.add(bean.getData().getSharedWay());
        }
    }

    @Before
    public void setUp() {
        // Created fresh for each test; createWXAPI with any arguments returns the wechat mock of
        // the current test instance.
        factory = mockStatic(WXAPIFactory.class);
        factory.when(() -> WXAPIFactory.createWXAPI(any(), any())).thenReturn(wechat);
    }

    @After
    public void tearDown() throws IOException {
        // Closing the static mock first lets the next test's setUp register it again.
        factory.close();
        server.shutdown();
    }

    /**
     * Builds a ShareInfo JSON whose description is the title plus " text", so info("friend", u)
     * yields the title "friend" and the description "friend text"; title and url are pasted in
     * unescaped, so they must not contain quotes.
     */
    String info(String title, String shareUrl) {
        return "{\"title\":\"" + title + "\",\"description\":\"" + title + " text\",\"imageUrl\":\"" + server.url("/img.png")
                + "\",\"shareUrl\":\"" + shareUrl + "\"}";
    }

    /**
     * The shareInfo object that the bridge's onShare takes: "wechat" holds the friend info and
     * "wechatTimeline" holds the circle info.
     */
    String infos() {
        return "{\"wechat\":" + info("friend", "https://m.example/p?id=1") + ",\"wechatTimeline\":" + info("circle", "https://m.example/c") + "}";
    }

    /**
     * The context passed here is the one whose onSuccess receives results, which is how a Ways
     * context collects share ways.
     */
    ShareManager manager(Context context, String friendUrl, String circleUrl) {
        ShareManager manager = new ShareManager(context);
        manager.setFriendsShareInfo(new Gson().fromJson(info("friend", friendUrl), ShareInfo.class));
        manager.setTimeLineShareInfo(new Gson().fromJson(info("circle", circleUrl), ShareInfo.class));
        return manager;
    }

    void serveImage(int color) {
        // A solid 300x300 PNG queued as a single response, which is consumed by the next image
        // fetch.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
    }

    /** The last of the requests WeChat got, once it got this many. */
    SendMessageToWX.Req sentToWechat(int count) {
        // sendReq takes a BaseReq, so the capture is cast back to SendMessageToWX.Req; getValue
        // returns the last call.
        ArgumentCaptor<BaseReq> req = ArgumentCaptor.forClass(BaseReq.class);
        // timeout(5000) polls for up to five seconds, so a send that happens after the image
        // download still counts; times(count) lets a second share be checked once two requests
        // exist.
        verify(wechat, timeout(5000).times(count)).sendReq(req.capture());
        return (SendMessageToWX.Req) req.getValue();
    }

    public static void installQQ() {
        // Static so WebViewActivityTest can reuse it; the QQ paths check for a package with this
        // name, and without it they toast instead of starting an activity.
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    // onShare from JS

    @Test
    public void onShareDialogOpensThePanelWithBothInfos() {
        try (RnHost rn = new RnHost()) {
            // A dialog share opens the panel instead of sending, so no image is queued.
            rn.bridge().onShare(RnHost.map("{\"shareType\":\"dialog\",\"shareChannel\":[\"wechat\",\"qq\",\"copy\"],\"shareInfo\":" + infos() + "}"), mock(Callback.class));
            RnHost.idle();
            Intent panel = shadowOf(app).getNextStartedActivity();
            // The panel gets the channels in the order they were asked for, and the current
            // ShareManager holds wechat as the friend info and wechatTimeline as the timeline
            // info.
            assertEquals(ShareActivity.class.getName(), panel.getComponent().getClassName());
            assertEquals(Arrays.asList("wechat", "qq", "copy"), panel.getStringArrayListExtra("channel"));
            assertEquals("friend", ShareManager.getCurrentShareInstance().getFriendsShareInfo().getTitle());
            assertEquals("circle", ShareManager.getCurrentShareInstance().getTimeLineShareInfo().getTitle());
        }
    }

    @Test
    public void onShareDirectGoesToTheFirstChannelAndBadOptionsAnswerAnError() {
        try (RnHost rn = new RnHost()) {
            // Queued before the direct share, because sending to WeChat downloads the thumbnail
            // first.
            serveImage(Color.RED);
            rn.bridge().onShare(RnHost.map("{\"shareType\":\"direct\",\"shareChannel\":[\"wechatTimeline\"],\"shareInfo\":" + infos() + "}"), mock(Callback.class));
            RnHost.idle();
            // A direct share with ["wechatTimeline"] goes straight to WeChat with the timeline
            // scene.
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, sentToWechat(1).scene);
            // A MainActivity is running before the QQ-zone share, as in qqSharesOnlyWhenInstalled,
            // where the QQ path is given an activity.
            RnHost.launch(null);
            installQQ();
            rn.bridge().onShare(RnHost.map("{\"shareType\":\"direct\",\"shareChannel\":[\"qqzone\"],\"shareInfo\":" + infos() + "}"), mock(Callback.class));
            RnHost.idle();
            assertEquals(Tencent.QQ_PACKAGE, shadowOf(app).getNextStartedActivity().getPackage());

            Callback bad = mock(Callback.class);
            // A JSON array in place of a share object makes the callback receive the data-parse
            // error text.
            rn.bridge().onShare(RnHost.map("[\"not a share\"]"), bad);
            RnHost.idle();
            assertEquals("数据解析错误", RnHost.error(bad));
        }
    }

    // ShareManager

    @Test
    public void wechatSharesAWebPageWithAThumbnail() {
        Ways context = new Ways(app);
        ShareManager manager = manager(context, "https://m.example/p?id=1", "https://m.example/c");
        serveImage(Color.RED);
        // The friend url already has a query, so the channel tag is joined with &: id=1 becomes
        // id=1&share_channel=WX_HY.
        manager.share2Channel(ShareConstanes.SHARE_2_WX, app);
        SendMessageToWX.Req req = sentToWechat(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("friend", req.message.title);
        assertEquals("friend text", req.message.description);
        assertEquals("https://m.example/p?id=1&share_channel=WX_HY", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The thumbnail stays within 32000 bytes and is 150 pixels wide, half of the served
        // 300-pixel image.
        assertTrue(req.message.thumbData.length <= 32000);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        // The centre pixel is checked with slack, red above 240 and green below 16, so that
        // scaling and re-encoding cannot break the test.
        assertTrue(Color.red(thumb.getPixel(75, 75)) > 240 && Color.green(thumb.getPixel(75, 75)) < 16);

        // an image url that can't be had: the placeholder image
        manager.setFriendsShareInfo(new Gson().fromJson(info("friend", "https://m.example/p?id=1").replace("http://", "ftp://"), ShareInfo.class));
        // The image url now uses ftp, which the download cannot fetch, and no response is queued;
        // the asserted url and placeholder show that this timeline share uses the friend info that
        // was just replaced.
        manager.share2Channel(ShareConstanes.SHARE_2_TIMELINE, app);
        SendMessageToWX.Req timeline = sentToWechat(2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertEquals("https://m.example/p?id=1&share_channel=WX_PYQ", ((WXWebpageObject) timeline.message.mediaObject).webpageUrl);
        Bitmap placeholder = BitmapFactory.decodeByteArray(timeline.message.thumbData, 0, timeline.message.thumbData.length);
        // A download failure yields a grey placeholder thumbnail rather than no thumbnail.
        assertEquals(0xFF9E9E9E, placeholder.getPixel(75, 75));
        // Both WeChat shares report success, in call order.
        assertEquals(Arrays.asList("friend", "circle"), context.ways);
    }

    @Test
    public void qqSharesOnlyWhenInstalled() {
        MainActivity activity = RnHost.launch(null);
        Ways context = new Ways(app);
        ShareManager manager = manager(context, "https://m.example/p", "https://m.example/c");
        // Without the QQ package installed, the share only toasts the not-installed message and
        // starts nothing.
        manager.share2Channel(ShareConstanes.SHARE_2_QQ, activity);
        assertEquals("QQ未安装，不支持分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        installQQ();
        // Both QQ shares start activities; getNextStartedActivity returns the latest start first,
        // so the zone intent is read before the friend intent.
        manager.share2Channel(ShareConstanes.SHARE_2_QQ, activity);
        manager.share2Channel(ShareConstanes.SHARE_2_QQ_ZONE, activity);
        Intent zone = shadowOf(app).getNextStartedActivity();
        // This url has no query, so the tag follows a ?; the zone share uses cflag 1 and the tag
        // QQ_KJ.
        assertEquals("https://m.example/p?share_channel=QQ_KJ", zone.getStringExtra("targetUrl"));
        assertEquals(1, zone.getIntExtra("cflag", 0));
        Intent friend = shadowOf(app).getNextStartedActivity();
        assertEquals(Tencent.QQ_PACKAGE, friend.getPackage());
        assertEquals("friend", friend.getStringExtra("title"));
        assertEquals("friend text", friend.getStringExtra("summary"));
        assertEquals("https://m.example/p?share_channel=QQ_HY", friend.getStringExtra("targetUrl"));
        // The QQ friend share passes the image url through as is; no image is downloaded for it,
        // so none was queued.
        assertEquals(server.url("/img.png").toString(), friend.getStringExtra("imageUrl"));
        // The QQ friend share uses cflag 2, compared with 1 for the zone share.
        assertEquals(2, friend.getIntExtra("cflag", 0));
        assertEquals(Arrays.asList("qq", "qzone"), context.ways);
    }

    // the share panel

    ShareActivity panel(Intent intent) {
        // setup() runs create, start and resume, so the visibility of the buttons is final when it
        // returns.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    static boolean shown(ShareActivity panel, int id) {
        // Gives true only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return panel.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void panelShowsOnlyTheAskedChannelsAndCloses() {
        // Each channel name maps to one button: wechatTimeline to share2TimeLine, qq to share2QQ
        // and copy to copyUrl; unlisted buttons stay hidden.
        ShareActivity asked = panel(new Intent().putStringArrayListExtra("channel", new ArrayList<>(Arrays.asList("wechatTimeline", "qq", "copy"))));
        assertEquals(Arrays.asList(false, true, true, false, true), Arrays.asList(shown(asked, R.id.share2FriendsBtn),
                shown(asked, R.id.share2TimeLine), shown(asked, R.id.share2QQ), shown(asked, R.id.share2QQZone), shown(asked, R.id.copyUrl)));
        // The "all" extra shows only the WeChat friends button and the copy button.
        ShareActivity all = panel(new Intent().putExtra("all", "all"));
        assertEquals(Arrays.asList(true, false, false, false, true), Arrays.asList(shown(all, R.id.share2FriendsBtn),
                shown(all, R.id.share2TimeLine), shown(all, R.id.share2QQ), shown(all, R.id.share2QQZone), shown(all, R.id.copyUrl)));
        // The cancel button and a tap on the root view both close the panel.
        all.findViewById(R.id.cancel_btn).performClick();
        assertTrue(all.isFinishing());
        asked.findViewById(R.id.root_view).performClick();
        assertTrue(asked.isFinishing());
    }

    @Test
    public void panelChannelSharesThroughShareManagerThenCloses() {
        // A ShareManager without share infos makes the friends button toast the share-info error
        // and send nothing.
        ShareManager.setCurrentShareInstance(new ShareManager(app));
        ShareActivity panel = panel(new Intent().putExtra("all", "all"));
        panel.findViewById(R.id.share2FriendsBtn).performClick();
        assertEquals("分享信息错误", ShadowToast.getTextOfLatestToast());
        verify(wechat, never()).sendReq(any());
        // The panel closes after a delay, so the main looper is advanced 500 ms before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void panelCopiesTheTimelineUrlElseTheFriendOne() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // With both urls empty, a copy click puts nothing on the clipboard and leaves the panel
        // open.
        ShareManager.setCurrentShareInstance(manager(app, "", ""));
        ShareActivity none = panel(new Intent().putExtra("all", "all"));
        none.findViewById(R.id.copyUrl).performClick();
        assertFalse(clipboard.hasPrimaryClip());
        assertFalse(none.isFinishing());

        // With an empty timeline url, the friend url is copied.
        ShareManager.setCurrentShareInstance(manager(app, "https://m.example/f", ""));
        panel(new Intent().putExtra("all", "all")).findViewById(R.id.copyUrl).performClick();
        assertEquals("https://m.example/f", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With both urls set, the timeline url wins, the success toast shows, and the panel closes
        // after a delay.
        ShareManager.setCurrentShareInstance(manager(app, "https://m.example/f", "https://m.example/c"));
        ShareActivity copied = panel(new Intent().putExtra("all", "all"));
        copied.findViewById(R.id.copyUrl).performClick();
        assertEquals("https://m.example/c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(copied.isFinishing());
    }
}
