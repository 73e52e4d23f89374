package com.valvatro.second.secondui.activity.publish.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads a video file: its first frame as a JPEG cover for uploading with the video.
 */
public class ExtractVideoInfoUtil {

    private final String path;

    public ExtractVideoInfoUtil(String path) {
        this.path = path;
    }

    /** Saves the video's first frame into the cache; null when no frame can be read. */
    public File extractFrameFile(Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            File out = new File(context.getCacheDir(), "frame_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            frame.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.close();
            return out;
        } catch (RuntimeException | IOException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
