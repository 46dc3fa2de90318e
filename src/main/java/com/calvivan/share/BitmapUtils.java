/*
 * Turns a Bitmap into encoded image bytes. Without a limit it is lossless PNG; with a byte limit
 * it is PNG if that fits, else JPEG at falling quality.
 */
package com.calvivan.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class BitmapUtils {

    public static byte[] bmpToByteArray(Bitmap bitmap, int size) {
        return bmpToByteArray(bitmap, size, 100);
    }

    /**
     * size 为压缩后的大小
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int size, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        if (os.toByteArray().length > size) {
            // Starting from quality 100, the JPEG pass tries 100, 90, … 20 and stops at the first
            // result within size. After the quality-20 attempt the value becomes 10 and the loop
            // ends, so those bytes are returned even if still larger.
            while (os.toByteArray().length > size && 10 != quality) {
                os.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                quality -= 10;
            }
        }
        return os.toByteArray();
    }


    public static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }


    public static void bmpToByteArray(Bitmap bmp, OutputStream output) {
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
    }
}
