/*
 * Turns an EditText into a six-cell digit box. init limits input to numeric passwords of at most
 * six characters and hides the cursor, the text and the edit menus. onDraw paints a rounded
 * border, five cell dividers and one dot per entered character. onTextChanged and
 * onSelectionChanged both keep the cursor at the end, so digits are only added or removed at the
 * right. When the text grows to six characters, the OnPasswordInputFinish listener set through
 * setOnFinishInput is called.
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
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.valvatro.second.secondui.view.passwordview.OnPasswordInputFinish;

/**
 * 6 位支付密码输入框：画成一排 6 个连在一起的格子，每输入一位在格子中间画一个黑点，
 * 不显示光标和文字。只能输入数字，最多 6 位；输满时回调 OnPasswordInputFinish.inputFinish()
 * （没设监听时调用处用 TextWatcher 自己判断）。
 */
public class PasswordInputView extends AppCompatEditText {

    /**
     * Sets the length filter, the cell width and the completion check, so changing it changes all
     * three together.
     */
    private static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Corner and dot radii are in pixels, converted from dp values in init.
     */
    private float borderRadius;
    private float dotRadius;

    private OnPasswordInputFinish onPasswordInputFinish;

    public PasswordInputView(Context context) {
        super(context);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        borderRadius = 4 * density;
        dotRadius = 6 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one dp wide but never under 1 px, so the border stays visible on
        // low-density screens.
        borderPaint.setStrokeWidth(Math.max(1, density));
        borderPaint.setColor(Color.parseColor("#D5D5D5"));
        dividerPaint.setStrokeWidth(Math.max(1, density));
        dividerPaint.setColor(Color.parseColor("#D5D5D5"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);

        // A transparent background leaves onDraw's border as the only outline of the box.
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter rejects characters beyond six, so the text length never exceeds
        // PASSWORD_LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setLongClickable(false);
        setTextIsSelectable(false);
        // 不弹出复制粘贴菜单
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false from onCreateActionMode stops the selection action mode from
                // starting.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    public void setOnFinishInput(OnPasswordInputFinish onPasswordInputFinish) {
        this.onPasswordInputFinish = onPasswordInputFinish;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 光标始终在最后
        if (text != null && getSelectionStart() != text.length()) {
            // Moving the cursor during the change means the next key always lands after the last
            // digit.
            setSelection(text.length());
        }
        invalidate();
        // The lengthAfter > lengthBefore check limits the callback to the change that adds the
        // sixth digit; a deletion, or replacing six digits with six others, does not fire it.
        if (text != null && text.length() == PASSWORD_LENGTH && lengthAfter > lengthBefore
                && onPasswordInputFinish != null) {
            onPasswordInputFinish.inputFinish();
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        // Any tap or drag that moves the selection is snapped back to the end, so no digit in the
        // middle can be selected or edited.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the rectangle by half the stroke width keeps the outer half of the border
        // inside the view instead of clipped at its edges.
        float half = borderPaint.getStrokeWidth() / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);
        // For a 600 px wide view each cell is 100 px wide: dividers fall at x = 100 through 500,
        // and dots at x = 50, 150 and so on.
        float cellWidth = (float) getWidth() / PASSWORD_LENGTH;
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = cellWidth * i;
            canvas.drawLine(x, 0, x, getHeight(), dividerPaint);
        }
        int length = getText() == null ? 0 : getText().length();
        float cy = getHeight() / 2f;
        // Draws one dot per character, each centred in its cell at half the view height.
        for (int i = 0; i < length && i < PASSWORD_LENGTH; i++) {
            canvas.drawCircle(cellWidth * i + cellWidth / 2f, cy, dotRadius, dotPaint);
        }
    }
}
