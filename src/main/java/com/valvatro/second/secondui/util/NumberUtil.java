/*
 * Converts loosely typed values to an int with a fallback. Null and blank text give the default,
 * Number instances are truncated through intValue, and any other object is parsed from its
 * toString form.
 */
package com.valvatro.second.secondui.util;

/**
 * 数字转换。
 */
public class NumberUtil {

    private NumberUtil() {
    }

    /**
     * 把对象转成 int：数字直接取整，字符串按十进制解析（带小数的取整数部分），
     * 为 null 或解析不了时返回 defaultValue。
     */
    public static int convertToint(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Trimming first lets " 42 " parse as 42, while text that is only whitespace goes to the
        // default.
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // Fallback for decimal text: "12.9" parses to 12.9 and then truncates toward zero to
            // 12, and "-3.7" gives -3.
            try {
                return Double.valueOf(text).intValue();
            } catch (NumberFormatException e1) {
                return defaultValue;
            }
        }
    }
}
