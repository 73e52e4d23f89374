/*
 * A TextWatcher that cuts an Editable back to maxLength chars after each change and, when an
 * EditText is bound, moves its cursor to the cut point.
 */
package com.valvatro.second.secondui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入长度的 TextWatcher：超过 maxLength 个字符时把多出来的部分删掉，光标放到末尾。
 * 先 setEditText 再 addTextChangedListener；子类覆盖 afterTextChanged 时先调 super。
 */
public class EditTextWatcher implements TextWatcher {

    private final int maxLength;
    private EditText editText;

    public EditTextWatcher(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setEditText(EditText editText) {
        // Optional; without it the text is still cut, but no cursor is moved.
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A maxLength of zero or less turns the limit off.
        if (maxLength <= 0 || s.length() <= maxLength) {
            return;
        }
        int end = maxLength;
        // 不把一个代理对（如表情）从中间切开
        if (Character.isHighSurrogate(s.charAt(end - 1))) {
            end--;
        }
        // Deleting here fires the watcher again; that second pass finds the length within the
        // limit and returns at once.
        s.delete(end, s.length());
        if (editText != null) {
            editText.setSelection(Math.min(end, editText.length()));
        }
    }
}
