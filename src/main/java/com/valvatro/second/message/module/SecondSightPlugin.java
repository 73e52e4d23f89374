/*
 * Adds a 拍摄 entry to the chat panel that takes a photo or short video with CameraActivity and
 * sends the result to the current conversation. A click saves the conversation type and target. If
 * the four camera, audio and storage permissions are granted, the camera opens at once; otherwise
 * they are requested with code 0xFF, and onRequestPermissionResult opens the camera or shows the
 * denial. The camera result, under request code 111, is routed by file extension to
 * SecondMediaMsgSendUtils as an image or a sight message.
 */
package com.valvatro.second.message.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.valvatro.second.R;
import com.valvatro.second.message.SecondSightMessage;
import com.valvatro.second.secondui.activity.find.CameraActivity;
import com.valvatro.second.server.utils.NLog;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

/**
 * 录制sight
 */
public class SecondSightPlugin implements IPluginModule,IPluginRequestPermissionResultCallback {

    /**
     * Captured on click and read later in onActivityResult, so a result goes to the conversation
     * of the most recent click.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;


    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_sight_selector);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        final Activity activity = currentFragment.getActivity();
        // When isMediaOperationPermit returns false, nothing happens, not even a permission
        // request.
        if (RongOperationPermissionUtils.isMediaOperationPermit(activity)) {
            final String[] requiredPermissions = new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            boolean permissionGranted = PermissionCheckUtil.checkPermissions(activity, requiredPermissions);
            if (permissionGranted) {
                openCamera(currentFragment, extension);
            } else {
                extension.requestPermissionForPluginResult(requiredPermissions, 0xFF, this);
            }
        }
    }

    private void openCamera(Fragment currentFragment, RongExtension extension) {
        if (currentFragment != null) {
            Intent intent = new Intent(currentFragment.getActivity(),CameraActivity.class);
            // Passes isSight=true to CameraActivity; 111 is the request code that onActivityResult
            // checks.
            intent.putExtra("isSight",true);
            extension.startActivityForPluginResult(intent, 111, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                String path = intent.getStringExtra("key_path");
                path = "file://"+path;
                NLog.e("SecondSightPlugin",""+path);
                if(!TextUtils.isEmpty(path)){
                    // Only .jpg and .mp4 results are sent. For a photo, the same URI is passed for
                    // both URI arguments of ImageMessage.obtain, with false as the third.
                    if(path.endsWith(".jpg")){
                        ImageMessage message = ImageMessage.obtain(Uri.parse(path),Uri.parse(path),false);
                        SecondMediaMsgSendUtils.sendImageMessage(message,targetId,conversationType);
                    }else if(path.endsWith(".mp4")){
                        // The length comes back in milliseconds and is cut to whole seconds; for
                        // example, 8700 becomes 8.
                        int duration = RongUtils.getVideoDuration(RongContext.getInstance(), path);
                        duration = duration/1000;
                        SecondSightMessage sightMessage = new SecondSightMessage(Uri.parse(path),duration);
                        SecondMediaMsgSendUtils.sendSightMessage(sightMessage,targetId,conversationType);
                    }
                }
            }
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Re-checks the permissions itself rather than reading grantResults, and returns true in
        // both branches.
        boolean allGranted = PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions);

        if (allGranted) {
            openCamera(fragment, extension);
        } else {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults));
        }
        return true;
    }

    @Override
    public String obtainTitle(Context context) {
        return "拍摄";
    }
}
