package com.valvatro.second.secondui.view.photoview;

/**
 *
 *         Interface definition for a callback to be invoked when PhotoView is dragged by a scale factor
 *         greater than 1.0f
 */
public interface OnViewDragListener {

    /**
     * Callback for when the Photo is dragged by a scale factor of > 1.0f
     *
     * @param dx - The change of the coordinates in the x-direction
     * @param dy The change of the coordinates in the y-direction
     */
    void onDrag(float dx, float dy);
}
