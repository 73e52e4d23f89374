/*
 * Custom-draws a switch whose knob position is a float from 0 to 1. setChecked animates that value
 * toward the new state, and onDraw derives the track colour and the knob centre from it. onMeasure
 * supplies a default size, and blend mixes the off and on colours by that fraction.
 */
package com.valvatro.second.secondui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮（iOS 样式）：点一下切换开/关，开时底色为蓝色、圆钮在右，关时灰色、圆钮在左，
 * 切换时圆钮滑过去。setChecked / isChecked / setOnCheckedChangeListener 都是 CompoundButton 的。
 */
public class ToggleButton extends CompoundButton {

    private static final int ON_COLOR = Color.parseColor("#00A6FF");
    private static final int OFF_COLOR = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /** 圆钮的位置：0 在最左（关），1 在最右（开） */
    private float position;
    private ValueAnimator animator;

    public ToggleButton(Context context) {
        super(context);
        init();
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
        // Syncs the knob with the checked state present after construction, so a view that starts
        // checked draws with the knob on the right without animating.
        position = isChecked() ? 1 : 0;
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before super.setChecked changes the state. Setting the same value returns early
        // without touching the knob.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!changed) {
            return;
        }
        float target = checked ? 1 : 0;
        // Stops a running slide. The new one starts from the current position, so a quick double
        // tap reverses smoothly from mid-way.
        if (animator != null) {
            animator.cancel();
        }
        // Without a window or a laid-out width there is nothing to animate, so the knob jumps
        // straight to its end position.
        if (!isAttachedToWindow() || getWidth() == 0) {
            position = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50 x 30 dp. resolveSize keeps an exact size from the parent and caps the
        // default by an AT_MOST limit.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The track is at most three fifths as tall as it is wide. At 50 x 30 dp and density 2
        // that is min(60, 60) = 60 px, giving radius 30.
        float trackHeight = Math.min(h, w / 5f * 3f);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (h - trackHeight) / 2f;
        rect.set(left, top, left + w, top + trackHeight);
        float radius = trackHeight / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(OFF_COLOR, ON_COLOR, position));
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = 2 * density;
        float knobRadius = radius - inset;
        // The knob centre travels w - trackHeight. With w 100 and trackHeight 60 it moves from
        // left + 30 to left + 70.
        float cx = left + radius + (w - trackHeight) * position;
        float cy = top + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, knobRadius, paint);
    }

    /**
     * Linear mix per channel. Ratio 0.5 between E5E5E5 and 00A6FF gives red 114, green 197 and
     * blue 242, because each sum is truncated.
     */
    private static int blend(int from, int to, float ratio) {
        float inverse = 1 - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
}
