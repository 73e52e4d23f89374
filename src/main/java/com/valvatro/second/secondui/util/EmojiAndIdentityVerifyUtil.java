/*
 * Checks text for emoji-like code points and whether a name looks like a Chinese real name.
 * containsEmoji and filterEmoji share isEmojiCharacter and walk the string by code point, so a
 * surrogate pair is judged and removed as one character. The instance's context is used only by
 * filterEmoji to show its toast; the name check relies on LEGAL_NAME plus a length count.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 实名认证输入的检查：表情符号过滤和真实姓名格式。
 */
public class EmojiAndIdentityVerifyUtil {

    /**
     * 中文姓名：2 到 15 个汉字，少数民族姓名中间可以有"·"或"•"。
     */
    private static final Pattern LEGAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");

    private final Context context;

    public EmojiAndIdentityVerifyUtil(Context context) {
        this.context = context;
    }

    /**
     * 是否含有表情等非普通字符（辅助平面字符、杂项符号、变体选择符、零宽连接符等）。
     */
    public static boolean containsEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        // i moves on by one or two chars per code point, so the loop never lands inside a
        // surrogate pair.
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCharacter(int codePoint) {
        return codePoint > 0xFFFF                                   // 辅助平面（绝大多数 emoji）
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)     // 杂项符号、装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)     // 变体选择符
                || codePoint == 0x200D                              // 零宽连接符
                || codePoint == 0x20E3
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x2122;
    }

    /**
     * 去掉 source 里的表情；去掉了东西时用 tip 提示一次。
     */
    public String filterEmoji(String source, String tip) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        // Only non-matching code points are copied, so the result keeps the original order minus
        // the removed characters.
        StringBuilder buf = new StringBuilder(source.length());
        boolean removed = false;
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (isEmojiCharacter(codePoint)) {
                removed = true;
            } else {
                buf.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        // The toast shows at most once per call however many characters were removed, and only
        // when tip is non-empty.
        if (removed && !TextUtils.isEmpty(tip)) {
            ToastHelper.showToast(tip, context);
        }
        return buf.toString();
    }

    /**
     * 是否像一个真实的中文姓名。
     */
    public boolean isLegalName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String trimmed = name.trim();
        // Length counts only the Han characters: a name of two characters, a separator and three
        // characters counts 5.
        int hanCount = trimmed.replaceAll("[·•]", "").length();
        // Besides the 2 to 15 count, the pattern forbids a leading, trailing or doubled separator;
        // trim only strips surrounding whitespace first.
        return hanCount >= 2 && hanCount <= 15 && LEGAL_NAME.matcher(trimmed).matches();
    }
}
