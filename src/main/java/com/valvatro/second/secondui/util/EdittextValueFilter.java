/*
 * An InputFilter for amount fields that checks each typed character against the whole text it
 * would produce and keeps only the ones that fit the rules.
 */
package com.valvatro.second.secondui.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 数量输入框的过滤器：只能输入数字和一个小数点，小数最多 2 位，不能以多个 0 开头；
 * 先输入小数点时自动补成 "0."。
 */
public class EdittextValueFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder accepted = new StringBuilder();
        // before and after are the parts of the field outside the replaced range, so each check
        // sees the complete candidate text.
        String before = dest.subSequence(0, dstart).toString();
        String after = dest.subSequence(dend, dest.length()).toString();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c != '.' && (c < '0' || c > '9')) {
                continue;
            }
            String candidatePrefix = before + accepted;
            String whole = candidatePrefix + c + after;
            if (c == '.') {
                // A second dot anywhere in the result is dropped.
                if (whole.indexOf('.') != whole.lastIndexOf('.')) {
                    continue;
                }
                // A dot placed in front of more than two digits is refused: typing a dot at the
                // start of 123 would leave three decimals.
                if (whole.length() - whole.indexOf('.') - 1 > DECIMAL_DIGITS) {
                    continue;
                }
                // A dot into an empty prefix becomes 0., which also makes the result differ from
                // source below.
                if (candidatePrefix.isEmpty()) {
                    accepted.append("0.");
                    continue;
                }
            } else {
                // 不允许 "00"、"05" 这样的开头
                if (candidatePrefix.equals("0")) {
                    // After a lone leading 0 only a dot may follow, so typing 5 after 0 is
                    // dropped.
                    continue;
                }
                int dot = whole.indexOf('.');
                // Example: field 1.23 and typing 4 at the end gives 1.234, three digits after the
                // dot, so the 4 is dropped.
                if (dot >= 0 && whole.length() - dot - 1 > DECIMAL_DIGITS) {
                    continue;
                }
            }
            accepted.append(c);
        }
        // Returning null tells the framework to keep source unchanged; any other return replaces
        // it, and an empty string removes the typed input.
        if (accepted.length() == end - start && accepted.toString().equals(source.subSequence(start, end).toString())) {
            // 全部接受，保持原来的文字（含样式）
            return null;
        }
        return accepted.toString();
    }
}
