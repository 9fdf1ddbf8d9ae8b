/*
 * Computes the MD5 digest of a string's bytes and renders it as lowercase hexadecimal, returning
 * an empty string when MD5 is unavailable.
 */
package com.jalrilio.openbleam.willow.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    private Md5Util() {
        throw new RuntimeException("Md5Util must not be instantiated");
    }

    public static String ofString(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(value.getBytes());
            StringBuilder builder = new StringBuilder();

            for (byte b : md.digest()) {
                // Masking with 0xff maps a negative byte into 0 to 255; a byte of 0x0a yields "a",
                // so it is left-padded to "0a", keeping two characters per byte.
                String hex = Integer.toHexString(b & 0xff);
                while (hex.length() < 2) {
                    hex = '0' + hex;
                }
                builder.append(hex);
            }

            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("willow", e.getMessage(), e);
            return "";
        }
    }
}
