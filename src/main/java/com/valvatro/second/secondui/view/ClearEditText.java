/*
 * Adds a tappable clear button as the right compound drawable of an EditText, shown only while the
 * field has focus and holds text. init takes the right drawable set in the layout, or builds an
 * 18dp ClearIcon, then hides it. The text watcher and onFocusChanged both toggle it through
 * setClearIconVisible, which keeps the other three compound drawables as they were. onTouchEvent
 * empties the field when a touch is released over the icon's strip at the right edge.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：有文字且获得焦点时右边显示一个圆形的"×"，点它清空内容。
 * 没有在布局里设右侧图标时，按钮在代码里画出来。
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;
    /**
     * Copy of the focus state kept by onFocusChanged, so typing only shows the icon while focused.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 of getCompoundDrawables (left, top, right, bottom) is the right slot.
        clearDrawable = drawables[2];
        if (clearDrawable == null) {
            int size = (int) (18 * getResources().getDisplayMetrics().density);
            clearDrawable = new ClearIcon(size);
        }
        // setCompoundDrawables uses the drawable's current bounds as they are, so they must be set
        // here or the icon would draw with zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // The icon starts hidden, including one given in the layout, until the field has both
        // focus and text.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        hasFocus = focused;
        setClearIconVisible(focused && getText() != null && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is non-null only while the clear icon is shown, so taps are ignored when
        // it is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit zone starts one icon width left of the right padding edge and runs to the
            // view's right edge; the vertical position is not checked. For example, width 600,
            // right padding 30 and icon 54 give x between 516 and 600.
            boolean touchable = event.getX() > right - clearDrawable.getBounds().width()
                    && event.getX() < getWidth();
            if (touchable) {
                // Setting empty text triggers the watcher, which hides the icon again.
                setText("");
            }
        }
        // The event still goes to the EditText, so the same tap also moves the cursor or takes
        // focus as usual.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    /**
     * 灰色圆底上一个白色的"×"。
     */
    private static class ClearIcon extends Drawable {

        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClearIcon(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // For a 54 px icon, r = 27: the cross stroke is 5.4 px and each arm reaches 10.8 px
            // from the center.
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#C4C4C4"));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(r / 5f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle stay transparent.
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
