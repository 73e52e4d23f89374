/*
 * Shows one saved image full-size with its sender's name and date, and offers forwarding it,
 * saving it and removing it from the saved items. initData must run before initView, because
 * initView reads the URL, nickname and date taken from the launching intent. The header's right
 * button opens a bottom sheet, and each option dismisses the sheet before it acts. Saving checks
 * storage permissions on Android M and later and continues through the EasyPermissions callbacks.
 * Deleting runs a request through AsyncTaskManager and closes the screen when the server answers
 * with code 200.
 */
package com.valvatro.second.secondui.activity.my.mo.collection;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.http.bean.response.DeleteCollectResponse;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.ImgUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CollectImageDetailActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {


    private ImageView iv_photo;
    private TextView tv_friend_name;
    private String mId;
    private String mLargeImageUri;
    private String mNickName;
    private String mCreateDate;
    /**
     * Masking with 0xffff keeps the code within the low 16 bits; 10 & 0xffff is simply 10.
     */
    private static final int REQUEST_CODE_SAVE_IMG = 0x0000ffff & 10;
    private View v_left;
    private View v_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_image_detail);

        initData();

        showTitle();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // Missing extras leave these fields null. The nickname, URL and id are each checked with
        // TextUtils.isEmpty before use.
        mId = intent.getStringExtra("id");
        mLargeImageUri = intent.getStringExtra("imgUrl");
        mNickName = intent.getStringExtra("nickName");
        mCreateDate = intent.getStringExtra("createDate");
    }

    private void showTitle() {
        setTitle("详情");

        setRightButton(getResources().getDrawable(R.drawable.more), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
    }

    private void initView() {
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_friend_name = (TextView) findViewById(R.id.tv_friend_name);
        v_left = findViewById(R.id.v_left);
        v_right = findViewById(R.id.v_right);

        // With no nickname the name line is not set, and the side views become INVISIBLE while
        // keeping their space.
        if (!TextUtils.isEmpty(mNickName)) {
            tv_friend_name.setText("来自  " + mNickName + "  " + mCreateDate);
            v_left.setVisibility(View.VISIBLE);
            v_right.setVisibility(View.VISIBLE);
        } else {
            v_left.setVisibility(View.INVISIBLE);
            v_right.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(mLargeImageUri)) {
            ImageLoaderManager.getInstance().displayImage(mLargeImageUri, iv_photo);
        }


    }

    //底部弹出dialog
    private void showBottomDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialogstyle);
        View view = View.inflate(this, R.layout.dialog_collect_layout, null);

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A dim amount of 0.6 darkens the screen behind the dialog. Bottom gravity, full width and
        // wrapped height make it sit as a bottom sheet.
        window.setDimAmount(0.6f);  //将背景变暗
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.findViewById(R.id.tv_send_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the sheet is gone before the action opens another screen,
                // dialog or toast.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                sendFriend();
            }
        });
        dialog.findViewById(R.id.tv_save_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                savePhoto();
            }
        });
        dialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                deletePhoto();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void sendFriend() {
        if (!TextUtils.isEmpty(mLargeImageUri)) {
            // Passes the same URL as both arguments. Nothing happens when the URL is empty.
            CommonManager.selectFriends(this, mLargeImageUri, mLargeImageUri);
        }
    }

    private void savePhoto() {
        // Below M, storage permissions are granted at install, so the image is saved straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms))
                saveImage();
            else
                EasyPermissions.requestPermissions(this, "保存图片需要读取sd卡的权限", REQUEST_CODE_SAVE_IMG, perms);
        } else {
            saveImage();
        }
    }

    private void saveImage() {
        // The instanceof test runs first, so the cast only happens on a BitmapDrawable. Any other
        // drawable, or none, counts as a failure without calling ImgUtils.
        boolean result = iv_photo.getDrawable() instanceof BitmapDrawable
                && ImgUtils.saveImageToGallery(this, ((BitmapDrawable) iv_photo.getDrawable()).getBitmap());
        if (result)
            ToastHelper.showToast("图片保存成功", this);
        else
            ToastHelper.showToast("图片保存失败，请重试", this);
    }

    private void deletePhoto() {
        // An empty id returns silently, with no toast.
        if (TextUtils.isEmpty(mId))
            return;

        // The 6 is only this request's code. It is passed back to the listener methods, which
        // don't read it.
        AsyncTaskManager.getInstance(this).request(6, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(CollectImageDetailActivity.this).deleteCollect(mId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result shows no toast. Code 200 closes the screen after its toast; any
                // other code keeps it open.
                if (result != null) {
                    DeleteCollectResponse deleteCollectResponse = (DeleteCollectResponse) result;
                    if (deleteCollectResponse.getCode() == 200) {
                        ToastHelper.showToast("图片取消收藏成功", CollectImageDetailActivity.this);
                        finish();
                    } else
                        ToastHelper.showToast("图片取消收藏失败", CollectImageDetailActivity.this);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                ToastHelper.showToast("图片取消收藏失败", CollectImageDetailActivity.this);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // requestCode and perms are not checked, so any grant reported here triggers the save.
        saveImage();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the app-settings dialog; an ordinary denial does nothing
        // further.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            new AppSettingsDialog.Builder(this).build().show();
    }

}
