package com.valvatro.second.server.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small device helpers.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Whether a network connection is up (or being brought up).
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        } catch (SecurityException e) {
            // Without the network-state permission the check cannot be made; let the request try.
            return true;
        }
    }
}
