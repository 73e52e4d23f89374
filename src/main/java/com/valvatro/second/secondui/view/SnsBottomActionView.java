package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valvatro.second.R;

/**
 * Bottom comment and like buttons
 */

public class SnsBottomActionView extends FrameLayout {

    private AppCompatTextView tvComments;//comment button
    private AppCompatTextView tvPraise;//Like button

    public SnsBottomActionView(@NonNull Context context) {
        this(context, null);
    }

    public SnsBottomActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SnsBottomActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The layout must provide tv_comments and tv_praise. The setters skip their work when
        // either view is missing.
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.sns_bottom_action_view, this);
        tvComments = findViewById(R.id.tv_comments);
        tvPraise = findViewById(R.id.tv_praise);
    }

    /**
     * Set number of comments
     *
     * @param count count
     */
    public void setCommentCount(String count) {
        // The count is shown exactly as given, so any formatting is up to the caller.
        if (tvComments != null)
            tvComments.setText(count);
    }

    /**
     * Set number of likes
     *
     * @param count count
     */
    public void setPraiseCount(String count) {
        if (tvPraise != null)
            tvPraise.setText(count);
    }

    /**
     * Set whether it is liked
     *
     * @param isPraise is like
     */
    public void setPraise(boolean isPraise) {
        // The icon goes on the start side, which is the right side in RTL layouts, and is sized to
        // its intrinsic bounds. Passing null for the other sides clears any drawables that were
        // set there.
        Drawable drawable = getResources().getDrawable(isPraise ? R.drawable.icon_islike : R.drawable.ic_praise);
        if (null != drawable && null != tvPraise)
            tvPraise.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Set click comment events
     *
     * @param onCommentClick click commentevent
     */
    public void setOnCommentClick(OnClickListener onCommentClick) {
        // A later call replaces the earlier listener.
        if (tvComments != null)
            tvComments.setOnClickListener(onCommentClick);
    }

    /**
     * Set click like events
     *
     * @param onPraiseClick click praiseevent
     */
    public void setOnPraiseClick(OnClickListener onPraiseClick) {
        if (tvPraise != null)
            tvPraise.setOnClickListener(onPraiseClick);
    }
}
