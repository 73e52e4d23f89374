package com.valvatro.second.utils;

import android.content.Context;

/**
 * dp / px 换算。
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp 转成 px，四舍五入: 240 dp at density 2.0 gives 480 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
