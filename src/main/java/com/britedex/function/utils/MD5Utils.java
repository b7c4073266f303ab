/*
 * Builds request signatures. getSignature writes the parameters in key order as key=value& pairs,
 * then appends lastCode and BaseAppConfig.appSecret, and passes that text to md5. md5 returns the
 * lowercase hex MD5 of the text's UTF-8 bytes.
 */
package com.britedex.function.utils;

import com.britedex.function.api.BaseAppConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: MD5 of the parameters sorted by key, the timestamp's last digits and the
 * app secret.
 */
public class MD5Utils {

    public static String getSignature(Map<String, String> params, String timestamp, String lastCode) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts the entries by key, so the same params always give the same text
        // whatever the map's own order; for example, {b=2, a=1} gives a=1&b=2&.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(lastCode).append(BaseAppConfig.appSecret);
        return md5(text.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so %02x writes exactly two digits; -1
                // gives ff. The 16 digest bytes make 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
