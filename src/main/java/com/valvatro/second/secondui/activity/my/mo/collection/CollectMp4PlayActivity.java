/*
 * Plays a collected short video by downloading it to a local file and then hosting a playback
 * fragment on that file, and offers to send it, save it or remove the collection entry. Callers
 * launch it through startActivity, which puts the id, nickname and remote path into the intent.
 * onCreate reads them back and rejects an empty path before inflating the layout. Each onResume
 * starts the download when storage write permission is held, or always below Android M, and a
 * granted permission result starts it too. The downloaded File, kept in local, controls whether
 * the share menu opens, and deleting asks the server to drop the entry by id.
 */
package com.valvatro.second.secondui.activity.my.mo.collection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.http.bean.response.DeleteCollectResponse;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.BaseActivity;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.sight.player.PlaybackVideoFragment;

import java.io.File;

public class CollectMp4PlayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_details;
    private ProgressBar progress;
    private AppCompatImageView share;
    /**
     * Downloaded copy of the video. It stays null until a download succeeds, and onClick ignores
     * the share button while it is null.
     */
    private File local;
    private String videoUrl;
    private String receivedTime;
    private String nickName;
    private String id;
    /**
     * Set once the user refuses the storage permission, so onResume stops asking again each time
     * the screen returns. Nothing in this class resets it.
     */
    private boolean permissionDenied;

    /**
     * The extra keys must match the ones read in getData. path is required: an empty or missing
     * value makes the new activity throw during onCreate.
     */
    public static void startActivity(Context context, String id, String nickName, String path) {
        Intent intent = new Intent(context, CollectMp4PlayActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("nickName", nickName);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a missing path fails before any layout work.
        getData();
        setContentView(R.layout.activity_collect_mp4_play);
        setHeadVisibility(View.GONE);
        initView();
    }

    private void getData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        nickName = intent.getStringExtra("nickName");
        videoUrl = intent.getStringExtra("path");
        // Every later step downloads from videoUrl, so an empty or missing path stops the activity
        // with an IllegalArgumentException.
        if (TextUtils.isEmpty(videoUrl)) {
            throw new IllegalArgumentException("shareVideo path is not null");
        }

    }


    private void initView() {
        findViewById(R.id.video_finish).setOnClickListener(this);
        share = (AppCompatImageView) findViewById(R.id.video_share);
        progress = (ProgressBar) findViewById(R.id.video_progress);
        tv_details = (TextView) findViewById(R.id.tv_details);
        share.setOnClickListener(this);
    }

    /**
     * Shows the spinner and hides share while CommonManager.downloadMp4 fetches the file into the
     * callback below. onFinish hides the spinner after either success or error.
     */
    private void initData() {
        progress.setVisibility(View.VISIBLE);
        share.setVisibility(View.GONE);
        CommonManager.downloadMp4(this, videoUrl, new FileCallback() {
            @Override
            public void onSuccess(Response<File> response) {
                share.setVisibility(View.VISIBLE);
                local = response.body();
                // The local absolute path fills both of the first two parameters, so the fragment
                // works from the downloaded copy rather than from videoUrl.
                PlaybackVideoFragment fragment = PlaybackVideoFragment.newInstance(local.getAbsolutePath(), local.getAbsolutePath(), null, false, false);
                // commitAllowingStateLoss lets the fragment swap go through even if the download
                // finishes after the activity has saved its state, where commit would throw.
                getFragmentManager().beginTransaction().replace(R.id.video_container, fragment).commitAllowingStateLoss();
            }

            @Override
            public void onError(Response<File> response) {
                share.setVisibility(View.GONE);
                // Shows "playback failed". Share stays hidden, so the menu cannot open without a
                // local file.
                showMsg("播放失败");
            }

            @Override
            public void onFinish() {
                progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because onResume runs on every return to the screen, the download and fragment
        // replacement repeat each time while permission is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                initData();
            } else if (!permissionDenied) {
                // Request code 0 matches the check in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        } else {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] result) {
        super.onRequestPermissionsResult(requestCode, permissions, result);
        // An interrupted request can return an empty result array, and the length check skips that
        // case.
        if (requestCode == 0 && result.length > 0) {
            if (result[0] == PackageManager.PERMISSION_GRANTED) {
                initData();
            } else {
                // Shows "missing storage read/write permission".
                permissionDenied = true;
                NToast.shortToast(this, "缺少读写存储卡权限");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_share) {
            if (local != null) {
                // The option indexes 0 to 3 follow this array's order: send to friend, save
                // locally, delete, cancel.
                final OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(this, new String[]{getString(R.string.send_to_friend), getString(R.string.save_video_local), getString(R.string.delete), getString(R.string.cancel)});
                dialog.setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            // Passes both the remote URL and the local file path.
                            CommonManager.selectFriends(CollectMp4PlayActivity.this, videoUrl, local.getAbsolutePath());
                        } else if (which == 1) {
                            CommonManager.saveFile2SdCard(CollectMp4PlayActivity.this, local);
                        } else if (which == 2) {
                            // 删除
                            cancelVideoCollect();
                        } else if (which == 3) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }).show();
            }
        } else if (v.getId() == R.id.video_finish) {
            finish();
        }
    }

    /**
     * 视频收藏取消
     */
    private void cancelVideoCollect() {
        // Without a collection id no request is sent.
        if (!TextUtils.isEmpty(id)) {
            // Request code 5. The id parameter of doInBackground shadows the field, so the field
            // is read through CollectMp4PlayActivity.this.id.
            AsyncTaskManager.getInstance(this).request(5, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    return new SealAction(CollectMp4PlayActivity.this).deleteCollect(CollectMp4PlayActivity.this.id);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    // A null result shows nothing. A code other than 200 shows the failure toast
                    // and keeps the screen open, while 200 closes it.
                    if (result != null) {
                        if (((DeleteCollectResponse) result).getCode() == 200) {
                            ToastHelper.showToast("视频取消收藏成功", CollectMp4PlayActivity.this);
                            finish();
                        } else {
                            ToastHelper.showToast("视频取消收藏失败", CollectMp4PlayActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    ToastHelper.showToast("视频取消收藏失败", CollectMp4PlayActivity.this);
                }
            });
        }
    }


}
