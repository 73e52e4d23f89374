/*
 * Builds toasts centered on the screen. showCenterToast uses the stock toast layout moved to the
 * center, while showGoldenCenterToast assembles a custom view in code: a translucent rounded panel
 * with a gold coin badge above white message text. Both methods skip a null context or an empty
 * message and create a new Toast on every call. All sizes go through dp, which delegates to
 * DensityUtil.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 屏幕中间显示的提示。showGoldenCenterToast 带一枚金色的"豆"，用于获得秒豆之类的提示。
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showCenterToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showGoldenCenterToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Context app = context.getApplicationContext();
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp(app, 16);
        // Horizontal padding is twice the vertical padding: with 16 dp at top and bottom, the
        // sides get 32 dp.
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xCC is 204/255, so the black background is about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(app, 8));
        layout.setBackground(background);

        // 金色的圆，中间一个"豆"字
        TextView coin = new TextView(app);
        GradientDrawable gold = new GradientDrawable();
        gold.setShape(GradientDrawable.OVAL);
        // The two colors form a gradient from the lighter gold to the darker one, running top to
        // bottom by default.
        gold.setColors(new int[]{0xFFFFE36B, 0xFFF5B400});
        gold.setStroke(dp(app, 2), 0xFFE09A00);
        coin.setBackground(gold);
        coin.setText("豆");
        coin.setTextColor(0xFFB86E00);
        coin.setTypeface(Typeface.DEFAULT_BOLD);
        coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        coin.setGravity(Gravity.CENTER);
        // The coin is a fixed 44 dp square so that the OVAL shape draws as a circle, not an
        // ellipse.
        int size = dp(app, 44);
        layout.addView(coin, new LinearLayout.LayoutParams(size, size));

        TextView text = new TextView(app);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(app, 10);
        layout.addView(text, lp);

        // The custom view replaces the system toast layout, and setGravity centers this panel on
        // the screen.
        Toast toast = new Toast(app);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static int dp(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
