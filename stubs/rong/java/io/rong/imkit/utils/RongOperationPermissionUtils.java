// Stand-in for the RongCloud IM SDK (imkit): whether a media action (camera, recording, playback) may start
// now; it may not while a phone call is going on.
package io.rong.imkit.utils;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

public class RongOperationPermissionUtils {
    public static boolean isMediaOperationPermit(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null && am.getMode() == AudioManager.MODE_IN_CALL) {
            Toast.makeText(context, "通话中，无法使用此功能", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
