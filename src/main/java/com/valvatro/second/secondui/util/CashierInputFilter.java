/*
 * Input filter for money amounts: it allows only digits and a decimal point, at most two decimals
 * after an existing point, no leading point, nothing but a point after a lone "0", and totals up
 * to Integer.MAX_VALUE. A rejected edit returns an empty string or the replaced text. An accepted
 * edit returns the replaced text followed by the new characters.
 */
package com.valvatro.second.secondui.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {

    Pattern mPattern;

    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = 2;    //小数最多几位
    private static final int MAX_VALUE = Integer.MAX_VALUE;//最大金额


    public CashierInputFilter() {
        // Matches strings made only of digits and points.
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //source：新输入的字符串
        //start：新输入的字符串起始下标，一般为0
        //end：新输入的字符串终点下标，一般为source长度
        //dest：输入之前文本输入框中的内容
        //dstart：原内容中被替换区域的起始下标
        //dend：原内容中被替换区域的终点下标


        String inputText = source.toString();
        String deset = dest.toString();
        //验证删除等按键
        if (TextUtils.isEmpty(inputText)) {
            // An empty source is a deletion, and returning "" lets it go through.
            return "";
        }

        //验证小数点精度，保证小数点后只能输入两位
        Matcher matcher = mPattern.matcher(source);
        if (deset.contains(POINTER)) {//已有小数点
            if (!matcher.matches()) {//输入的不是数字或小数点
                return "";
            }
            if (POINTER.equals(source.toString())) {//再次输入"."
                return "";
            }
            //验证输入金额的小数位数
            if (dend - deset.indexOf(POINTER) > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        } else {        //没有小数点的情况
            if (!matcher.matches()) {//输入的不是数字或小数点
                return "";
            }
            if (POINTER.equals(source.toString()) &&
                    TextUtils.isEmpty(deset)) {//第一个输入小数点
                return "";
            }
            // With dest "0", typing "5" is rejected but "." is allowed, giving "0.".
            if (!POINTER.equals(source.toString()) && ZERO.equals(deset)) {//已输入0时只能再输入小数点
                return "";
            }
        }

        //验证输入最大金额
        try {
            // Checks dest with the input appended, e.g. "2147483647" plus "1" exceeds MAX_VALUE
            // and is rejected.
            if (Double.parseDouble(deset + inputText) > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
        } catch (NumberFormatException e) {
            // Text that cannot be parsed as a number keeps the old content.
            return dest.subSequence(dstart, dend);
        }

        return dest.subSequence(dstart, dend) + inputText;
    }
}
