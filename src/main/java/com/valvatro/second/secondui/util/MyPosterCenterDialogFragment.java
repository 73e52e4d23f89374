/*
 * A DialogFragment that builds, in code, a titled list of four placement options and reports the
 * tapped one as a 1-based number. onCreateDialog strips the title bar, onCreateView lays out the
 * title and one row per OPTIONS entry with a divider above each, and onStart sizes the window once
 * the dialog has its content. The listener is held only in a field set through
 * setMyPosterDialogListener.
 */
package com.valvatro.second.secondui.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 领取广告时选择放到哪里：个人资料（1）、朋友圈（2）、普通群（3）、商家群（4）。
 * 选中一项后关闭，把编号交给 MyPosterDialogListener.clickConfirm。界面在代码里搭。
 */
public class MyPosterCenterDialogFragment extends DialogFragment {

    /**
     * The order defines the numbers passed to the listener: index 0 becomes 1, so reordering
     * changes what callers receive.
     */
    private static final String[] OPTIONS = {"个人资料", "朋友圈", "普通群", "商家群"};

    /**
     * May be null; a tap then only closes the dialog.
     */
    private MyPosterDialogListener listener;

    public void setMyPosterDialogListener(MyPosterDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Done on the fresh dialog before the fragment sets its view, since a window feature must
        // be requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        TextView title = new TextView(getContext());
        title.setText("选择广告投放位置");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));

        for (int i = 0; i < OPTIONS.length; i++) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#e2e2e2"));
            // A 1px divider sits above every option, so the title is also separated from the first
            // row.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            // Captured per row so each handler reports its own number, e.g. the third row (i = 2)
            // reports 3.
            final int position = i + 1;
            TextView option = new TextView(getContext());
            option.setText(OPTIONS[i]);
            option.setTextColor(Color.parseColor("#00A6FF"));
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            option.setGravity(Gravity.CENTER);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener is called.
                    dismiss();
                    if (listener != null) {
                        listener.clickConfirm(position);
                    }
                }
            });
            root.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        return root;
    }

    /**
     * Runs each time the fragment starts, after the dialog has its content, so the width set here
     * (75% of screen width, height wrapping content) replaces the default; the transparent
     * background lets the rounded corners show.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is used without a dialog, and the sizing is skipped
        // then.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private int dp(float value) {
        return DensityUtil.dip2px(getContext(), value);
    }

    public interface MyPosterDialogListener {
        /**
         * @param position 1 个人资料，2 朋友圈，3 普通群，4 商家群
         */
        void clickConfirm(int position);
    }
}
