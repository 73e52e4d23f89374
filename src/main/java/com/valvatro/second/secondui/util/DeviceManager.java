/*
 * Reports whether the device has a connected active network, read through the application-wide
 * context held by SecondApplication.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvatro.second.SecondApplication;

/**
 * 设备状态。
 */
public class DeviceManager {

    private DeviceManager() {
    }

    /**
     * 当前是否有可用的网络连接。
     */
    public static boolean hasInternet() {
        Context context = SecondApplication.mContext;
        // Before that context has been set this answers false instead of querying.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo gives null, which is also reported as false.
        return info != null && info.isConnected();
    }
}
