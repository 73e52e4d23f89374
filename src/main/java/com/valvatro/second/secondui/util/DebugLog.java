/*
 * Writes error-level logcat lines under one fixed tag, prefixed with the caller's class, method,
 * file and line, and writes nothing while DEBUG is false. The caller is found by position in a
 * fresh stack trace, so the prefix points at the right place only when e is called directly.
 */
package com.valvatro.second.secondui.util;

import android.util.Log;

/**
 * 调试日志：只在调试时（DEBUG 为 true）写到 logcat，调用处的类名、方法名和行号放在日志前面。
 */
public class DebugLog {

    private static final String TAG = "second";

    /**
     * 发布时改为 false，日志就不再输出。
     */
    public static boolean DEBUG = true;

    private DebugLog() {
    }

    public static void e(String message) {
        if (!DEBUG) {
            return;
        }
        Log.e(TAG, location() + message);
    }

    private static String location() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // [0] 是 location 本身，[1] 是 e，[2] 是调用 e 的地方
        if (trace.length > 2) {
            StackTraceElement caller = trace[2];
            String className = caller.getClassName();
            // Keeps the text after the last dot, e.g. a.b.Foo$1 becomes Foo$1; a name with no dot
            // gives -1 + 1 = 0 and stays whole.
            className = className.substring(className.lastIndexOf('.') + 1);
            return "[" + className + "." + caller.getMethodName() + "(" + caller.getFileName()
                    + ":" + caller.getLineNumber() + ")] ";
        }
        return "";
    }
}
