/*
 * Each instance binds at construction to one preferences file chosen by name, readable only by
 * this app, and keeps that handle in a final field for its lifetime.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个 SharedPreferences 文件的包装：构造时按名字打开（私有模式）。
 */
public class SharedPrePro {

    private final SharedPreferences preferences;

    public SharedPrePro(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
