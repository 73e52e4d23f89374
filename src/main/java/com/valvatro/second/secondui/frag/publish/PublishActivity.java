/*
 * Composes and sends a post made of text plus either up to nine images or one video. The list data
 * holds the chosen files, with a trailing "add" placeholder while there is room.
 * PublishFileAdapter draws that list and reports taps through onAdd and onDelete. Publishing takes
 * one of three paths, chosen by the file types in data: a video uploaded with an extracted frame,
 * compressed images, or plain text. Uploads go through QiuNiuManager, and the returned URLs are
 * sent with HttpMethods. Every server reply is handled by PublishSubscriber, and startPublish and
 * stopPublish lock and unlock the publish button around each attempt.
 */
package com.valvatro.second.secondui.frag.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cjt2325.cameralibrary.JCameraView;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.find.CameraActivity;
import com.valvatro.second.secondui.activity.find.bbs.MyRealseActivity;
import com.valvatro.second.secondui.activity.publish.util.ExtractVideoInfoUtil;
import com.valvatro.second.secondui.activity.publish.view.MediaSelectorActivity;
import com.valvatro.second.secondui.adapter.PublishFileAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.SelectableFileBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.util.preview.QiuNiuManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.BottomMenuDialog;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.utils.image.Compressor;

import io.rong.imkit.utilities.PromptPopupDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class PublishActivity extends BaseActivity implements View.OnClickListener, PublishFileAdapter.OnFileClickListener {

    private final static int SELECT_PHOTO = 0;
    private final static int SELECT_CAMERA = 1;

    private AppCompatEditText etContent;

    /**
     * Shared by reference with mAdapter, so every change here must be followed by a notify call.
     * It holds at most 9 real files, with the placeholder last when present.
     */
    private ArrayList<SelectableFileBean> data = new ArrayList<>();
    private PublishFileAdapter mAdapter;

    private AppCompatTextView btnPublish;

    /**
     * Kept so that a menu already showing can be dismissed before a new one replaces it.
     */
    private BottomMenuDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        etContent = findViewById(R.id.et_content);

        setHeadVisibility(View.GONE);

        // Files picked in PublishActionFragment arrive here. With none, data starts empty.
        ArrayList<SelectableFileBean> dataTemp = getIntent().getParcelableArrayListExtra("data");
        if (dataTemp != null && !dataTemp.isEmpty()) {
            data.clear();
            data.addAll(0, dataTemp);
        }
        // file type 1: video
        if (!checkData(this.data, 1)) {
            // A placeholder is appended unless a video is present or 9 files are already chosen.
            // For example, 3 images become 4 items with the add tile last, while 9 images get no
            // tile.
            if (this.data.size() != 9) {
                this.data.add(SelectableFileBean.add());
            }
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        btnPublish = findViewById(R.id.btn_release);
        btnPublish.setOnClickListener(this);
        btnPublish.setEnabled(true);
        btnPublish.setClickable(true);

        RecyclerView rvFile = findViewById(R.id.rv_file);
        rvFile.setHasFixedSize(false);
        rvFile.setNestedScrollingEnabled(false);
        // Three columns, so 9 tiles fill exactly three rows.
        rvFile.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PublishFileAdapter(data, this);
        rvFile.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_release:
                publish();
                break;
        }
    }

    private void publish() {
        // The text is required even when media is attached; whitespace-only input counts as empty
        // after trimming.
        if (TextUtils.isEmpty(getContent())) {
            NToast.shortToast(this, "说点什么吧");
            return;
        }
        // The button is locked before any upload starts, so repeated taps cannot start a second
        // publish. Each failure path calls stopPublish to unlock it.
        startPublish();

        // file type 1: video, 0: image
        if (checkData(this.data, 1)) {
            // When a video is present, onActivityResult has cleared everything else, so the video
            // is always at index 0.
            uploadVideo(this.data.get(0));
        } else if (checkData(this.data, 0)) {
            uploadImages();
        } else {
            publishText();
        }
    }

    private void showDialog() {
        // The loading dialog is closed and the button unlocked before the prompt appears.
        stopPublish();
        PromptPopupDialog mDialog = PromptPopupDialog.newInstance(this, getString(R.string.you_have_been_banned_from_publishing));
        mDialog.setLayoutRes(R.layout.rc_dialog_popup_prompt);
        mDialog.show();
    }

    private void publishText() {
        HttpMethods.getInstance().TextPublish(getContent(), new PublishSubscriber());
    }

    @Override
    public void onDelete(int position) {
        // Negative positions are ignored.
        if (position >= 0) {
            this.data.remove(position);
            mAdapter.notifyItemRemoved(position);

            // file type -1: the "add" placeholder
            if (this.data.size() != 9 && !checkData(this.data, -1)) {
                this.data.add(SelectableFileBean.add());
                mAdapter.notifyItemInserted((this.data.size() - 1));
            }
        }
    }

    @Override
    public void onAdd(int position) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // The confirm button opens the camera, the middle button opens the album, and the cancel
        // button only closes the menu.
        this.dialog = new BottomMenuDialog(this, "拍照", "从手机相册选择", "取消");
        this.dialog.setCancelListener(v -> {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        });
        this.dialog.setConfirmListener(v -> {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            Intent intent = new Intent(this, CameraActivity.class);
            // 257: photo-only camera feature
            intent.putExtra(CameraActivity.KEY_CAMERA_FEATURE, JCameraView.BUTTON_STATE_ONLY_CAPTURE);
            // The camera here is limited to photos, so the SELECT_CAMERA result is normally an
            // image.
            startActivityForResult(intent, SELECT_CAMERA);
        });
        this.dialog.setMiddleListener(v -> {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            addImage();
        });
        this.dialog.show();
    }

    private void addImage() {
        // With images already chosen, the selector is given the remaining slots. data includes the
        // placeholder, so 4 images plus the tile give size 5, and 10 − 5 = 5 more reach 9. Without
        // images, the selector is opened with a limit of 9.
        if (checkData(this.data, 0)) {
            MediaSelectorActivity.multi(this, (10 - this.data.size()), SELECT_PHOTO);
        } else {
            MediaSelectorActivity.weChat(this, 9, SELECT_PHOTO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            ArrayList<SelectableFileBean> selectFiles = new ArrayList<>();

            switch (requestCode) {
                case SELECT_PHOTO:
                    ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("key_result_data");
                    if (!stringArrayListExtra.isEmpty()) {
                        for (String path : stringArrayListExtra) {
                            if (path.endsWith("mp4")) {
                                selectFiles.add(SelectableFileBean.video(path, path));
                            } else {
                                selectFiles.add(SelectableFileBean.image(path));
                            }
                        }
                    }
                    break;
                case SELECT_CAMERA:
                    String path = data.getStringExtra("key_path");
                    if (path.endsWith("mp4")) {
                        selectFiles.add(SelectableFileBean.video(path, path));
                    } else {
                        selectFiles.add(SelectableFileBean.image(path));
                    }
                    break;
                default:
                    break;
            }


            if (!selectFiles.isEmpty()) {
                // A selected video replaces every item, the placeholder included, so a video post
                // holds exactly one entry and no add tile.
                if (checkData(selectFiles, 1)) {
                    this.data.clear();
                    this.data.add(selectFiles.get(0));
                } else {
                    // New files are inserted before the last element, the placeholder, keeping it
                    // at the end. For example, 2 images plus the tile plus 7 new files give 10.
                    this.data.addAll(this.data.size() - 1, selectFiles);
                    // A size of 10 means 9 files plus the trailing placeholder, so the placeholder
                    // at index 9 is dropped.
                    if (this.data.size() == 10) {
                        this.data.remove(9);
                    }
                }
                // A full refresh covers a clear, an insert and a removal made in one pass.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stops at the first match. An empty list yields false.
     */
    private boolean checkData(ArrayList<SelectableFileBean> list, final int fileType) {
        boolean isExit = false;
        for (SelectableFileBean bean : list) {
            if (bean.getFileType() == fileType) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    private void startPublish() {
        LoadDialog.show(this);
        btnPublish.setEnabled(false);
        btnPublish.setClickable(false);
    }

    private void stopPublish() {
        LoadDialog.dismiss(this);
        btnPublish.setEnabled(true);
        btnPublish.setClickable(true);
    }


    private void uploadVideo(SelectableFileBean bean) {
        ExtractVideoInfoUtil util = new ExtractVideoInfoUtil(bean.getFilePath());

        // A frame of the video is taken as its thumbnail; without one, the publish is abandoned
        // and the button unlocked.
        File file = util.extractFrameFile(this);

        if (file == null) {
            NToast.shortToast(this, "获取视频缩略图失败");
            stopPublish();
        } else {
            // The upload list always holds the video path first and the frame path second.
            ArrayList<String> urlBean = new ArrayList<>();
            urlBean.add(bean.getFilePath());
            urlBean.add(file.getAbsolutePath());
            QiuNiuManager manager = new QiuNiuManager(urlBean, new QiuNiuManager.QiuNiuUploadCallback() {
                @Override
                public void onSuccess(List<String> urls) {
                    String filed = urls.get(0);
                    String thumbnail = urls.get(1);
                    // If the first returned URL ends in "jpg", the two URLs are passed to
                    // VideoPublish in swapped order; otherwise they are passed as returned.
                    if (filed.endsWith("jpg")) {
                        HttpMethods.getInstance().VideoPublish(getContent(), thumbnail, filed, new PublishSubscriber());
                    } else {
                        HttpMethods.getInstance().VideoPublish(getContent(), filed, thumbnail, new PublishSubscriber());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    NToast.shortToast(PublishActivity.this, "图片上传失败");
                    stopPublish();
                }
            });
            manager.upload();
        }
    }

    private String getContent() {
        // A null editor text yields an empty string, which publish then rejects.
        return etContent.getText() == null ? "" : trimEnter(etContent.getText().toString().trim());
    }


    private String trimEnter(String str) {
        if (str.endsWith("\n")) {
            String trimmed = str.substring(0, (str.length() - 2));
            if (trimmed.endsWith("\n")) {
                trimEnter(trimmed);
            }
        }
        return str;
    }


    private void uploadImages() {
        ArrayList<String> datas = new ArrayList<>();

        for (SelectableFileBean bean : this.data) {
            // Entries with an empty thumb path are skipped, so only entries that carry one are
            // uploaded.
            if (!TextUtils.isEmpty(bean.getThumbPath())) {
                File file = getCompressorImage(bean.getThumbPath());
                datas.add(file.getAbsolutePath());
            }
        }

        QiuNiuManager manager = new QiuNiuManager(datas, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                // The uploaded URLs are sent in the order QiuNiuManager reports them.
                HttpMethods.getInstance().PicTextPublish(getContent(), urls, new PublishSubscriber());
            }

            @Override
            public void onError(Throwable e) {
                NToast.shortToast(PublishActivity.this, "图片上传失败");
                stopPublish();
            }
        });

        manager.upload();
    }

    private File getCompressorImage(String path) {
        // When compression returns null, the original file is uploaded instead.
        File file = new Compressor(this).compressToFile(new File(path));
        if (file == null) {
            file = new File(path);
        }
        return file;
    }

    /**
     * Shared by the text, image and video paths. onCompleted does nothing, because every outcome
     * is handled in onNext or onError.
     */
    private class PublishSubscriber extends Subscriber<BaseBean> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {

            // A network or parsing failure unlocks the button and shows the exception text inside
            // the message.
            stopPublish();
            NToast.shortToast(PublishActivity.this, String.format(Locale.getDefault(), "发布失败[%s]", e.toString()));
        }

        @Override
        public void onNext(BaseBean bean) {
            if (bean != null) {
                // On code "200" the loading dialog closes, EventMsg(10) is posted, and
                // MyRealseActivity is brought forward with CLEAR_TOP. The button stays locked
                // because this activity finishes.
                if ("200".equals(bean.code)) {
                    LoadDialog.dismiss(PublishActivity.this);
                    NToast.shortToast(PublishActivity.this, getString(R.string.publish_success));
                    EventBus.getDefault().post(new EventMsg(10));
                    Intent intent = new Intent(PublishActivity.this, MyRealseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else if ("9004".equals(bean.code)) {
                    showDialog();
                } else {
                    NToast.shortToast(PublishActivity.this, bean.message);
                    stopPublish();
                }
            }else {
                // A null reply is treated as a failed request: a generic toast is shown and the
                // button unlocked.
                NToast.shortToast(PublishActivity.this, "网络开小差了，请稍后再试");
                stopPublish();
            }
        }
    }
}
