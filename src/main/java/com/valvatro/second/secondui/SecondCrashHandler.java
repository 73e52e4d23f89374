/*
 * The constructor captures whichever default handler exists at that moment, so an instance must be
 * built before it is installed as the default. uncaughtException first tries writeLog and swallows
 * any failure from it. It then passes the crash on, or ends the process itself when there is no
 * handler to pass it to.
 */
package com.valvatro.second.secondui;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把崩溃信息（时间、线程、设备、堆栈）追加写到应用私有目录下的
 * crash/crash-yyyyMMdd.log，然后交给原来的默认处理器（通常会结束进程）。
 */
public class SecondCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "SecondCrashHandler";

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public SecondCrashHandler(Context context) {
        // The application context is kept so that the handler does not hold an Activity for the
        // life of the process; the given context is used only when there is no application
        // context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // 构造时的默认处理器就是要交接的那个（调用处随后才把自己设为默认）
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // An earlier SecondCrashHandler is not chained to, so a second install does not log each
        // crash twice; the process is then ended directly below.
        this.defaultHandler = current instanceof SecondCrashHandler ? null : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // Catching Throwable means a failure while logging, such as an error inside writeLog,
            // cannot stop the crash from reaching the handling below.
            writeLog(thread, throwable);
        } catch (Throwable e) {
            Log.e(TAG, "failed to write crash log", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            // With no handler to pass the crash to, the process is ended here; System.exit runs
            // only if killProcess returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * 写出的文件，写不了时返回 null。
     */
    File writeLog(Thread thread, Throwable throwable) {
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        Date now = new Date();
        // The name carries only the local date, so every crash on the same day goes to the same
        // file, and opening it with append set to true adds to that file instead of overwriting
        // it.
        File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");

        StringWriter stack = new StringWriter();
        PrintWriter printer = new PrintWriter(stack);
        throwable.printStackTrace(printer);
        printer.flush();

        StringBuilder sb = new StringBuilder();
        // Each entry starts with a ==== line that holds the time to the millisecond, which marks
        // where one crash begins in the shared daily file.
        sb.append("==== ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now))
                .append(" ====\n");
        sb.append("thread: ").append(thread == null ? "?" : thread.getName()).append('\n');
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append(stack).append('\n');

        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
            writer.write(sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "failed to write crash log", e);
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
        // The full entry also goes to logcat, but only after the file write succeeded; a failed
        // write has already returned null above.
        Log.e(TAG, sb.toString());
        return file;
    }
}
