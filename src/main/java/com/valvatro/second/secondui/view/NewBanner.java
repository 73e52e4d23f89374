/*
 * Extends the banner so that a bound SwipeRefreshLayout is disabled while a finger is on the
 * banner, and its earlier enabled state is restored when the gesture ends. If no layout is bound,
 * touches pass through unchanged.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.youth.banner.Banner;

/**
 * 放在下拉刷新布局里的轮播图：手指在轮播图上时先关掉下拉刷新，松手后恢复成原来的状态，
 * 这样左右划轮播图时不会误触发刷新。
 */
public class NewBanner extends Banner {

    private SwipeRefreshLayout refreshLayout;
    private boolean refreshWasEnabled;
    private boolean touching;

    public NewBanner(Context context) {
        super(context);
    }

    public NewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (refreshLayout != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The touching flag keeps a second ACTION_DOWN, arriving before an up or
                    // cancel, from saving the already-disabled state as the state to restore.
                    if (!touching) {
                        touching = true;
                        refreshWasEnabled = refreshLayout.isEnabled();
                        refreshLayout.setEnabled(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touching) {
                        touching = false;
                        // Restores the saved value rather than true, so a layout that was disabled
                        // before the touch stays disabled.
                        refreshLayout.setEnabled(refreshWasEnabled);
                    }
                    break;
            }
        }
        // The banner itself still receives every event; this method only toggles the refresh
        // layout around the gesture.
        return super.dispatchTouchEvent(ev);
    }
}
