/*
 * Package-private listener that receives drag deltas, fling start points and velocities, and scale
 * changes around a focal point.
 */
package com.valvatro.second.secondui.view.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
