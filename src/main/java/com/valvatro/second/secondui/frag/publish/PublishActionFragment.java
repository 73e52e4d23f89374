/*
 * Shows a bottom sheet with four actions: close, write text, pick from the album, or use the
 * camera. Writing opens PublishActivity at once. The album and camera actions first ask for
 * permissions through PermissionCheckUtil. They go ahead right away when that returns true, or
 * later from onRequestPermissionsResult once everything needed is granted. The picked or captured
 * paths come back in onActivityResult. There each one becomes a video or image SelectableFileBean,
 * judged by its suffix, and the list is handed to PublishActivity under the key "data".
 */
package com.valvatro.second.secondui.frag.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjt2325.cameralibrary.JCameraView;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.find.CameraActivity;
import com.valvatro.second.secondui.activity.publish.view.MediaSelectorActivity;
import com.valvatro.second.secondui.bean.SelectableFileBean;
import com.valvatro.second.server.utils.NToast;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishActionFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Request codes for permission dialogs, matched only in onRequestPermissionsResult.
     */
    private final static int REQUEST_STORAGE_PERMISSION = 16;
    private final static int REQUEST_CAMERA_PERMISSION = 17;

    /**
     * Activity request codes, matched in onActivityResult; the first tells the album branch from
     * the camera branch.
     */
    private final static int SELECT_PHOTO = 0;
    private final static int SELECT_CAMERA = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_action, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.iv_close_action).setOnClickListener(this);
        view.findViewById(R.id.iv_write_action).setOnClickListener(this);
        view.findViewById(R.id.iv_photo_action).setOnClickListener(this);
        view.findViewById(R.id.iv_camera_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_action:
                dismiss();
                break;
            case R.id.iv_write_action:
                startActivity(new Intent(getContext(), PublishActivity.class));
                dismiss();
                break;
            case R.id.iv_photo_action:
                // A true result means storage access is already held, so the picker opens now.
                // Otherwise the system dialog is shown, and openPhoto runs only from
                // onRequestPermissionsResult after a grant.
                if (PermissionCheckUtil.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_STORAGE_PERMISSION)) {
                    openPhoto();
                }
                break;
            case R.id.iv_camera_action:
                // The camera flow needs storage, audio and camera together; all three are asked
                // for in one request.
                if (PermissionCheckUtil.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                }, REQUEST_CAMERA_PERMISSION)) {
                    openCamera();
                }
                break;
        }
    }

    private void openPhoto() {
        // Allows up to 9 items, tagged SELECT_PHOTO so the result lands in the album branch of
        // onActivityResult.
        MediaSelectorActivity.weChat(this, 9, SELECT_PHOTO);
    }

    private void openCamera() {
        FragmentActivity activity = getActivity();
        // getActivity returns null once the fragment is detached, for example after a permission
        // callback arrives late; the camera is then silently not opened.
        if (activity == null) return;
        Intent intent = new Intent(activity, CameraActivity.class);
        // 259: camera feature allowing both photo and video
        intent.putExtra(CameraActivity.KEY_CAMERA_FEATURE, JCameraView.BUTTON_STATE_BOTH);
        // Started from the fragment so that the result returns to this fragment's onActivityResult
        // with SELECT_CAMERA.
        startActivityForResult(intent, SELECT_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // One denied entry among the three requested permissions is enough to withhold the
                // camera.
                boolean isAllGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (isAllGranted) {
                    openCamera();
                } else {
                    // A single denial keeps the camera closed; asking again at once would loop.
                    NToast.shortToast(getContext(), "缺少相机权限");
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                // Only one permission was requested, so only index 0 is read. The length check
                // covers an empty result array, which Android delivers when the request is
                // interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPhoto();
                } else {
                    NToast.shortToast(getContext(),"缺少读取存储卡权限");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled activity or a missing result intent is ignored, and the sheet stays open.
        if (Activity.RESULT_OK == resultCode && data != null) {

            List<SelectableFileBean> selectFiles = new ArrayList<>();

            switch (requestCode) {
                case SELECT_PHOTO:
                    ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("key_result_data");
                    if (!stringArrayListExtra.isEmpty()) {
                        // The sheet is dismissed only when at least one path came back; an empty
                        // selection leaves it showing.
                        dismiss();
                        for (String path : stringArrayListExtra) {
                            // Suffix rule: "x.mp4" becomes a video bean, with the path given as
                            // both arguments, and anything else such as "y.jpg" becomes an image
                            // bean.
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
                    dismiss();
                    break;
                default:
                    break;
            }


            // PublishActivity is opened only when something was selected. An unknown request code
            // leaves the list empty, so nothing is launched.
            if (!selectFiles.isEmpty()) {
                Intent intent = new Intent(getContext(), PublishActivity.class);
                // PublishActivity reads this list back with getParcelableArrayListExtra under the
                // same key.
                intent.putExtra("data", (ArrayList) selectFiles);
                startActivity(intent);
            }
        }
    }
}
