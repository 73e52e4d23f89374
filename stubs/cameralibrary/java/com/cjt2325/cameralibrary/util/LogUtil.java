// Stand-in for CameraLibrary (com.cjt2325.cameralibrary): only the members this app calls.
package com.cjt2325.cameralibrary.util;

import android.util.Log;

/** Error logging under the library's tag. */
public class LogUtil {

    private static final String TAG = "CJT";

    private LogUtil() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
