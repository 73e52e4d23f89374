/*
 * Tracks at most one loading dialog in a static field and runs every show and dismiss on the main
 * thread, so that field is only read and written there. show resolves the context to its Activity,
 * keeps a dialog already showing over that Activity, and otherwise replaces one shown over a
 * different Activity. dismiss closes the tracked dialog only when the context resolves to its
 * owner or to no Activity at all. Window errors from Activities that are gone are caught, and the
 * field is cleared.
 */
package com.valvatro.second.server.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's "loading" spinner: one modal dialog at a time, shown over the Activity behind the
 * given context and closed by dismiss(context). Both may be called from any thread.
 */
public class LoadDialog extends Dialog {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Can be non-null yet no longer showing after the user cancels with back, because cancelling
     * does not clear it; show therefore checks isShowing.
     */
    private static LoadDialog loadDialog;

    /**
     * The Activity the dialog was built over, compared by identity to pair show and dismiss calls.
     */
    private final Activity owner;

    private LoadDialog(Activity activity, String message) {
        super(activity);
        this.owner = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = dp(activity, 20);
        layout.setPadding(pad, pad, pad, pad);
        layout.setMinimumWidth(dp(activity, 120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(activity, 8));
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(activity);
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp(activity, 40), dp(activity, 40)));

        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(activity, 10);
        layout.addView(text, textParams);

        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The transparent window leaves only the rounded, translucent black box visible over a
            // light dim.
            window.setDimAmount(0.2f);
        }
    }

    /**
     * Shows the spinner over the context's Activity, unless it is already showing there or the
     * Activity is finishing.
     */
    public static void show(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityOf(context);
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A dialog still showing over the same Activity is kept, so repeated show calls
                // create no second dialog.
                if (loadDialog != null && loadDialog.isShowing()) {
                    if (loadDialog.owner == activity) {
                        return;
                    }
                    // A dialog over another Activity is closed before the new one replaces it in
                    // the field.
                    dismissQuietly(loadDialog);
                }
                loadDialog = new LoadDialog(activity, "加载中...");
                try {
                    loadDialog.show();
                } catch (RuntimeException e) {
                    // The Activity's window is gone.
                    loadDialog = null;
                }
            }
        });
    }

    /**
     * Closes the spinner shown over the context's Activity (or the one showing, when the context
     * is not an Activity's).
     */
    public static void dismiss(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Nothing is tracked, which also covers a dismiss with no earlier show.
                if (loadDialog == null) {
                    return;
                }
                Activity activity = activityOf(context);
                // A dismiss from a different Activity leaves this spinner open; a context that
                // resolves to no Activity closes whatever is tracked.
                if (activity != null && loadDialog.owner != activity) {
                    return;
                }
                dismissQuietly(loadDialog);
                // Cleared even when dismissing threw, because dismissQuietly swallows the error,
                // so the next show starts fresh.
                loadDialog = null;
            }
        });
    }

    private static void dismissQuietly(Dialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException ignored) {
            // The window was already removed with its Activity.
        }
    }

    /**
     * Runs inline when already on the main thread. From other threads the runnable is posted to
     * the single main handler, so show and dismiss calls from one thread run in the order they
     * were made.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears. Returns null on reaching a context
     * that is not a wrapper, or a wrapper whose base is itself.
     */
    private static Activity activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        return null;
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
