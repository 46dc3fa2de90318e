/*
 * Drives RNNativeBridge methods as JS would, through an RnHost, and checks what comes back through
 * callbacks, promises, the log, toasts, dialogs and permission requests. Each test gets a new host
 * and bridge module. Tests that show UI launch MainActivity first, so dialogs and permission
 * requests have an activity.
 */
package com.calvivan.RNBridge;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.calvivan.MainActivity;
import com.calvivan.RnHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RNNativeBridgeTest {
    private final RnHost rn = new RnHost();
    /**
     * A new host per test; tearDown closes it, releasing its static Mockito mock of Arguments and
     * its queues. A static mock stays active on the thread until it is closed.
     */
    private final RNNativeBridge bridge = rn.bridge();

    @After
    public void tearDown() {
        rn.close();
    }

    @Test
    public void logReachesAndroidLog() {
        bridge.log("hello from js");
        assertEquals("hello from js", ShadowLog.getLogsForTag("Android Log").get(0).msg);
    }

    @Test
    public void storageSavesReadsAndRemoves() {
        Callback saved = mock(Callback.class);
        bridge.saveString("k", "v", saved);
        // Callbacks take the error first and the result second, so a success is invoke(null,
        // value).
        verify(saved).invoke(null, "成功");

        Callback read = mock(Callback.class);
        rn.bridge().getString("k", read);
        verify(read).invoke(null, "v");
        assertEquals("v", rn.bridge().getStringSync("k"));

        bridge.removeString("k", saved);
        // The same saved mock is reused, so the removal shows up as its second success call.
        verify(saved, times(2)).invoke(null, "成功");
        Callback gone = mock(Callback.class);
        bridge.getString("k", gone);
        // A removed key and a key that was never saved give the same error message.
        assertEquals("获取失败", RnHost.error(gone));
        Callback never = mock(Callback.class);
        bridge.getString("never saved", never);
        assertEquals("获取失败", RnHost.error(never));
    }

    @Test
    public void appInfoAndSupportedMethods() {
        Callback cb = mock(Callback.class);
        bridge.getAppInfo(cb);
        JavaOnlyMap map = (JavaOnlyMap) RnHost.answer(cb);
        assertEquals("com.lima.baobao.helper", map.getString("bundleId"));
        assertEquals("1.0.1+1", map.getString("version"));

        Promise yes = mock(Promise.class);
        // The promise resolves true for a method name the bridge knows and false for an unknown
        // one such as "fly".
        bridge.isNativeSupport("openWeb", yes);
        verify(yes).resolve(true);
        Promise no = mock(Promise.class);
        bridge.isNativeSupport("fly", no);
        verify(no).resolve(false);
    }

    /** Robolectric's Toast.makeText fails on the null text that Android takes (showToast sets the text after). */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = new Toast(context);
            toast.setDuration(duration);
            return toast;
        }
    }

    @Test
    @Config(shadows = NullTextToast.class)
    public void showToastShowsTheText() {
        bridge.showToast("保存成功");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encryptWithAPublicKeyAndRefusesNulls() throws Exception {
        // A fresh RSA key pair; the public key goes in as Base64 of its X.509 encoding, without
        // line breaks.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        Callback cb = mock(Callback.class);
        bridge.encrypt("密码123", publicKey, cb);
        // Decrypting with the private key under RSA/ECB/PKCS1Padding must give back the UTF-8
        // text, so the answer has to be Base64 ciphertext in that scheme.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] plain = cipher.doFinal(Base64.decode((String) RnHost.answer(cb), Base64.DEFAULT));
        assertEquals("密码123", new String(plain, StandardCharsets.UTF_8));

        Callback refused = mock(Callback.class);
        // A null plaintext gets the error message instead of a result.
        bridge.encrypt(null, publicKey, refused);
        assertEquals("参数不能为空", RnHost.error(refused));
    }

    @Test
    public void yearPickAnswersTheDateSetOnItsWheels() {
        RnHost.launch(null);
        // Pairs each pick type with the text expected once the wheels show 2003, 7 and 2. Month
        // and day come back as two digits joined by dashes.
        String[][] cases = {{"PickTypeYear", "2003"}, {"PickTypeYearMonth", "2003-07"}, {"PickTypeYearMonthDay", "2003-07-02"}};
        for (String[] c : cases) {
            Callback cb = mock(Callback.class);
            bridge.openYearPick(c[0], cb);
            Dialog dialog = ShadowDialog.getLatestDialog();
            List<View> views = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), views);
            int[] date = {2003, 7, 2};
            int wheel = 0;
            // Wheels are set in view order: year first, then month, then day. A type with fewer
            // wheels uses only the leading values.
            for (View v : views) {
                if (v instanceof NumberPicker) {
                    ((NumberPicker) v).setValue(date[wheel++]);
                }
            }
            for (View v : views) {
                // Clicks the confirm button; the callback must then get the formatted date and the
                // dialog must close.
                if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                    v.performClick();
                }
            }
            verify(cb).invoke(null, c[1]);
            assertFalse(dialog.isShowing());
        }
    }

    private static void collect(View view, List<View> views) {
        // Walks depth-first, adding each parent before its children, so the wheels are collected
        // in layout order.
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    @Test
    public void permissionAnsweredWhenGrantedElseAsked() {
        MainActivity activity = RnHost.launch(null);
        Callback asked = mock(Callback.class);
        // With no grant, the bridge asks the activity for CAMERA.
        bridge.openPermission(Manifest.permission.CAMERA, asked);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Callback granted = mock(Callback.class);
        // Once the permission is granted, the bridge answers at once with the permission-present
        // message instead of asking.
        bridge.openPermission(Manifest.permission.CAMERA, granted);
        verify(granted).invoke(null, "权限存在");
    }
}
