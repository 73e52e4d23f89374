/*
 * Persists strings and booleans, an error-log pair and the login token in one private
 * SharedPreferences file named "sp_cache". Every public method opens that file into the shared
 * static sp on first use, from whatever Context it is given, so no separate init call is needed.
 * Each write is committed synchronously before the method returns.
 */
package com.valvatro.second.secondui.http.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存 SharedPreference
 */

public class SpUtils {

    private static final String CACHE_FILE_NAME = "sp_cache";

    /**
     * Opened once and then reused by every method; it is null only until the first call.
     */
    private static SharedPreferences sp = null;

    /**
     * 初始化sp
     */
    private static void initSp(Context context ,String sp_file_name) {
        sp = context.getSharedPreferences(sp_file_name, Context.MODE_PRIVATE);
    }

    /**
     * 设置数据
     */
    public static void setCache(Context context,String key, String value) {
        if(null == sp){
            initSp(context,CACHE_FILE_NAME);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit() writes to disk before returning, so a read made right afterwards sees the new
        // value.
        editor.commit();
    }

    /**
     * 获取数据
     */
    public static String getCache(Context context,String key) {
        if(null == sp){
            initSp(context,CACHE_FILE_NAME);
        }
        // A key that was never stored yields null, not an empty string.
        return sp.getString(key, null);
    }

    /**
     * 获取数据
     */
    public static boolean getCacheBoolean(Context context,String key) {
        if(null == sp){
            initSp(context,CACHE_FILE_NAME);
        }
        return sp.getBoolean(key, false);
    }

    /**
     * 设置数据
     */
    public static void setCache(Context context,String key, boolean value) {
        if(null == sp){
            initSp(context,CACHE_FILE_NAME);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 设置数据
     */
    public static void cacheErrorLog(Context context,String errorLog,String errorLogName) {
        if(null == sp){
            initSp(context,CACHE_FILE_NAME);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("errorLog", errorLog);
        editor.putString("errorLogName", errorLogName);
        editor.commit();
    }

    /**
     * 获取数据
     */
    public static List<String> getErrorLog(Context context) {
        if(null == sp){
            initSp(context, CACHE_FILE_NAME);
        }
        List<String> result = new ArrayList<>();
        // The list always has two entries, the log text first and its name second; a missing key
        // yields "" rather than null.
        result.add(sp.getString("errorLog", ""));
        result.add(sp.getString("errorLogName", ""));
        return result;
    }

    public static final String ACCESS_TOKEN = "access_token";

    public static boolean isLogin(Context context){
        if(null == sp) {
            initSp(context, CACHE_FILE_NAME);
        }
        // True only when a non-empty token is stored; a missing key and an empty string both count
        // as logged out. TokenHelper writes this same "access_token" key.
        return !TextUtils.isEmpty(sp.getString(ACCESS_TOKEN, ""));
    }

    public static void logOut(Context context){
        if(null == sp) {
            initSp(context, CACHE_FILE_NAME);
        }
        // Removes the key instead of blanking it; isLogin treats both states the same way.
        sp.edit().remove(ACCESS_TOKEN).commit();
    }
    public static final String SESSIONID = "sessionid";
}
