// Stand-in for the RongCloud IM SDK (imkit): permission checks and requests.
package io.rong.imkit.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckUtil {

    /** Whether every permission is granted. */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (permissions == null) return true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> out = new ArrayList<>();
        if (permissions != null) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) out.add(p);
            }
        }
        return out.toArray(new String[0]);
    }

    /** true when all are granted already; otherwise asks for the missing ones and returns false. */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        String[] need = missing(activity, permissions);
        if (need.length == 0) return true;
        ActivityCompat.requestPermissions(activity, need, requestCode);
        return false;
    }

    public static boolean requestPermissions(Activity activity, String[] permissions) {
        return requestPermissions(activity, permissions, 0);
    }

    /** As for an activity; the answer comes to the fragment's onRequestPermissionsResult. */
    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        String[] need = missing(fragment.getContext(), permissions);
        if (need.length == 0) return true;
        fragment.requestPermissions(need, requestCode);
        return false;
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        return requestPermissions(fragment, permissions, 0);
    }

    /** A sentence naming the permissions that were refused. */
    public static String getNotGrantedPermissionMsg(Context context, String[] permissions, int[] grantResults) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults != null && i < grantResults.length
                    ? grantResults[i] == PackageManager.PERMISSION_GRANTED
                    : ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED;
            if (granted) continue;
            String name = nameOf(permissions[i]);
            if (sb.indexOf(name) >= 0) continue;
            if (sb.length() > 0) sb.append("、");
            sb.append(name);
        }
        return "需要开启以下权限：" + sb + "。请在设置中打开。";
    }

    private static String nameOf(String permission) {
        if (permission.endsWith("CAMERA")) return "相机";
        if (permission.endsWith("RECORD_AUDIO")) return "麦克风";
        if (permission.endsWith("EXTERNAL_STORAGE")) return "存储";
        if (permission.contains("LOCATION")) return "位置";
        if (permission.endsWith("READ_CONTACTS")) return "通讯录";
        if (permission.endsWith("READ_PHONE_STATE") || permission.endsWith("CALL_PHONE")) return "电话";
        int dot = permission.lastIndexOf('.');
        return dot >= 0 ? permission.substring(dot + 1) : permission;
    }
}
