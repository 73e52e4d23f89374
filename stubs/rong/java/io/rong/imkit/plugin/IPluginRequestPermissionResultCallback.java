// Stand-in for the RongCloud IM SDK (imkit): the answer to RongExtension.requestPermissionForPluginResult.
package io.rong.imkit.plugin;

import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginRequestPermissionResultCallback {
    /** @return whether the plugin handled the result */
    boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode,
                                      String[] permissions, int[] grantResults);
}
