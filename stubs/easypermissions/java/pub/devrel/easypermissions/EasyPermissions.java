// Stand-in for EasyPermissions (pub.devrel.easypermissions) on the support library 28: only the members this app calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions with callbacks.
 * requestPermissions asks the system for the permissions still missing (first showing the
 * rationale when the system says one should be shown); the activity must hand its
 * onRequestPermissionsResult on to {@link #onRequestPermissionsResult}, which reports the outcome
 * to every receiver that implements {@link PermissionCallbacks}. Only request codes that went
 * through requestPermissions are reported, so an activity's own permission requests are left alone.
 */
public class EasyPermissions {

    /** Reports which of the requested permissions were granted and which denied. */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private static final Set<Integer> pendingRequestCodes = new HashSet<>();

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for perms. When they are all granted already, the activity (if it implements
     * PermissionCallbacks) is told so at once. When the system advises a rationale for any of
     * them, the rationale is shown first: OK goes on to the request, Cancel reports all as denied.
     */
    public static void requestPermissions(final Activity activity, String rationale,
                                          final int requestCode, final String... perms) {
        if (hasPermissions(activity, perms)) {
            int[] granted = new int[perms.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            dispatch(requestCode, perms, granted, activity);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (showRationale && rationale != null && !rationale.isEmpty()) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask(activity, requestCode, perms);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int[] denied = new int[perms.length];
                            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                            dispatch(requestCode, perms, denied, activity);
                        }
                    })
                    .show();
        } else {
            ask(activity, requestCode, perms);
        }
    }

    private static void ask(Activity activity, int requestCode, String[] perms) {
        synchronized (pendingRequestCodes) {
            pendingRequestCodes.add(requestCode);
        }
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /**
     * To be called from the activity's onRequestPermissionsResult with the activity (or any other
     * PermissionCallbacks) as receiver. Codes not requested through requestPermissions are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object... receivers) {
        synchronized (pendingRequestCodes) {
            if (!pendingRequestCodes.remove(requestCode)) {
                return;
            }
        }
        dispatch(requestCode, permissions, grantResults, receivers);
    }

    private static void dispatch(int requestCode, String[] permissions, int[] grantResults,
                                 Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /**
     * True when one of perms is denied and the system no longer offers to ask for it
     * ("don't ask again"); meaningful after a denial, as in onPermissionsDenied.
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }
}
