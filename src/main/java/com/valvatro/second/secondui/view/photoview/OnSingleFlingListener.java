package com.valvatro.second.secondui.view.photoview;

import android.view.MotionEvent;

/**
 * A callback to be invoked when the ImageView is flung.
 *
 */
public interface OnSingleFlingListener {

    /**
     *  A callback to receive a callback when the user flings from a ImageView. The names used for the
     *  parameters match those from Android's {@link android.view.GestureDetector GestureDetector}
     *
     *
     * @param e1 The first down motion event that started the fling.
     * @param e2 The move motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling measured in pixels per second
     *            along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second
     *            along the y axis.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY);

}
