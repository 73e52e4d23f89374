package com.valvatro.second.secondui.view.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the ImageView is tapped with a single
 * tap.
 *
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive where the user taps on a ImageView.
     *
     * @param view - ImageView the user tapped.
     */
    void onOutsidePhotoTap(ImageView view);

}
