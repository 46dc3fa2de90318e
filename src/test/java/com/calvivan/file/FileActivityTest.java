/*
 * Tests FileActivity against a MockWebServer. A good download is cached and opened with a view
 * intent carrying the right MIME type and a read grant. Failures show the toast and start nothing.
 * The JS bridge's openFile starts FileActivity with the url, and OKHttpUtils.setParams builds
 * query strings. loginToken is static, so tearDown clears it after each test.
 */
package com.calvivan.file;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvivan.MainApplication;
import com.calvivan.RnHost;
import com.calvivan.httputils.OKHttpUtils;
import com.facebook.react.bridge.Callback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        MainApplication.loginToken = null;
    }

    /** Opens FileActivity on the url, waits until it closes and answers what it started (null: nothing). */
    static Intent open(String url) throws InterruptedException {
        // Polls at most 200 times, 25 ms apart (about 5 s), idling the main looper each time so
        // the runnables FileActivity posts from the network thread run here.
        Activity activity = Robolectric.buildActivity(FileActivity.class, new Intent().putExtra("file", url)).setup().get();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            RnHost.idle();
        }
        assertTrue(activity.isFinishing());
        // Once the activity finishes, the next started activity is the viewer intent, or null when
        // none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void downloadsIntoTheCacheAndOpensAViewer() throws Exception {
        MainApplication.loginToken = "t1";
        server.enqueue(new MockResponse().setBody("%PDF-1.4 report"));
        Intent view = open(server.url("/docs/report.pdf").toString());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        assertArrayEquals("%PDF-1.4 report".getBytes(), Files.readAllBytes(cached.toPath()));
        // The login token reaches the request as a bearer Authorization header.
        assertEquals("bearer t1", server.takeRequest().getHeader("Authorization"));

        server.enqueue(new MockResponse().setBody("PK docx"));
        // The escaped ../ name still yields a .docx file and its Office MIME type.
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                open(server.url("/docs/..%2Fplan.docx").toString()).getType());
    }

    @Test
    public void aFailedDownloadSaysSoAndOpensNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        assertNull(open(server.url("/docs/missing.pdf").toString()));
        // This case drops the connection mid-body, so the copy fails; the toast check below
        // confirms the failure text.
        server.enqueue(new MockResponse().setBody("%PDF").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        assertNull(open(server.url("/docs/cut.pdf").toString()));
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openFileFromJsStartsFileActivity() {
        try (RnHost rn = new RnHost()) {
            // onHostResume gives the RN context a current activity for openFile to start from.
            rn.context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
            rn.bridge().openFile("https://m.example/a.pdf", mock(Callback.class));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(FileActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("https://m.example/a.pdf", started.getStringExtra("file"));
        }
    }

    @Test
    public void setParamsBuildsTheQuery() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        OKHttpUtils http = OKHttpUtils.getInstance();
        // LinkedHashMap keeps a before b; a list-valued key repeats once per value, giving
        // c=3&c=4.
        assertEquals("https://m.example/q?a=1&b=2&c=3&c=4",
                http.setParams("https://m.example/q", params, Collections.singletonMap("c", java.util.Arrays.asList("3", "4"))));
        // Empty params and null extras leave the URL with no question mark.
        assertEquals("https://m.example/q", http.setParams("https://m.example/q", Collections.emptyMap(), null));
    }
}
