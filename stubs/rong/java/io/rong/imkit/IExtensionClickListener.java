// Stand-in for the RongCloud IM SDK (imkit): what the chat input bar reports to the conversation view.
package io.rong.imkit;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

public interface IExtensionClickListener {
    /** The send button was pressed with this text. */
    void onSendToggleClick(View v, String text);

    /** Called before the plugin board opens or closes. */
    void onPluginToggleClick(View v, ViewGroup extensionBoard);

    /** Called before the emoticon board opens or closes. */
    void onEmoticonToggleClick(View v, ViewGroup extensionBoard);

    /** Pictures (type 1) and videos (type 3) the user picked, by path or Uri. */
    void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean isFullImage);
}
