/*
 * Declares the callback that receives the text a user selected.
 */
package com.valvatro.second.utils.textview;

public interface OnSelectListener {
    /**
     * 选中内容回调
     */
    void onTextSelected(CharSequence text);
}
