/*
 * Builds a menu dialog that sits at the bottom of the screen, entirely in code. The constructor
 * stacks full-width 50dp text rows in a vertical LinearLayout. It separates them with 1px grey
 * lines and, before the optional cancel row, a 6dp gap that shows the grey root background. The
 * window is then made transparent, pinned to the bottom and stretched full width with its decor
 * padding removed, so the rows run edge to edge. The setters attach click listeners to the rows
 * made here; the save and cancel rows exist only when their text was non-null at construction.
 */
package com.valvatro.second.server.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu that slides up from the bottom of the screen with up to four entries:
 * <ul>
 * <li>(confirm, middle): two entries, e.g. "删除" / "取消";</li>
 * <li>(confirm, middle, cancel): two entries and a separate cancel entry at the bottom, e.g.
 * "拍照" / "从手机相册选择" / "取消";</li>
 * <li>(confirm, middle, cancel, save): the same with a third entry, e.g. "保存图片", under
 * the middle one.</li>
 * </ul>
 * The cancel entry closes the menu unless a cancel listener is set; the other entries do what
 * their listener does (callers close the menu themselves).
 */
public class BottomMenuDialog extends Dialog {

    private final TextView confirmView;
    private final TextView middleView;
    /**
     * saveView and cancelView are null when their text was null at construction, which is why
     * their setters check for null while the confirm and middle setters do not.
     */
    private final TextView saveView;
    private final TextView cancelView;

    public BottomMenuDialog(Context context, String confirmText, String middleText) {
        this(context, confirmText, middleText, null, null);
    }

    public BottomMenuDialog(Context context, String confirmText, String middleText, String cancelText) {
        this(context, confirmText, middleText, cancelText, null);
    }

    /**
     * Row order is confirm, middle, save, then the gap and cancel; confirm gets no divider above
     * because it is the first row.
     */
    public BottomMenuDialog(Context context, String confirmText, String middleText, String cancelText, String saveText) {
        super(context);
        // Must run before setContentView, since Android throws when a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFEFEFF4);

        confirmView = addEntry(root, confirmText, false);
        middleView = addEntry(root, middleText, true);
        // Save goes under middle with its own divider and before the cancel gap.
        saveView = saveText != null ? addEntry(root, saveText, true) : null;
        if (cancelText != null) {
            View gap = new View(context);
            root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(6)));
            cancelView = addEntry(root, cancelText, false);
            // Default cancel behaviour only; setCancelListener replaces this listener, so a custom
            // cancel listener must dismiss the dialog itself.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            cancelView = null;
        }
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // A transparent background and zero decor padding remove the default dialog frame and
            // insets, so the rows reach the screen edges.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // MATCH_PARENT stretches the window across the screen; WRAP_CONTENT keeps it only as
            // tall as its rows.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void setMiddleListener(View.OnClickListener listener) {
        middleView.setOnClickListener(listener);
    }

    public void setSaveListener(View.OnClickListener listener) {
        if (saveView != null) {
            saveView.setOnClickListener(listener);
        }
    }

    public void setCancelListener(View.OnClickListener listener) {
        if (cancelView != null) {
            cancelView.setOnClickListener(listener);
        }
    }

    /**
     * Appends an optional 1px divider, then a 50dp row whose background turns light grey while
     * pressed. The pressed state is added first because StateListDrawable uses the first matching
     * state, and the empty state set matches everything.
     */
    private TextView addEntry(LinearLayout root, String text, boolean lineAbove) {
        Context context = root.getContext();
        if (lineAbove) {
            View line = new View(context);
            line.setBackgroundColor(0xFFDDDDDD);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFF333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setClickable(true);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFE5E5E5));
        background.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        view.setBackground(background);
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return view;
    }

    /**
     * Converts dp to whole pixels by truncation; for example, 6dp at density 2.0 gives 12px.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }
}
