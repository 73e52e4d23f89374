/*
 * Builds a SpannableString that colours every literal occurrence of a keyword, or a given range of
 * characters. Regex special characters in the keyword are escaped first, so the keyword is matched
 * as plain text. Matching is case-sensitive.
 */
package com.valvatro.second.secondui.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordUtil {

    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString ss = new SpannableString(text);
        keyword = escapeExprSpecialWord(keyword);
        // The text is escaped the same way so that the contains check compares like with like.
        // Matching itself runs on the unescaped ss.
        text = escapeExprSpecialWord(text);
        if (text.contains(keyword) && !TextUtils.isEmpty(keyword)) {
            try {
                // Example: "a.b" becomes the pattern a\.b, which matches "a.b" but not "axb".
                Pattern pattern = Pattern.compile(keyword);
                Matcher matcher = pattern.matcher(ss);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // A new span is made for each match. Setting the same span object again would
                    // move it instead of adding a second range.
                    ss.setSpan(new ForegroundColorSpan(color), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }
        return ss;
    }

    public static SpannableString matcherSearchTitle(int color, String text,int start,int end,int FLAG) {
        SpannableString ss = new SpannableString(text);
        // Colours the range from start up to end, with end not included. setSpan throws when the
        // range lies outside the text.
        ss.setSpan(new ForegroundColorSpan(color), start,end, FLAG);
        return ss;
    }

    private static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // Backslash comes first in this list so that the backslashes added for later
            // characters are not escaped again. Example: "(1+1)" becomes "\(1\+1\)".
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }
}
