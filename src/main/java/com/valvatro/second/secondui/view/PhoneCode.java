/*
 * Shows a six-digit verification code as a row of boxed cells, while a transparent EditText
 * layered over the row receives the actual typing. Each text change runs refresh, which copies one
 * character into each cell and gives a highlighted border to the next cell to fill. Clicking the
 * frame focuses that EditText and requests the soft keyboard. getPhoneCode reads the text back,
 * which may be shorter than six digits.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 短信验证码输入：一排 6 个格子各显示一位数字，当前要输入的格子边框高亮。
 * 实际输入由叠在上面、看不见的 EditText 接收；点任意位置弹出数字键盘。
 */
public class PhoneCode extends FrameLayout {

    private static final int CODE_LENGTH = 6;

    /**
     * One TextView per code position; cell i shows the i-th character of the input.
     */
    private final TextView[] cells = new TextView[CODE_LENGTH];
    private EditText input;

    public PhoneCode(Context context) {
        super(context);
        init(context);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhoneCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = (int) (44 * density);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // Zero width with weight 1 splits the row evenly among the six cells; each is 44 dp
            // tall with 4 dp of margin on both sides.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1);
            int margin = (int) (4 * density);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            row.addView(cell, lp);
            cells[i] = cell;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));

        // Added after the row, so the FrameLayout stacks it on top at the same height; its
        // transparent text and background leave only the cells visible.
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps the input at six characters, matching the cells that refresh
        // walks over.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        input.setCursorVisible(false);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(Color.TRANSPARENT);
        input.setLongClickable(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        // The first refresh sets up the empty state, with the first cell highlighted.
        refresh();
    }

    private void refresh() {
        String code = getPhoneCode();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Cells past the typed length get an empty string, which clears digits after a
            // deletion.
            cells[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            // Each refresh builds a new background for every cell, because each cell's stroke
            // colour can differ.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(4 * density);
            // The highlighted cell is the one at the typed length; when all six are filled there
            // is no cell 6, so the last cell stays highlighted. For example, "123" highlights cell
            // 3, and "123456" highlights cell 5.
            boolean current = i == code.length() || (i == CODE_LENGTH - 1 && code.length() == CODE_LENGTH);
            bg.setStroke(Math.max(1, (int) density), Color.parseColor(current ? "#00A6FF" : "#D5D5D5"));
            cells[i].setBackground(bg);
        }
    }

    public void showKeyboard() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and the keyboard request is skipped in that case.
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 已经输入的验证码（可能不满 6 位）。
     */
    public String getPhoneCode() {
        return input.getText() == null ? "" : input.getText().toString();
    }
}
