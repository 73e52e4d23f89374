// Stand-in for the RongCloud IM SDK (imkit): small helpers (screen density, video length).
package io.rong.imkit.utilities;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class RongUtils {
    /** The screen density, cached by callers (0 until set). */
    public static float density;

    /** The length of a video file in ms, or 0 when it cannot be read. path may be a plain path or a Uri string. */
    public static int getVideoDuration(Context context, String path) {
        if (path == null) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("content://") || path.startsWith("file://")) {
                retriever.setDataSource(context, Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Integer.parseInt(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static int dip2px(float dp) {
        return (int) (dp * (density > 0 ? density : 1f) + 0.5f);
    }
}
