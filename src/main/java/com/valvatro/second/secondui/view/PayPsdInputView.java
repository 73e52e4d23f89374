/*
 * Provides a six-cell numeric password box that draws a rounded border, cell dividers and one dot
 * per digit instead of showing the text. onTextChanged keeps the cursor at the end. Once the sixth
 * digit is typed, it reports the password to the onPasswordListener: inputFinished when no
 * comparison password is set, otherwise onEqual or onDifference depending on the comparison.
 * setComparePassword stores the listener and the comparison value, cleanPsd empties the box, and
 * getPasswordString reads the text back.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 支付密码输入框（对话框里用）：6 个格子，输入一位画一个圆点，不显示光标和文字，只能输入数字。
 * 输满 6 位时回调 onPasswordListener.inputFinished；设了要比较的密码时，再按是否相同回调
 * onEqual 或 onDifference（用于"再输一次确认"）。
 */
public class PayPsdInputView extends AppCompatEditText {

    private static final int MAX_COUNT = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float radius;
    private float dotRadius;

    private String comparePassword;
    private onPasswordListener listener;

    public PayPsdInputView(Context context) {
        super(context);
        init();
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayPsdInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        dotRadius = 5 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1, density));
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dividerPaint.setStrokeWidth(Math.max(1, density));
        dividerPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#333333"));
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps the text at MAX_COUNT, so the completion check in onTextChanged can only
        // match when the length reaches exactly six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setLongClickable(false);
    }

    /**
     * 只要输满时的回调。
     */
    public void setComparePassword(onPasswordListener listener) {
        // Leaves any comparePassword set by an earlier call in place, so the next full entry still
        // goes to onEqual or onDifference.
        this.listener = listener;
    }

    /**
     * 输满时还要和 comparePassword 比较。
     */
    public void setComparePassword(String comparePassword, onPasswordListener listener) {
        // A null or empty comparePassword sends a full entry to inputFinished instead of the
        // comparison callbacks.
        this.comparePassword = comparePassword;
        this.listener = listener;
    }

    /**
     * 清空已经输入的密码。
     */
    public void cleanPsd() {
        // Clearing passes through onTextChanged with length zero, which redraws without dots and
        // fires no callback.
        setText("");
    }

    public String getPasswordString() {
        // Returns an empty string rather than null when there is no text.
        return getText() == null ? "" : getText().toString();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text != null && getSelectionStart() != text.length()) {
            setSelection(text.length());
        }
        invalidate();
        // Returns early unless the text has just grown to exactly six characters and a listener is
        // set; deleting, or replacing six digits with six others, reports nothing.
        if (text == null || text.length() != MAX_COUNT || lengthAfter <= lengthBefore || listener == null) {
            return;
        }
        String password = text.toString();
        if (comparePassword == null || comparePassword.isEmpty()) {
            listener.inputFinished(password);
        } else if (comparePassword.equals(password)) {
            // Example: with comparePassword "123456", an entry of "123456" calls onEqual, and
            // "123457" calls onDifference("123456", "123457").
            listener.onEqual(password);
        } else {
            listener.onDifference(comparePassword, password);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The half-stroke inset keeps the border from being clipped at the view edges.
        float half = borderPaint.getStrokeWidth() / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        // Cells divide the width evenly; a 480 px view gives 80 px cells, with dividers at 80
        // through 400 and dots at 40, 120 and so on.
        float cell = (float) getWidth() / MAX_COUNT;
        for (int i = 1; i < MAX_COUNT; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), dividerPaint);
        }
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < length && i < MAX_COUNT; i++) {
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, dotRadius, dotPaint);
        }
    }

    /**
     * Completion callbacks; which one fires depends on whether a comparison password is set and
     * whether it matches.
     */
    public interface onPasswordListener {
        /** 比较的两次密码不同 */
        void onDifference(String oldPsd, String newPsd);

        /** 比较的两次密码相同 */
        void onEqual(String psd);

        /** 输满 6 位 */
        void inputFinished(String inputPsd);
    }
}
