/*
 * Plays one video full screen and offers save, forward and, optionally, collect actions for it.
 * The static launchers pack either a string path or a Uri plus sender metadata into the intent,
 * and getData reads them back before the layout is inflated. Playback setup runs from onResume,
 * and on API 23+ only once WRITE_EXTERNAL_STORAGE is granted. A Uri is played directly; a string
 * is first downloaded through CommonManager.downloadMp4 and the resulting file is played. The
 * field local holds the playable file: the share menu works only when it is set, and the save and
 * forward options read it.
 */
package com.valvatro.second.secondui.util.preview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.valvatro.second.R;
import com.valvatro.second.message.SecondSightMessage;
import com.valvatro.second.secondui.http.bean.response.CollectVideoResponse;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.BaseActivity;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.sight.player.PlaybackVideoFragment;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Mp4PlayActivity extends BaseActivity implements View.OnClickListener {
    private String videoUrl;
    private Uri videoUri;
    private AppCompatImageView share;
    private ProgressBar progress;
    private File local;
    private ImageView iv_thumb;
    private boolean isShowCollectAction;
    private String sendUserId;
    private String sendUserName;
    /**
     * Message metadata (media_url, thumb_uri, received_time, duration) sent to the collect request
     * and read for media_url when forwarding; it is null when the two-argument launcher was used.
     */
    private Map<String, Object> videoContent;
    /**
     * Set once the user refuses the storage permission, so onResume stops requesting it again on
     * every later resume, including the resume that follows the dialog closing.
     */
    private boolean permissionDenied;

    /**
     * Plain launch with no metadata; showCollectAction is not put, so getData reads the default
     * false and the menu has two options.
     */
    public static void startActivity(Context mContext, String videoPath) {
        Intent intent = new Intent(mContext, Mp4PlayActivity.class);
        intent.putExtra("path", videoPath);
        mContext.startActivity(intent);
    }

    /**
     * The map is cast to Serializable to fit putExtra; a Map implementation that is not
     * Serializable would throw ClassCastException here.
     */
    public static void startActivity(Context mContext, String videoPath, boolean showCollectAction, String sendUserId, String sendUserName, Map<String, Object> map) {
        Intent intent = new Intent(mContext, Mp4PlayActivity.class);
        intent.putExtra("path", videoPath);
        intent.putExtra("sendUserId", sendUserId);
        intent.putExtra("sendUserName", sendUserName);
        intent.putExtra("videoContent", (Serializable) map);
        intent.putExtra("showCollectAction", showCollectAction);
        mContext.startActivity(intent);
    }

    /**
     * The Uri travels as a Parcelable under "uripath"; initData plays it without any download.
     */
    public static void startActivity(Context mContext, Uri videoUri, boolean showCollectAction, String sendUserId, String sendUserName, Map<String, Object> map) {
        Intent intent = new Intent(mContext, Mp4PlayActivity.class);
        intent.putExtra("uripath", videoUri);
        intent.putExtra("sendUserId", sendUserId);
        intent.putExtra("sendUserName", sendUserName);
        intent.putExtra("videoContent", (Serializable) map);
        intent.putExtra("showCollectAction", showCollectAction);
        mContext.startActivity(intent);
    }

    /**
     * Does nothing when either argument is null. Both branches build the same metadata map and
     * pass true as showCollectAction, so the flag only picks the source: the message's local path
     * goes to the Uri launcher and is played directly, while otherwise the remote media URL goes
     * to the string launcher and is downloaded first.
     */
    public static void startActivity(Context mContext, SecondSightMessage sightMessage, UIMessage message, boolean showCollectAction) {
        if (sightMessage != null && message != null) {
            if (showCollectAction) {
                Map<String, Object> videoContent = new HashMap<>();
                // This media_url entry is what the forward option in onClick sends, in preference
                // to videoUrl.
                videoContent.put("media_url", MyUtils.uriToString(sightMessage.getMediaUrl()));
                videoContent.put("thumb_uri", sightMessage.getThumbnail());
                videoContent.put("received_time", String.valueOf(message.getReceivedTime()));
                videoContent.put("duration", "" + sightMessage.getDuration());
                startActivity(mContext, sightMessage.getLocalPath(), true, message.getSenderUserId(), message.getSenderUserId(), videoContent);
            } else {
                Map<String, Object> videoContent = new HashMap<>();
                videoContent.put("media_url", MyUtils.uriToString(sightMessage.getMediaUrl()));
                videoContent.put("thumb_uri", sightMessage.getThumbnail());
                videoContent.put("received_time", String.valueOf(message.getReceivedTime()));
                videoContent.put("duration", "" + sightMessage.getDuration());
                startActivity(mContext, MyUtils.uriToString(sightMessage.getMediaUrl()), true, message.getSenderUserId(), message.getSenderUserId(), videoContent);
            }
        }
    }


    /**
     * getData runs before setContentView, so a launch without any path fails with an exception
     * before any view work is done.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        setContentView(R.layout.activity_mp4_play);
        setHeadVisibility(View.GONE);
        initView();
    }

    private void getData() {
        videoUrl = getIntent().getStringExtra("path");
        videoUri = getIntent().getParcelableExtra("uripath");
        // Either extra is enough; when both are missing the activity throws and the launch
        // crashes.
        if (TextUtils.isEmpty(videoUrl) && videoUri == null) {
            throw new IllegalArgumentException("shareVideo path is not null");
        }
        isShowCollectAction = getIntent().getBooleanExtra("showCollectAction", false);
        sendUserId = getIntent().getStringExtra("sendUserId");
        sendUserName = getIntent().getStringExtra("sendUserName");
        // Unchecked cast of the Serializable extra; the result is null when no map was supplied.
        videoContent = (Map<String, Object>) getIntent().getSerializableExtra("videoContent");

    }

    private void initView() {
        findViewById(R.id.video_finish).setOnClickListener(this);
        share = findViewById(R.id.video_share);
        progress = findViewById(R.id.video_progress);
        share.setOnClickListener(this);
        iv_thumb = findViewById(R.id.iv_thumb);
        // Only string-path launches get a thumbnail: Glide loads the path into iv_thumb while the
        // download runs, and the success callback hides it again.
        if (!TextUtils.isEmpty(videoUrl)) {
            iv_thumb.setVisibility(View.VISIBLE);
            Glide.with(this).load(videoUrl).into(iv_thumb);
        }

    }


    /**
     * Called from onResume, so each resume with the permission granted replaces the playback
     * fragment and, for a string path, starts a new download. The progress bar shows at first and
     * the share button stays hidden until a playable source exists.
     */
    private void initData() {
        progress.setVisibility(View.VISIBLE);
        share.setVisibility(View.GONE);
        if (videoUri != null) {
            share.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            // The fragment is committed only while the activity is alive; commitAllowingStateLoss
            // avoids an exception if state has already been saved.
            if (!Mp4PlayActivity.this.isDestroyed() && !isFinishing()) {
                PlaybackVideoFragment fragment = PlaybackVideoFragment.newInstance(videoUri.toString(), videoUri.toString(), null, false, false);
                getFragmentManager().beginTransaction().replace(R.id.video_container, fragment).commitAllowingStateLoss();
            }
            if (videoUri.toString().startsWith("file")) {
                local = new File(videoUri.getPath());
            }
        } else if (!TextUtils.isEmpty(videoUrl))

        {
            // The downloaded file becomes local and is played from its absolute path; onFinish
            // hides the progress bar after either success or error.
            CommonManager.downloadMp4(this, videoUrl, new FileCallback() {
                @Override
                public void onSuccess(Response<File> response) {
                    share.setVisibility(View.VISIBLE);
                    iv_thumb.setVisibility(View.GONE);
                    local = response.body();
                    // The download can complete after the user has left, so the fragment is not
                    // committed into a finishing or destroyed activity.
                    if (!Mp4PlayActivity.this.isDestroyed() && !isFinishing()) {
                        PlaybackVideoFragment fragment = PlaybackVideoFragment.newInstance(local.getAbsolutePath(), local.getAbsolutePath(), null, false, false);
                        getFragmentManager().beginTransaction().replace(R.id.video_container, fragment).commitAllowingStateLoss();
                    }
                }

                @Override
                public void onError(Response<File> response) {
                    share.setVisibility(View.GONE);
                    showMsg("播放失败");
                }

                @Override
                public void onFinish() {
                    progress.setVisibility(View.GONE);
                }

            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runtime permission checks exist only from API 23 (M); older versions grant it at
        // install, so playback starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                initData();
            } else {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // After a refusal no new dialog is shown, and playback is not set up for the rest
                // of this activity's life.
                if (!permissionDenied) {
                    requestPermissions(permissions, 0);
                }
            }
        } else {
            initData();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // Request code 0 matches requestPermissions in onResume. An empty result array (request
        // interrupted) is ignored, which leaves permissionDenied false so the next resume asks
        // again.
        if (requestCode == 0 && grantResult.length > 0) {
            if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                initData();
            } else {
                permissionDenied = true;
                NToast.shortToast(this, "缺少读写存储卡权限");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The menu has two options, or three when isShowCollectAction is true; the index passed to
        // the listener follows that array order.
        if (v.getId() == R.id.video_share) {
            if (local != null) {
                OptionsPopupDialog.newInstance(this, !isShowCollectAction ? new String[]{getString(R.string.save_video_local), getString(R.string.send_to_friend)} :
                        new String[]{getString(R.string.save_video_local), getString(R.string.send_to_friend), getString(R.string.collect_video)}).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        // 0 saves local to the SD card, 1 forwards the video to a chosen friend,
                        // and 2 (collect) exists only in the three-option menu.
                        if (which == 0) {
                            CommonManager.saveFile2SdCard(Mp4PlayActivity.this, local);
                        } else if (which == 1) {
                            // Uses the media_url entry of videoContent, or videoUrl when videoContent is absent.
                            CommonManager.selectFriends(Mp4PlayActivity.this, videoContent != null ? videoContent.get("media_url").toString() : videoUrl, local.getAbsolutePath());
                        } else if (which == 2) {
                            collectVideo();
                        }
                    }
                }).show();
            } else {
                showMsg("数据异常");
            }

        } else if (v.getId() == R.id.video_finish) {
            finish();
        }
    }

    /**
     * Request code 9 goes through AsyncTaskManager: doInBackground makes the SealAction call off
     * the main thread, and the result comes back in onSuccess. Code 200 shows the success toast,
     * any other code shows the server message when it is non-empty, and a null result is silent.
     */
    private void collectVideo() {
        AsyncTaskManager.getInstance(Mp4PlayActivity.this).request(9, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                SealAction action = new SealAction(Mp4PlayActivity.this);
                return action.myCollectVideo(sendUserId, sendUserName, videoContent);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    CollectVideoResponse response = (CollectVideoResponse) result;
                    if (response.getCode() == 200) {
                        ToastHelper.showToast("视频收藏成功", Mp4PlayActivity.this);
                    } else {
                        if (!TextUtils.isEmpty(response.getMessage()))
                            ToastHelper.showToast(response.getMessage(), Mp4PlayActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // Failures are only logged; the user sees no message.
                NLog.e("Mp4PlayActivity", "onFailure:" + result.toString());
            }
        });
    }
}
