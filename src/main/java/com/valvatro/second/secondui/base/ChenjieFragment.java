/*
 * Base fragment that inflates the layout named by getLayoutId and hands the new view to initView,
 * recording in isViewDestroyed whether that view still exists. Around this lifecycle it offers
 * helpers to finish the host activity, read trimmed EditText input, check runtime permissions and
 * pick an image. onPickImageDialog first makes sure storage, camera and audio permissions are
 * granted on Android 6.0 and later, then shows a two-option dialog. The chosen option leads to
 * openCamera or openGallery, and both start an activity for result under the request codes the
 * caller passed in.
 */
package com.valvatro.second.secondui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cjt2325.cameralibrary.JCameraView;
import com.valvatro.second.secondui.activity.find.CameraActivity;
import com.valvatro.second.secondui.activity.publish.view.MediaSelectorActivity;
import com.valvatro.second.secondui.frag.BaseFragment;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.Objects;

/**
 * <p>描述：fragment基类，<p>
 * 处理fragment公共事件
 */
public abstract class ChenjieFragment extends BaseFragment {

    /**
     * if view is destroyed.
     */
    protected boolean isViewDestroyed = false;

    /**
     * @return fragment layout
     */
    protected abstract int getLayoutId();

    /**
     * init view
     *
     * @param view
     */
    protected abstract void initView(View view);

    /**
     * @return true if back pressed is deal
     */
    public boolean onBackPressed() {
        // The default false means not consumed, so ChenjieActivity goes on to its own back
        // handling.
        return false;
    }

    /**
     * @return check params for post.
     */
    public boolean checkParams() {
        // By default the params are reported as not valid; subclasses override this to validate
        // their input.
        return false;
    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset here because a fragment can get a new view after onDestroyView, for example when
        // it comes back from the back stack.
        isViewDestroyed = false;
        initView(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Async callbacks can check this flag before touching views that no longer exist.
        isViewDestroyed = true;
    }

    protected <T extends View> T find(View view, int id) {
        // The return type is inferred from the assignment target, so a wrong id gives null and a
        // wrong type throws ClassCastException in the caller.
        return view.findViewById(id);
    }

    protected void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected void finishForResult() {
        // The empty intent carries no data, so the caller only learns RESULT_OK.
        Intent intent = new Intent();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    protected String getEditText(EditText editText) {
        // Gives trimmed text, or an empty string when getText is null; a null editText itself
        // throws.
        return editText.getText() != null ? editText.getText().toString().trim() : "";
    }

    /**
     * 拍照或从相册中选择图片的选择对话框
     *
     * @param isMulti           是否多选
     * @param size              多选数量
     * @param cameraRequestCode 拍照请求码
     * @param albumRequestCode  相册请求码
     */
    protected void onPickImageDialog(boolean isMulti, int size, final int cameraRequestCode, final int albumRequestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isWrite = checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            boolean isCarem = checkPermission("android.permission.CAMERA");
            boolean isRecore = checkPermission("android.permission.RECORD_AUDIO");
            // If any of the three is missing, all three are requested with request code 0 and no
            // dialog is shown, so the caller has to call again once the user has answered.
            if (!isWrite || !isCarem || !isRecore) {
                // The request goes through the activity, so the result reaches the activity's
                // callback; requireNonNull throws if this fragment is detached.
                ActivityCompat.requestPermissions(Objects.requireNonNull(getActivity()), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 0);
                return;
            }
        }
        final String[] OPTIONS = new String[]{"拍照", "从手机相册选择"};
        new OptionsPopupDialog(getContext(), OPTIONS)
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        // Index 0 is the first option, taking a photo; any other index opens the
                        // album.
                        if (which == 0) {
                            openCamera(cameraRequestCode);
                        } else {
                            openGallery(isMulti, size, albumRequestCode);
                        }
                    }
                }).show();
    }


    /**
     * 检查是否拥有某一项权限
     *
     * @param permission String permission
     * @return boolean 是否拥有权限
     */
    protected boolean checkPermission(String permission) {
        Context context = getContext();
        if (context != null) {
            int checkSelfPermission = ActivityCompat.checkSelfPermission(context, permission);
            // Without a context, for example when the fragment is detached, the permission counts
            // as not granted.
            return checkSelfPermission == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * 打开照相机
     *
     * @param requestCode
     */
    protected void openCamera(int requestCode) {
        Intent intent = new Intent(getContext(), CameraActivity.class);
        //照相
        intent.putExtra(CameraActivity.KEY_CAMERA_FEATURE, JCameraView.BUTTON_STATE_ONLY_CAPTURE);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册
     *
     * @param isMulti      是否多选
     * @param size         多选数量
     * @param requestCode  请求码
     */
    protected void openGallery(boolean isMulti, int size, int requestCode) {
        // size limits the number of items only in multi mode; single mode does not use it.
        if (isMulti) {
            MediaSelectorActivity.multi(this, size, requestCode);
        } else {
            MediaSelectorActivity.single(this, requestCode);
        }
    }


}
