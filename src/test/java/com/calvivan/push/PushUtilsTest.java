/*
 * Tests PushUtils' start-up for each phone maker and the push receivers that feed it tokens. Each
 * start clears the singleton and its static mToken and manufacture, sets Build's manufacturer and
 * calls init. It then drives time forward until a token arrives. RxJava's computation scheduler is
 * replaced by a TestScheduler, so delayed work runs only as the test advances that clock. The
 * login token and user id are set first because the alias checks expect the user id.
 */
package com.calvivan.push;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.calvivan.MainActivity;
import com.calvivan.MainApplication;
import com.calvivan.RnHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.heytap.mcssdk.PushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.vivo.push.PushClient;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MainApplication.loginToken = "login";
        MainApplication.userId = "u1";
    }

    @After
    public void tearDown() {
        // Restores the real schedulers and clears the static login state, so later tests start
        // clean.
        RxJavaPlugins.reset();
        MainApplication.loginToken = null;
        MainApplication.userId = null;
    }

    /** A new start of push on a phone of this maker: PushUtils is a singleton, made anew as at the app's start. */
    void start(String maker) throws Exception {
        // The singleton lives in the private static pushUtils field; nulling it makes getInstance
        // build a new one.
        Field instance = PushUtils.class.getDeclaredField("pushUtils");
        instance.setAccessible(true);
        instance.set(null, null);
        PushUtils.mToken = null;
        PushUtils.manufacture = null;
        ShadowBuild.setManufacturer(maker);
        PushUtils.getInstance(app).init(app, "oppoKey", "oppoSecret", "miId", "miKey");
        // Polls at most 100 rounds. Each round advances the virtual clock by 2 seconds, runs
        // posted main-thread work and sleeps 10 ms of real time so other threads can report. That
        // allows up to 200 s of scheduler time.
        for (int i = 0; i < 100 && PushUtils.mToken == null; i++) {
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            RnHost.idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void eachVendorGivesItsTokenAndTheUserAlias() throws Exception {
        start("Xiaomi");
        assertEquals(MiPushClient.getRegId(app), PushUtils.mToken);
        assertEquals("Xiaomi", PushUtils.manufacture);
        assertEquals(Collections.singletonList("u1"), MiPushClient.getAllAlias(app));

        start("vivo");
        assertEquals(PushClient.getInstance(app).getRegId(), PushUtils.mToken);
        assertEquals("vivo", PushUtils.manufacture);
        assertEquals("u1", PushClient.getInstance(app).getAlias());

        // This case stores manufacture as lowercase "oppo", unlike the others, and its token is
        // not checked.
        start("OPPO");
        assertEquals("oppo", PushUtils.manufacture);
        assertEquals(Collections.singletonList("u1"), PushManager.getInstance().getAliases());

        start("HUAWEI");
        assertEquals(HmsInstanceId.getInstance(app).getToken("YOUR_HUAWEI_APP_ID", "HCM"), PushUtils.mToken);
        assertEquals("HUAWEI", PushUtils.manufacture);
    }

    void xiaomi(Intent extras) {
        // Sends the extras to the app's own MiPush receive action; idling the main looper then
        // runs the receiver.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName()).putExtras(extras));
        RnHost.idle();
    }

    @Test
    public void receiversHandTheirTokensIn() {
        PushUtils.mToken = null;
        // A register command whose last argument is 1 leaves the token unset; the same command
        // with 0 stores its first value, mi-2.
        xiaomi(new Intent().putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushCommandMessage("register", Collections.singletonList("mi-1"), 1)));
        assertNull(PushUtils.mToken);
        xiaomi(new Intent().putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushCommandMessage("register", Collections.singletonList("mi-2"), 0)));
        assertEquals("mi-2", PushUtils.mToken);

        // The vivo receive broadcast carries a registration id; it replaces the token and sets
        // manufacture to vivo.
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, "vivo-1"));
        RnHost.idle();
        assertEquals("vivo-1", PushUtils.mToken);
        assertEquals("vivo", PushUtils.manufacture);

        // A message marked as clicked opens MainActivity.
        xiaomi(new Intent().putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("hi")).putExtra(PushMessageReceiver.EXTRA_CLICKED, true));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushDeviceInfoNeedsAToken() {
        try (RnHost rn = new RnHost()) {
            // Without a token, the bridge answers with an error instead of partial info.
            PushUtils.mToken = null;
            Callback none = mock(Callback.class);
            rn.bridge().getPushDeviceInfo(none);
            assertEquals("获取机型或token失败", RnHost.error(none));

            // A vivo registration id fills both the token and the maker. brand is
            // Build.MANUFACTURER, and deviceID must match across two calls.
            new VivoPushService().onReceiveRegId(app, "vivo-2");
            JavaOnlyMap first = info(rn);
            assertEquals("vivo", first.getString("manufacture"));
            assertEquals("vivo-2", first.getString("deviceToken"));
            assertEquals(Build.MANUFACTURER, first.getString("brand"));
            assertEquals(first.getString("deviceID"), info(rn).getString("deviceID"));
        }
    }

    /**
     * Reads one successful getPushDeviceInfo answer as the map JS would get.
     */
    static JavaOnlyMap info(RnHost rn) {
        Callback cb = mock(Callback.class);
        rn.bridge().getPushDeviceInfo(cb);
        return (JavaOnlyMap) RnHost.answer(cb);
    }
}
