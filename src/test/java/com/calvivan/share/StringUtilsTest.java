/*
 * Robolectric tests of the StringUtils account validators, of appendStrParams and of BitmapUtils'
 * byte-size cap, each pairing an input that passes with one that fails.
 */
package com.calvivan.share;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void accountChecks() {
        // The phone numbers differ only in the first digit.
        assertTrue(StringUtils.checkPhoneValied("13800138000"));
        assertFalse(StringUtils.checkPhoneValied("23800138000"));
        assertTrue(StringUtils.checkPassValied("abc-123"));
        // "abc12" is rejected while "abc-123" passes; the two differ in length and in the hyphen.
        assertFalse(StringUtils.checkPassValied("abc12"));
        assertTrue(StringUtils.checkRegisterPWDValied("abc123"));
        // A password of digits only is rejected for registration.
        assertFalse(StringUtils.checkRegisterPWDValied("123456"));
        assertTrue(StringUtils.checkVerifyCode("123456"));
        assertFalse(StringUtils.checkVerifyCode("12345"));
        assertTrue(StringUtils.checkNameValied("张三"));
        assertFalse(StringUtils.checkNameValied("张"));
    }

    @Test
    public void idNumbersOf15Or18Characters() {
        // Both the 18-character form with a trailing X and the 15-character form pass; an
        // 18-character number differing only in its middle digits fails, as does a 16-character
        // one.
        assertTrue(StringUtils.checkIDValied("11010519491231002X"));
        assertTrue(StringUtils.checkIDValied("110105491231002"));
        assertFalse(StringUtils.checkIDValied("110105194913310021"));
        assertFalse(StringUtils.checkIDValied("1101051949123100"));
    }

    @Test
    public void appendStrParamsJoinsTheParameter() {
        assertEquals("https://m.example/p?id=1&share_channel=WX_HY", StringUtils.appendStrParams("https://m.example/p?id=1", "share_channel", "WX_HY", "&"));
        // The separator passed is always "&", but with no query present a ? is used instead.
        assertEquals("https://m.example/p?share_channel=WX_HY", StringUtils.appendStrParams("https://m.example/p", "share_channel", "WX_HY", "&"));
    }

    @Test
    public void bitmapBytesStayUnderTheSize() {
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Seeded random noise makes the test repeatable and defeats PNG compression, so the
        // uncapped bytes exceed 32000.
        Random random = new Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        assertTrue(BitmapUtils.bmpToByteArray(noise).length > 32000);
        // The overload that takes a limit brings the same bitmap within 32000 bytes.
        assertTrue(BitmapUtils.bmpToByteArray(noise, 32000).length <= 32000);
    }
}
