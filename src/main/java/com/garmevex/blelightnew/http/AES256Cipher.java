package com.garmevex.blelightnew.http;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 in CBC mode with PKCS5 padding over the UTF-8 bytes; the result is Base64 (NO_WRAP).
 * The server decodes with the same key and IV.
 */
public class AES256Cipher {

    private static final String TAG = "AES256Cipher";

    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 32 ASCII bytes.
     */
    public static final String KEY = "k7Qm2xVb9LpR4tWz8NcY3hJd6GsF1aEu";
    /**
     * 16 ASCII bytes.
     */
    public static final String IV = "r5Tn8Wq2Zk4Lc7Hy";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String AES_Encode(String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(UTF_8)));
            byte[] encrypted = cipher.doFinal(plain.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "AES_Encode: " + e.getMessage());
            return null;
        }
    }
}
