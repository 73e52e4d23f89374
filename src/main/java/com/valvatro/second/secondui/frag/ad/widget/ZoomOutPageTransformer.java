/*
 * Scales ViewPager pages between 80% and 100% of their size by distance from the centre and shifts
 * side pages about two pixels inward.
 */
package com.valvatro.second.secondui.frag.ad.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.80f;
    private static final float MAX_SCALE = 1.0f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position <= 1) {
            // Every position up to 1 lands here, including ones far to the left; Math.max clamps
            // them, e.g. -0.5 gives 0.9 and -2 gives 0.8.
            float scaleFactor = Math.max(MIN_SCALE, MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE));
            view.setScaleX(scaleFactor);
            //调整水平位置, 控制左右两张图片露出内容的多少
            if (position > 0) {
                view.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                view.setTranslationX(scaleFactor * 2);
            }
            view.setScaleY(scaleFactor);
        } else {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }
}
