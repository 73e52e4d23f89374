/*
 * Reads a text file from the app's assets into one string, adding "\n" after each line.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class InputTxtStringUtil {
    /**
     * 将asset目录下的txt文件中的string获取到
     */
    public static String getStrings(Context context, String fileName) {
        StringBuilder result = new StringBuilder();
        try {

            BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops the line ending, so a file without a final newline still gets
                // one, and "\r\n" endings become "\n".
                result.append(line + "\n");
            }
            br.close();
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing or unreadable asset gives null, while an empty file gives "". Callers have to
        // tell the two apart.
        return null;
    }
}
