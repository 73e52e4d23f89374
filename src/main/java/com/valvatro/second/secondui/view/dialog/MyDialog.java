/*
 * Builds a single-message dialog. The constructor stores the text and calls init, which stacks the
 * message, a divider and one full-width confirm button, then sizes the window. The button reads
 * yesOnclickListener at click time, so setYesOnclickListener can come after construction. Once a
 * listener is set, that listener must dismiss the dialog itself.
 */
package com.valvatro.second.secondui.view.dialog;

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

/**
 * 只有一个"确定"按钮的提示框。按钮不会自己关闭对话框，由 onYesOnclickListener 处理；
 * 没设监听时点"确定"直接关闭。界面在代码里搭。
 */
public class MyDialog extends Dialog {

    private final String message;
    /**
     * Null until set; until then the confirm button dismisses the dialog by itself.
     */
    private onYesOnclickListener yesOnclickListener;

    public MyDialog(Context context, String message) {
        super(context);
        this.message = message;
        // Must precede setContentView in init, because features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside do nothing; the back key still cancels through the default Dialog
        // behaviour.
        setCanceledOnTouchOutside(false);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        // Padding is 28 dp top and bottom and 20 dp at the sides, all converted to pixels with the
        // screen density.
        messageView.setPadding(padding, (int) (28 * density), padding, (int) (28 * density));
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e2e2e2"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView yes = new TextView(context);
        yes.setText("确定");
        yes.setTextColor(Color.parseColor("#00A6FF"));
        yes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        yes.setGravity(Gravity.CENTER);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                } else {
                    dismiss();
                }
            }
        });
        root.addView(yes, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the rounded white root shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is 75% of the screen width, e.g. 810 px on a 1080 px screen, and its
            // height wraps the content.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
