/*
 * Caps one EditText's text at a weighted length: characters 1 to 126 count as half, all others as
 * one, and the total is rounded. After each edit it deletes characters until the text fits, puts
 * the cursor back and tells an optional listener whether any text remains. It must be added to the
 * same EditText given to the constructor, because it removes itself from that view and adds itself
 * back.
 */
package com.valvatro.second.secondui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Set content limit words
 */

public class SetMaxLengthWatcher implements TextWatcher {
    private EditText editText;
    private int max;
    private onListener onListener;

    public SetMaxLengthWatcher(EditText editText, int max) {
        this.editText = editText;
        this.max = max;
    }

    private int editStart;
    private int editEnd;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editStart = editText.getSelectionStart();
        editEnd = editText.getSelectionEnd();

        // Removing the watcher first keeps the deletions below from calling afterTextChanged
        // again; it is added back after trimming.
        editText.removeTextChangedListener(this);
        // Removes one character before the cursor per pass until the weighted length fits. It
        // trims at the cursor, or at the end of the text once nothing precedes the cursor.
        while ((calculateLength(s.toString())) > max) {
            if (editStart > 0) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            } else {
                s.delete(s.length() - 1, s.length());
            }
        }
        // The cursor goes to the adjusted start, so it stays just after the last kept character
        // that came before it.
        editText.setSelection(editStart);
        editText.addTextChangedListener(this);
        // The listener gets true when text remains after trimming and false when the field is
        // empty.
        if (onListener != null) {
            if (s.toString().length() > 0)
                onListener.listener(true);
            else
                onListener.listener(false);
        }
    }

    /**
     * Example: "ab" weighs 0.5 + 0.5 = 1, while "abc" weighs 1.5 and Math.round makes it 2. With
     * max 1, "abc" loses one character and stops at "ab". A single character outside 1 to 126
     * weighs 1 on its own.
     */
    private long calculateLength(CharSequence s) {
        double valueLength = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0 && c < 127)
                valueLength += 0.5;
            else
                valueLength += 1;
        }
        return Math.round(valueLength);
    }

    public void setListener(onListener onListener) {
        this.onListener = onListener;
    }

    public interface onListener {
        void listener(boolean isClear);
    }
}
