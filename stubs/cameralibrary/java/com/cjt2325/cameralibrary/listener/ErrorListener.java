// Stand-in for CameraLibrary (com.cjt2325.cameralibrary): camera view listeners.
package com.cjt2325.cameralibrary.listener;

/** Camera failures (the stand-in has no camera that can fail, so it never calls these). */
public interface ErrorListener {

    void onError();

    void AudioPermissionError();
}
