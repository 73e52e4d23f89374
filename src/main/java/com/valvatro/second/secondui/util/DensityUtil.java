/*
 * Converts dp values to pixels using the display density of the given context.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;

/**
 * dp 和 px 的换算。
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp 转成 px，四舍五入。
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds: at density 3.0, 10.3dp gives 30.9 + 0.5 = 31.4,
        // stored as 31.
        return (int) (dpValue * scale + 0.5f);
    }
}
