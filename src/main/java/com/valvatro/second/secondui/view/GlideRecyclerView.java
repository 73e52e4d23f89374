/*
 * Attaches one scroll listener at construction that pauses Glide requests for the view's context
 * while the list settles after a fling. It resumes them on every other scroll state, idle or
 * dragging. Before each call canUseGlide unwraps the context to its Activity and skips the call
 * when that Activity is finishing or destroyed.
 */
package com.valvatro.second.secondui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * 快速滑动（fling）时暂停 Glide 的图片请求，停下或手指拖动时恢复，滑动更流畅。
 */
public class GlideRecyclerView extends RecyclerView {

    public GlideRecyclerView(Context context) {
        super(context);
        init();
    }

    public GlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (!canUseGlide()) {
                    return;
                }
                if (newState == SCROLL_STATE_SETTLING) {
                    Glide.with(getContext()).pauseRequests();
                } else {
                    Glide.with(getContext()).resumeRequests();
                }
            }
        });
    }

    /**
     * 所在的 Activity 已经销毁时不能再用 Glide.with(context)。
     */
    private boolean canUseGlide() {
        Context context = getContext();
        // Follows the chain of wrapped contexts, such as a theme wrapper around the Activity,
        // until it reaches an Activity or a context that wraps nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context that does not lead to an Activity is treated as usable.
        return true;
    }
}
