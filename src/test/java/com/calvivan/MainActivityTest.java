/*
 * Checks that MainActivity, when launched by an intent carrying push extras, records itself, the
 * application and the push fields in static state. It also checks that a push reaches JS twice:
 * first pulled once by the bridge's getBackgroundInfo, then emitted as a didReceivePush device
 * event for a later intent.
 */
package com.calvivan;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds the intent a tapped push opens the app with: extras type, mid and url on a
     * MainActivity component.
     */
    static Intent push(String type, String mid, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", type).putExtra("mid", mid).putExtra("url", url);
    }

    @Test
    public void appStartsAndReadsThePushThatOpenedIt() {
        MainActivity activity = RnHost.launch(push("article", "42", "https://m.example/a"));

        assertSame(RuntimeEnvironment.getApplication(), MainApplication.mContext);
        assertSame(activity, MainActivity.activity);
        assertEquals("article", MainActivity.pushInfo.type);
        assertEquals("42", MainActivity.pushInfo.mid);
        assertEquals("https://m.example/a", MainActivity.pushInfo.url);
    }

    @Test
    public void pushesReachJsOnceThroughTheBridge() {
        SoLoader.setInTestMode();
        try (RnHost rn = new RnHost()) {
            rn.bridge();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, push("a", "1", "u1")).setup();

            JavaOnlyMap first = (JavaOnlyMap) rn.bridge().getBackgroundInfo();
            assertEquals(JavaOnlyMap.of("type", "a", "mid", "1", "url", "u1"), first);
            // A second read gives null, so the launch push is handed over only once.
            assertEquals(null, rn.bridge().getBackgroundInfo());

            // A new intent delivered to the running activity goes to JS as an event instead.
            controller.newIntent(push("b", "2", "u2"));
            verify(rn.deviceEvents).emit(eq("didReceivePush"), eq(JavaOnlyMap.of("type", "b", "mid", "2", "url", "u2")));
        }
    }
}
