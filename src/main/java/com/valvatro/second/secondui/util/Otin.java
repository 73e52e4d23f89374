/*
 * Static UI helpers that work on an Activity or Context: dimming the window, turning dp into
 * pixels through DensityUtil, reading the screen size in pixels and launching an activity by
 * class. The private constructor means it is used only through its static methods.
 */
package com.valvatro.second.secondui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 界面小工具。
 */
public class Otin {

    private Otin() {
    }

    /**
     * 设置整个窗口的透明度（弹出框盖在上面时把底下变暗），1 为不透明。
     */
    public static void backgroundAlpha(float alpha, Activity activity) {
        // The attributes are changed on the returned params and then passed back through
        // setAttributes, which is the call that applies them to the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    /**
     * 屏幕宽（type 为 "w"）或高（其他）的像素数。
     */
    public static int getScreenWH(Context context, String type) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Any type other than exactly "w", null included, returns the height.
        return "w".equals(type) ? metrics.widthPixels : metrics.heightPixels;
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
