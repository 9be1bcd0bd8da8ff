package com.taltetro.ad.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the report JSON sent as the "p" parameter: AES/ECB/PKCS5Padding under the 16-byte key
 * the ad server shares, then Base64 without line breaks.
 */
public final class EncryptUtils {
    private static final byte[] KEY = "csh-ad-report-k5".getBytes(StandardCharsets.UTF_8);

    private EncryptUtils() {
    }

    public static String encrypt(String json) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
