// Stand-in for the RongCloud IM SDK (sight player): a (framework) fragment that plays one video in an
// EasyVideoPlayer; close finishes the hosting activity.
package io.rong.sight.player;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class PlaybackVideoFragment extends Fragment implements EasyVideoCallback {
    private static final String ARG_URI = "output_uri";
    private static final String ARG_LOCAL = "local_path";
    private static final String ARG_TARGET = "target_id";
    private static final String ARG_SIGHT_LIST = "show_sight_list";
    private static final String ARG_FROM_SIGHT_LIST = "from_sight_list";

    private EasyVideoPlayer player;

    /**
     * @param uri           the video's Uri or path
     * @param localPath     a local copy, played instead of uri when given
     * @param targetId      the conversation the video belongs to (may be null)
     * @param showSightList whether the player shows its "sight list" button
     * @param fromSightList whether it was opened from that list
     */
    public static PlaybackVideoFragment newInstance(String uri, String localPath, String targetId,
                                                    boolean showSightList, boolean fromSightList) {
        PlaybackVideoFragment f = new PlaybackVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URI, uri);
        args.putString(ARG_LOCAL, localPath);
        args.putString(ARG_TARGET, targetId);
        args.putBoolean(ARG_SIGHT_LIST, showSightList);
        args.putBoolean(ARG_FROM_SIGHT_LIST, fromSightList);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        player = new EasyVideoPlayer(inflater.getContext());
        player.setCallback(this);
        return player;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        player.getImageViewSightList().setVisibility(args.getBoolean(ARG_SIGHT_LIST) ? View.VISIBLE : View.GONE);
        String local = args.getString(ARG_LOCAL);
        String uri = local != null ? local : args.getString(ARG_URI);
        if (uri != null) {
            Uri u = Uri.parse(uri);
            player.setSource(u.getScheme() == null ? Uri.fromFile(new java.io.File(uri)) : u);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) player.pause();
    }

    @Override
    public void onDestroyView() {
        if (player != null) player.release();
        super.onDestroyView();
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        Activity a = getActivity();
        if (a != null) Toast.makeText(a, "视频无法播放", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
    }

    @Override
    public void onSightListRequest() {
    }

    @Override
    public void onClose() {
        Activity a = getActivity();
        if (a != null) a.finish();
    }
}
