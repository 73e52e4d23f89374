/*
 * Builds and shows a centred confirmation dialog, made entirely in code, with a message and cancel
 * and confirm buttons. The Dialog and its views are created on the first showDialog and kept in
 * fields, so later calls only update text, colours and click handlers. Each showDialog resets the
 * cancel button to visible and both colours, so setCancelBtnVisible and setTxtColor only stick
 * when called after it; before the first showDialog they do nothing.
 */
package com.valvatro.second.secondui.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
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
 * 屏幕中间的确认框：一段提示文字，下面"取消"和"确定"两个按钮。点任一按钮都会关闭对话框并回调。
 * 界面在代码里搭，不用布局文件。一个实例里只保留一个 Dialog，多次 showDialog 会复用它。
 */
public class MyCenterDialogUtil {

    private final Context mContext;
    /**
     * Null until build runs, then reused for every showDialog on this instance.
     */
    private Dialog mDialog;
    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * The vertical line between the buttons; it is hidden along with the cancel button so confirm
     * fills the row alone.
     */
    private View buttonDivider;

    public MyCenterDialogUtil(Context context) {
        this.mContext = context;
    }

    public void showDialog(String title, String cancelText, String confirmText,
                           MyCenterDialogListener listener) {
        // Passing 0 for both colours selects the default grey and blue.
        showDialog(title, cancelText, confirmText, 0, 0, listener);
    }

    /**
     * @param cancelColor  取消按钮文字的颜色资源，0 表示默认的灰色
     * @param confirmColor 确定按钮文字的颜色资源，0 表示默认的蓝色
     */
    public void showDialog(String title, String cancelText, String confirmText,
                           @ColorRes int cancelColor, @ColorRes int confirmColor,
                           final MyCenterDialogListener listener) {
        if (mDialog == null) {
            build();
        }
        titleView.setText(title);
        // An empty or null label falls back to 取消 or 确定.
        cancelView.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        confirmView.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
        // Reset on every call so hiding cancel for one prompt does not carry over to the next.
        setCancelBtnVisible(View.VISIBLE);
        setTxtColor(cancelColor, confirmColor);
        // Handlers are replaced on every call, so only the latest listener receives clicks; a null
        // listener just closes the dialog.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.clickCancel();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.clickConfirm();
                }
            }
        });
        mDialog.show();
    }

    /**
     * 取消按钮的可见性（View.VISIBLE / View.GONE），可以在 showDialog 之后调。
     */
    public void setCancelBtnVisible(int visibility) {
        // cancelView is created by build, so before the first showDialog this returns without
        // effect.
        if (cancelView == null) {
            return;
        }
        cancelView.setVisibility(visibility);
        buttonDivider.setVisibility(visibility);
    }

    /**
     * 两个按钮文字的颜色资源，0 表示用默认色。
     */
    public void setTxtColor(@ColorRes int cancelColor, @ColorRes int confirmColor) {
        if (cancelView == null) {
            return;
        }
        // 0 marks the default; any other value is resolved through ContextCompat and must be a
        // colour resource id, not an ARGB value.
        cancelView.setTextColor(cancelColor == 0 ? Color.parseColor("#666666")
                : ContextCompat.getColor(mContext, cancelColor));
        confirmView.setTextColor(confirmColor == 0 ? Color.parseColor("#00A6FF")
                : ContextCompat.getColor(mContext, confirmColor));
    }

    private void build() {
        mDialog = new Dialog(mContext);
        // Must come before setContentView, as window features cannot be requested once content is
        // set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close it; the back key still can, and then neither listener
        // method is called.
        mDialog.setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        titleView = new TextView(mContext);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMinHeight(dp(90));
        titleView.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#e2e2e2"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = button();
        confirmView = button();
        buttonDivider = new View(mContext);
        buttonDivider.setBackgroundColor(Color.parseColor("#e2e2e2"));
        // Zero width with weight 1 splits the row equally; when cancel and its divider are GONE,
        // confirm takes the full width.
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded white root show its corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 75% of the screen width in pixels, e.g. 810 on a 1080-pixel screen; height
            // follows the content.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.75f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    private TextView button() {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setClickable(true);
        return view;
    }

    private int dp(float value) {
        return DensityUtil.dip2px(mContext, value);
    }

    /**
     * One method is called per button click, after the dialog has been dismissed.
     */
    public interface MyCenterDialogListener {
        void clickCancel();

        void clickConfirm();
    }
}
