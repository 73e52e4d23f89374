/*
 * Builds or reuses a cached PNG portrait: the name's first character and the id together pick the
 * file, and the id picks the background colour. The file name is an MD5 of both, so repeat calls
 * find the saved file and skip drawing.
 */
package com.valvatro.second.server.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.valvatro.second.SecondApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Default portraits for users and groups without one: the first character of the name, white on a
 * colour picked from the id, saved once as a PNG in the app's cache.
 */
public class RongGenerate {

    /**
     * Width and height in pixels; the text size is half of it.
     */
    private static final int SIZE = 120;

    private static final int[] COLORS = {
            0xFFE97FFB, 0xFF00B8D4, 0xFF82B2FF, 0xFFF3DB73, 0xFFF0857C,
            0xFF64B5F6, 0xFF4DB6AC, 0xFF9575CD, 0xFFFF8A65, 0xFF81C784
    };

    private RongGenerate() {
    }

    /**
     * @return a file:// URI of the portrait, or "" when no cache folder is available
     */
    public static String generateDefaultAvatar(String name, String id) {
        // The application's static context supplies the cache folder; before it is set, no
        // portrait can be made.
        Context context = SecondApplication.mContext;
        if (context == null) {
            return "";
        }
        String label = TextUtils.isEmpty(name) ? "" : name.trim();
        // offsetByCodePoints keeps a two-char surrogate pair such as an emoji whole instead of
        // cutting it in half; upper-casing makes "bob" and "Bob" share one file.
        String first = label.isEmpty() ? "" : label.substring(0, label.offsetByCodePoints(0, 1)).toUpperCase();
        String key = MD5.encrypt((id == null ? "" : id) + "|" + first, true);
        File dir = new File(context.getCacheDir(), "avatar");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, key + ".png");
        if (!file.exists()) {
            // hashCode % 10 can be negative, so abs maps it to 0..9: a hash of -13 gives -3, then
            // index 3. A null id falls back to the trimmed name.
            int color = COLORS[Math.abs((id == null ? label : id).hashCode() % COLORS.length)];
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            if (!first.isEmpty()) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextSize(SIZE * 0.5f);
                paint.setTextAlign(Paint.Align.CENTER);
                Rect bounds = new Rect();
                paint.getTextBounds(first, 0, first.length(), bounds);
                // The baseline is moved down by the text's vertical centre, so the glyph sits in
                // the middle rather than above it.
                canvas.drawText(first, SIZE / 2f, SIZE / 2f - bounds.exactCenterY(), paint);
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                NLog.e("RongGenerate", "cannot save portrait: " + e);
                return "";
            } finally {
                bitmap.recycle();
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return Uri.fromFile(file).toString();
    }
}
