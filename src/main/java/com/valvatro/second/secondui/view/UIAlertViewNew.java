/*
 * Builds a two-button dialog whose layout depends on which texts are present. init runs from the
 * constructor and adds a bold title only when one is given, then the message, a divider and a row
 * of one or two equal-width buttons. Button clicks read clickListenerInterface at click time, so
 * setClicklistener may be called after construction. With a listener set, the dialog stays open
 * until the caller dismisses it; without one, either button dismisses it.
 */
package com.valvatro.second.secondui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：可选的标题、一段内容、左右两个按钮。左按钮文字为空时只显示右按钮。
 * 按钮不会自己关闭对话框，由 ClickListenerInterface 决定（通常在回调里 dismiss）。
 * 界面在代码里搭。
 */
public class UIAlertViewNew extends Dialog {

    private final String title;
    private final String message;
    private final String buttonLeftText;
    private final String buttonRightText;
    /**
     * Not final and may stay null; both buttons fall back to dismiss() in that case.
     */
    private ClickListenerInterface clickListenerInterface;

    /**
     * 没有标题，只有内容。
     */
    public UIAlertViewNew(Context context, String message, String buttonLeftText, String buttonRightText) {
        // Passes a null title, which init treats like an empty one.
        this(context, null, message, buttonLeftText, buttonRightText);
    }

    public UIAlertViewNew(Context context, String title, String message, String buttonLeftText,
                          String buttonRightText) {
        super(context);
        this.title = title;
        this.message = message;
        this.buttonLeftText = buttonLeftText;
        this.buttonRightText = buttonRightText;
        // Requested before init calls setContentView, because window features cannot be requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only taps outside are blocked; the back key still cancels through the default Dialog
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
        int padding = (int) (20 * density);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, 0);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView messageView = new TextView(context);
        messageView.setText(message);
        // Without a title the message is the main text, so it is darker and larger (16 sp instead
        // of 14 sp).
        messageView.setTextColor(Color.parseColor(TextUtils.isEmpty(title) ? "#333333" : "#666666"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextUtils.isEmpty(title) ? 16 : 14);
        messageView.setGravity(Gravity.CENTER);
        // The message area is at least 60 dp tall, so a one-word message does not make the dialog
        // flat.
        messageView.setMinHeight((int) (60 * density));
        messageView.setPadding(padding, padding, padding, padding);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e2e2e2"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The left button and its divider exist only for non-empty text; otherwise the right
        // button fills the row alone.
        if (!TextUtils.isEmpty(buttonLeftText)) {
            TextView left = button(context, buttonLeftText, "#666666");
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListenerInterface != null) {
                        clickListenerInterface.doLeft();
                    } else {
                        dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally between the buttons, with the 1 px
            // divider between them.
            buttons.addView(left, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#e2e2e2"));
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // An empty or null right text still shows a button, labelled 确定.
        TextView right = button(context, TextUtils.isEmpty(buttonRightText) ? "确定" : buttonRightText, "#00A6FF");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doRight();
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(right, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is 75% of the screen width, e.g. 810 px on a 1080 px screen, and its
            // height wraps the content.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Shared styling for both buttons; only the text and colour differ.
     */
    private static TextView button(Context context, String text, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        void doLeft();

        void doRight();
    }
}
