// Stand-in for CameraLibrary (com.cjt2325.cameralibrary): camera view listeners.
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

/** What the camera view hands back: a picture, or a recorded video with its first frame. */
public interface JCameraListener {

    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
