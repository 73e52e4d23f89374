// Stand-in for CameraLibrary (com.cjt2325.cameralibrary): camera view listeners.
package com.cjt2325.cameralibrary.listener;

/** A tap on one of the camera view's side buttons. */
public interface ClickListener {

    void onClick();
}
