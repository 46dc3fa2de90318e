/*
 * RSA-encrypts a UTF-8 string with PKCS#1 v1.5 padding and returns the ciphertext as one-line
 * Base64; any failure is logged.
 */
package com.calvivan.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtiles {

    /**
     * 用 Base64 的 X.509 公钥加密，返回 Base64 密文；失败时为 null
     */
    public static String encrypt(String msg, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The padding limits input to the key length in bytes minus 11, so a 1024-bit key
            // allows 117 bytes. Longer input throws, ending in null, and random padding makes each
            // call's output differ.
            return Base64.encodeToString(cipher.doFinal(msg.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            QBLog.d("RSAUtiles", "encrypt failed: " + e);
            return null;
        }
    }
}
