/*
 * Shows short toasts through one shared Toast. showToast ignores a null context or empty text, and
 * when called off the main thread it posts the work to a main-looper Handler. show either creates
 * the toast once or rewrites the text and duration of the existing one.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示。连续调用时复用同一个 Toast，只换文字，不会排队一个接一个弹。
 * 可以在任何线程调用，显示总在主线程。
 */
public class ToastHelper {

    /**
     * Touched only from show, which always runs on the main thread, so it needs no locking.
     */
    private static Toast toast;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    public static void showToast(final String message, final Context context) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(message, context);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(message, context);
                }
            });
        }
    }

    /**
     * 显示一个数字（调试用，如输入法的动作码）。注意不是字符串资源 id。
     */
    public static void showToast(int value, Context context) {
        showToast(String.valueOf(value), context);
    }

    private static void show(String message, Context context) {
        if (toast == null) {
            // The application context is used so that the cached toast does not hold on to the
            // first caller's Activity.
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
