// Stand-in for the RongCloud IM SDK (sight player): what the video player reports.
package io.rong.sight.player;

public interface EasyVideoCallback {
    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    /** The "sight list" button was pressed. */
    void onSightListRequest();

    /** The close button was pressed. */
    void onClose();
}
