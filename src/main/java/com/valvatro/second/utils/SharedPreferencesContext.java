package com.valvatro.second.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the application context and the "config" preferences (userid, loginToken, loginnickname...)
 * once SecondApplication has called init, so code without a Context of its own can reach them.
 */
public class SharedPreferencesContext {

    private static SharedPreferencesContext sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private SharedPreferencesContext(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Called once from SecondApplication.onCreate; later calls keep the first instance.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (SharedPreferencesContext.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferencesContext(context);
                }
            }
        }
    }

    /**
     * Null until init has run.
     */
    public static SharedPreferencesContext getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }
}
