/*
 * RecyclerView that scrolls itself by posting AutoPollTask every 16 ms; each run scrolls by speed
 * pixels and reposts itself while both running and canRun are set. start sets the flags and posts
 * the first run, and stop clears running and removes the pending run. A touch removes the pending
 * run, and release reposts it. Detaching from the window removes the loop, and reattaching
 * restores it.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

/**
 * 自动向上滚动的列表（如红包、代理名单的跑马灯）：start 后每 16 毫秒滚动 speed 像素，
 * 手指按住时暂停，松开后继续；stop 停止。适配器通常把条数报成很大的数，看起来无限循环。
 */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long TIME_AUTO_POLL = 16;

    private final AutoPollTask autoPollTask;
    /**
     * running tracks start and stop; the task, the touch release and reattachment all also require
     * canRun.
     */
    private boolean running;
    private boolean canRun;
    private int speed = 2;

    public AutoPollRecyclerView(Context context) {
        this(context, null);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoPollTask = new AutoPollTask(this);
    }

    private static class AutoPollTask implements Runnable {
        /**
         * A weak reference keeps a queued task from holding on to the view once the view is no
         * longer referenced.
         */
        private final WeakReference<AutoPollRecyclerView> reference;

        AutoPollTask(AutoPollRecyclerView view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoPollRecyclerView view = reference.get();
            if (view != null && view.running && view.canRun) {
                // scrollBy moves both axes by speed; a layout manager that cannot scroll
                // horizontally ignores the x part.
                view.scrollBy(view.speed, view.speed);
                view.postDelayed(view.autoPollTask, TIME_AUTO_POLL);
            }
        }
    }

    /**
     * 以默认速度（每帧 2 像素）开始滚动。
     */
    public void start() {
        start(speed);
    }

    /**
     * 以每帧 speed 像素的速度开始滚动。
     */
    public void start(int speed) {
        // Stopping first removes any queued run, so starting again never leaves two loops posted.
        if (running) {
            stop();
        }
        this.speed = speed;
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    // Only the pending run is removed; the flags stay set so that release can
                    // resume scrolling.
                    removeCallbacks(autoPollTask);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (canRun && running) {
                    // Removing before posting keeps a second copy from being queued if one is
                    // already pending.
                    removeCallbacks(autoPollTask);
                    postDelayed(autoPollTask, TIME_AUTO_POLL);
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Posted runs are dropped on detach, and onAttachedToWindow reposts one if the view is
        // still running.
        removeCallbacks(autoPollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running && canRun) {
            postDelayed(autoPollTask, TIME_AUTO_POLL);
        }
    }
}
