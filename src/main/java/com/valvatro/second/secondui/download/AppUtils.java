/*
 * Reads this app's version name and version code through one shared package-manager lookup. When
 * that lookup throws NameNotFoundException, the name falls back to an empty string and the code to
 * 0.
 */
package com.valvatro.second.secondui.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息（设置页的版本号、检查更新时与服务器版本比较）。
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * 版本名，如 "1.0"；取不到时返回 ""。
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号（versionCode）；取不到时返回 0。
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info, which already holds the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
