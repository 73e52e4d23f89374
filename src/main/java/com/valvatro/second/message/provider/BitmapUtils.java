package com.valvatro.second.message.provider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers for the share cards.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes an encoded image (JPEG, PNG, WebP...) held in memory. Returns null for null or empty
     * bytes, or when the bytes are no image the platform can decode.
     */
    public static Bitmap Bytes2Bimap(byte[] b) {
        if (b == null || b.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }
}
