package com.valvatro.second.secondui.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one horizontally scrolling child (the group tab's card strip). Once the child can scroll no
 * further to the right, dragging on pulls it aside; letting go after a pull of at least
 * {@link #RELEASE_DISTANCE_DP} tells the OnReleaseListener (the group tab then opens the group
 * finder), and the child slides back either way.
 */
public class HorizontalScrollView extends FrameLayout {

    /** How far (dp) the strip must be pulled past its end for a release to count. */
    public static final int RELEASE_DISTANCE_DP = 60;
    /** The strip follows the finger at this fraction of the pull. */
    private static final float DAMPING = 0.5f;

    public interface OnReleaseListener {
        void onRelease();
    }

    private OnReleaseListener onReleaseListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean pulling;

    public HorizontalScrollView(Context context) {
        this(context, null);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnReleaseListener(OnReleaseListener listener) {
        this.onReleaseListener = listener;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A leftward drag on a child already at its right end becomes a pull.
                if (child != null && -dx > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && !child.canScrollHorizontally(1)) {
                    pulling = true;
                    downX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = content();
        if (child == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                pulling = true;
                child.setTranslationX(Math.min(0, ev.getX() - downX) * DAMPING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = -child.getTranslationX();
                child.animate().translationX(0).setDuration(200).start();
                boolean released = pulling && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && pulled >= RELEASE_DISTANCE_DP * getResources().getDisplayMetrics().density;
                pulling = false;
                if (released && onReleaseListener != null) {
                    onReleaseListener.onRelease();
                }
                return true;
            default:
                return true;
        }
    }
}
