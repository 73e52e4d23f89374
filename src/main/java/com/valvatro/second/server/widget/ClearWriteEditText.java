/*
 * Adds a clear button to a text field by controlling the right compound drawable slot. init picks
 * the drawable; the field then listens to its own focus and text changes and fills the slot only
 * while it is focused and non-empty. Releasing a touch over the right end empties the text, and
 * the resulting text change hides the button again. The field registers itself as its own focus
 * listener, so a listener set from outside is stored and called after it.
 */
package com.valvatro.second.server.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text; tapping
 * the button empties the field.
 */
public class ClearWriteEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Kept in a field because the right slot is emptied whenever the button is hidden.
     */
    private Drawable clearDrawable;

    /**
     * The overridden setter stores callers' focus listeners here instead of replacing this view's
     * own listener.
     */
    private OnFocusChangeListener extraFocusListener;

    public ClearWriteEditText(Context context) {
        super(context);
        init();
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A right drawable already given by layout or style is reused as the button; otherwise an 18dp
     * drawn icon is made. Bounds must be set here because setCompoundDrawables, unlike the
     * intrinsic-bounds variant, draws with whatever bounds the drawable already has.
     */
    private void init() {
        Drawable right = getCompoundDrawables()[2];
        if (right == null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                    getResources().getDisplayMetrics());
            right = new ClearIcon(size);
        }
        clearDrawable = right;
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Calls the superclass setter directly, because this class's override only stores the
        // listener.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        // Starts hidden; the first focus while text is present shows it.
        setClearIconVisible(false);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The clear button needs the focus events; another listener is called after it.
        extraFocusListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reacts only while the button is shown, that is, while the right slot is filled.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit zone runs from the icon's left edge minus the drawable padding to the view's
            // right edge, so it includes the right padding. For example, width 300, right padding
            // 10, icon 54 and drawable padding 6 give x from 230 to 300.
            int left = right - clearDrawable.getBounds().width() - getCompoundDrawablePadding();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                setText("");
                // Returning true consumes the release, so the superclass does not also handle it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && length() > 0);
        if (extraFocusListener != null) {
            extraFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // This signature also overrides TextView.onTextChanged, which the superclass can call
        // during construction before init has set clearDrawable; the null check covers that call.
        if (clearDrawable != null) {
            setClearIconVisible(hasFocus() && s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only the right slot.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    /**
     * A grey disc with a white cross.
     */
    private static class ClearIcon extends Drawable {
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClearIcon(int size) {
            this.size = size;
        }

        /**
         * Draws relative to the current bounds: a disc whose radius is half the shorter side, and
         * a cross whose arms reach 40% of that radius from the centre, stroked at a fifth of it.
         * For an 18dp icon at density 2 (36px), r is 18, the arms span plus or minus 7.2 and the
         * stroke is 3.6.
         */
        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            float cx = getBounds().left + w / 2f;
            float cy = getBounds().top + h / 2f;
            float r = Math.min(w, h) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFBBBBBB);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(r / 5f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        /**
         * init sizes the bounds from these values, which makes the icon square.
         */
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
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        /**
         * Reported as translucent because the area around the disc stays transparent.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
