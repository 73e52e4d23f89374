/*
 * One static method hashes text with the platform's MessageDigest and spells the 16 digest bytes
 * as hex from one of two lookup tables.
 */
package com.valvatro.second.server.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text (its UTF-8 bytes) as 32 hex digits.
 */
public class MD5 {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    private MD5() {
    }

    /**
     * @param lowerCase true for lower-case hex digits, false for upper-case ones
     */
    public static String encrypt(String text, boolean lowerCase) {
        // Null is hashed as the empty text, so null and "" give the same digest.
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            char[] hex = lowerCase ? HEX_LOWER : HEX_UPPER;
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask is needed because the shift keeps the sign: byte 0xA5 is -91, shifted
                // gives -6, masked gives 10, so 'a'; the low nibble 5 gives '5'.
                out[i * 2] = hex[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = hex[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
