// Stand-in for the com.csdn.view.tx view library: only the members this app calls.
package com.csdn.view.tx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button for "send the code again": start() disables it and counts down the set length,
 * showing the seconds left followed by the "after" text (e.g. "59秒后重新获取"); at zero it shows
 * the "before" text again and is enabled.
 */
public class TimeButton extends Button {

    private static final long TICK_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String textBefore = "";
    private String textAfter = "";
    private long length = 60 * 1000L;
    private long endAt;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                stop();
                return;
            }
            setText(((left + TICK_MS - 1) / TICK_MS) + textAfter);
            handler.postDelayed(this, Math.min(TICK_MS, left));
        }
    };

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Text shown while the button can be pressed; shown at once unless counting. */
    public TimeButton setTextBefore(String text) {
        textBefore = text == null ? "" : text;
        if (!counting) {
            setText(textBefore);
        }
        return this;
    }

    /** Text after the seconds left while counting down. */
    public TimeButton setTextAfter(String text) {
        textAfter = text == null ? "" : text;
        return this;
    }

    /** Length of the countdown in milliseconds. */
    public TimeButton setLenght(long lengthMs) {
        length = lengthMs;
        return this;
    }

    public void start() {
        handler.removeCallbacks(tick);
        counting = true;
        setEnabled(false);
        endAt = SystemClock.elapsedRealtime() + length;
        tick.run();
    }

    private void stop() {
        handler.removeCallbacks(tick);
        counting = false;
        setText(textBefore);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (counting) {
            stop();
        }
        super.onDetachedFromWindow();
    }
}
