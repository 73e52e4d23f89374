/*
 * Plays one SecondSightMessage video, received as a Parcelable Message argument, in an
 * EasyVideoPlayer, and starts playback lazily when it is visible to the user. onViewCreated binds
 * the player, then picks playUri: the message's local file if it exists, else its media URL.
 * onLazyLoad sets that source only when both the visible hint and isViewCreated are true, and
 * pauses otherwise; setUserVisibleHint runs it again each time visibility changes. onDestroyView
 * releases the player, and long presses are passed to a listener set from outside.
 */
package com.valvatro.second.secondui.util.preview;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatro.second.R;
import com.valvatro.second.message.SecondSightMessage;

import io.rong.imlib.model.Message;
import io.rong.sight.player.EasyVideoCallback;
import io.rong.sight.player.EasyVideoPlayer;

import java.io.File;

public class PlaySightFragment extends Fragment implements EasyVideoCallback, View.OnLongClickListener {
    private EasyVideoPlayer mPlayer;
    private Message message;
    private Uri playUri;
    /**
     * setUserVisibleHint can arrive before the view exists, so onLazyLoad checks this flag before
     * touching the player.
     */
    private boolean isViewCreated;
    private View.OnLongClickListener mListener;

    public PlaySightFragment() {
    }

    public void setOnLongClickListener(View.OnLongClickListener l) {
        this.mListener = l;
    }

    /**
     * The message is kept in the fragment arguments so that a recreated fragment can read it again
     * in onViewCreated.
     */
    public static PlaySightFragment newInstance(Message message) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", message);
        PlaySightFragment fragment = new PlaySightFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the host activity rotate freely while this fragment is resumed.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null)
            mPlayer.pause();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fragment_sight_palyer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.isViewCreated = true;
        mPlayer = view.findViewById(R.id.playbackView);
        mPlayer.setCallback(this);
        mPlayer.getImageViewSightList().setVisibility(View.GONE);
        view.findViewById(R.id.sight_player).setOnLongClickListener(this);
        message = getArguments().getParcelable("message");
        // Without a message no source is set and the player stays empty.
        if (message == null) return;
        initData();
        onLazyLoad();
    }

    private void onLazyLoad() {
        Log.d("sns", "play:" + playUri);
        // The source is set only when the page is visible and its view is built; in every other
        // case the player is paused.
        if (getUserVisibleHint() && isViewCreated) {
            if (playUri != null && mPlayer != null) {
                mPlayer.setSource(playUri);
                return;
            }
        }
        if (mPlayer != null)
            mPlayer.pause();
    }

    private void initData() {
        SecondSightMessage sightMessage = (SecondSightMessage) message.getContent();
        Uri local = null;
        // The local path is used only if the file still exists on disk. If it was deleted, playUri
        // falls back to the remote media URL.
        if (sightMessage.getLocalPath() != null) {
            File sightFile = new File(sightMessage.getLocalPath().getPath());
            if (sightFile.exists() && mPlayer != null) {
                local = sightMessage.getLocalPath();
            }
        }
        playUri = local == null ? sightMessage.getMediaUrl() : local;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onLazyLoad();
    }

    @Override
    public void onBuffering(int i) {
    }

    @Override
    public void onCompletion(EasyVideoPlayer easyVideoPlayer) {
    }

    @Override
    public void onError(EasyVideoPlayer easyVideoPlayer, Exception e) {
    }

    @Override
    public void onPaused(EasyVideoPlayer easyVideoPlayer) {
    }

    @Override
    public void onPrepared(EasyVideoPlayer easyVideoPlayer) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer easyVideoPlayer) {
    }

    @Override
    public void onStarted(EasyVideoPlayer easyVideoPlayer) {
    }

    @Override
    public void onSightListRequest() {
    }


    /**
     * The player is released and nulled, so later onPause or onLazyLoad calls skip it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.isViewCreated = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * The player's close control finishes the host activity.
     */
    @Override
    public void onClose() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false when no listener is set, so the long press is not consumed.
        return mListener != null && mListener.onLongClick(v);
    }
}
