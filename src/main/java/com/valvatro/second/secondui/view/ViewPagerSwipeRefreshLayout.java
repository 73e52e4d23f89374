/*
 * Decides touch interception per gesture. ACTION_DOWN records the start point, MOVE events decide
 * whether the drag is horizontal, and UP or CANCEL clears the flag. Gestures not marked horizontal
 * go to SwipeRefreshLayout's own logic.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 里面有 ViewPager（或轮播图）的下拉刷新布局：手指横着划时不拦截，交给里面的 ViewPager 翻页；
 * 竖着往下拉才算下拉刷新。
 */
public class ViewPagerSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    /** 这一次手势已经判定为横向拖动 */
    private boolean dragHorizontally;

    public ViewPagerSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public ViewPagerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Smallest movement, in pixels, that counts as a drag on this device.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragHorizontally = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is horizontal it stays so until the finger lifts, even if the
                // drag later turns vertical.
                if (dragHorizontally) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // A drag counts as horizontal once it passes the slop and is wider than tall. With
                // slop 16, dx 20 and dy 5 mark it horizontal, while dx 20 and dy 30 go on to the
                // superclass.
                if (dx > touchSlop && dx > dy) {
                    dragHorizontally = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragHorizontally = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
