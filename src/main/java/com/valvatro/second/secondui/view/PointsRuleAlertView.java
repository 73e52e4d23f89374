/*
 * Builds a fixed rules dialog from the two given numbers. The constructor creates a rounded white
 * column holding a title, the formatted rule text, a divider and a dismiss button, then sizes the
 * window. formatMoney is the only helper and turns the minimum amount into its displayed text.
 */
package com.valvatro.second.secondui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 积分抵扣规则的说明框：订单满 minMoney 元才能用积分抵扣，每笔最多抵扣订单金额的 pointScale%。
 * 界面在代码里搭，点"我知道了"关闭。
 */
public class PointsRuleAlertView extends Dialog {

    public PointsRuleAlertView(Context context, float minMoney, int pointScale) {
        super(context);
        // Must run before setContentView below, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("积分抵扣规则");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, (int) (20 * density), 0, (int) (10 * density));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView content = new TextView(context);
        // With minMoney 100 and pointScale 20 the first two lines read 满100元 and 20%; the %% in
        // the pattern yields a literal percent sign.
        content.setText(String.format(Locale.getDefault(),
                "1. 订单金额满%s元时可以使用积分抵扣；\n2. 每笔订单最多可抵扣订单金额的%d%%；\n3. 积分不足时按实际拥有的积分抵扣。",
                formatMoney(minMoney), pointScale));
        content.setTextColor(Color.parseColor("#666666"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setLineSpacing(6 * density, 1f);
        int padding = (int) (20 * density);
        content.setPadding(padding, 0, padding, padding);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e2e2e2"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView ok = new TextView(context);
        ok.setText("我知道了");
        ok.setTextColor(Color.parseColor("#00A6FF"));
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setGravity(Gravity.CENTER);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of the root drawable show
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is 80% of the screen width, e.g. 864 px on a 1080 px wide screen, and its
            // height follows the content.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private static String formatMoney(float money) {
        // Whole amounts print without decimals (100f gives "100"). Others get two decimals (99.5f
        // gives "99.50"), using the default locale's decimal separator.
        if (money == (long) money) {
            return String.valueOf((long) money);
        }
        return String.format(Locale.getDefault(), "%.2f", money);
    }
}
