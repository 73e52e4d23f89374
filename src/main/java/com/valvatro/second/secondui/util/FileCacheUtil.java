/*
 * Writes byte arrays to app-private files and reads them back as UTF-8 text. A successful write
 * also stores a version string under "addressVersion" in the "config" preferences. Every write
 * ends by posting EventMsg(32) on the greenrobot EventBus, whether or not the data was saved.
 * Reads hand back an empty string instead of throwing when the file is missing or cannot be read.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valvatro.second.secondui.bean.EventMsg;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;

public class FileCacheUtil {
    public static final String docCache = "docs_cache.json";
    /**
     * 1000 * 60 * 3 = 180,000 milliseconds, which is three minutes.
     */
    public static final int CACHE_SHORT_TIMEOUT = 1000 * 60 * 3;

    /**
     * 存数据的公共方法
     */
    public static void setCache(byte[] data, Context context, String cacheName, int MODE, String docVersion) {
        FileOutputStream out = null;
        try {
            // The MODE flag is passed straight to openFileOutput. Context.MODE_PRIVATE replaces
            // any earlier content of the file, and Context.MODE_APPEND adds to the end of it.
            out = context.openFileOutput(cacheName, MODE);
            out.write(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        } finally {
            try {
                // out is null when openFileOutput or the write fails, so the version is not
                // recorded; event 32 is still posted so a waiting screen goes on, as on a failed
                // download.
                if (out != null) {
                    out.close();
                    Log.e("downLoad", "保存成功: ");
                    // The version is only recorded after the data has been written and the stream
                    // closed without error. If close throws, both the version and the event are
                    // skipped.
                    SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                    sp.edit().putString("addressVersion", docVersion).apply();
                    EventBus.getDefault().post(new EventMsg(32));
                } else {
                    EventBus.getDefault().post(new EventMsg(32));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取数据的公共方法
     */
    public static String getCache(Context context, String cacheName) {
        StringBuilder response = new StringBuilder();
        FileInputStream in = null;
        try {
            in = context.openFileInput(cacheName);
            // The bytes are gathered first and decoded once at the end. A UTF-8 character that is
            // split across two 1024-byte chunks therefore still decodes correctly.
            byte[] buff = new byte[1024];
            int len = 0;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((len = in.read(buff)) != -1) {
                bytes.write(buff, 0, len);
            }
            // This line is only reached when the whole file has been read. A missing file or a
            // read error leaves the builder empty, so the method returns "".
            response.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response.toString();
    }

    public static String getCache1(Context context, String cacheName) {
        String json = "";
        try (FileInputStream in = context.openFileInput(cacheName)) {
            // The buffer size comes from available(), and a single read fills it. Any exception,
            // including a missing file, is swallowed and leaves json as "".
            byte[] buff = new byte[in.available()];
            in.read(buff);

            json = new String(buff, StandardCharsets.UTF_8);
        } catch (Exception e) {

        }

        return json;
    }

    public static String getCachePath(Context context) {
        // This is the folder where openFileOutput and openFileInput keep the cache files named
        // above.
        return context.getFilesDir().getAbsolutePath();
    }
}
