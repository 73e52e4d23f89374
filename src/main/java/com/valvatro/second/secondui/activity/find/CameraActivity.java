/*
 * Sets up a full-screen JCameraView from the intent, points its video output at one fixed file in
 * the app's camera folder, and listens for the outcome. A picture arrives as a Bitmap and is
 * compressed into a new JPEG, while a recording is renamed from the fixed file to a timestamped
 * one. Both paths end in done, which sets the result and closes the screen. The left button closes
 * the screen without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.valvatro.second.secondui.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.NToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The camera screen: a tap takes a picture, a long press records a video, as "key_camera_feature"
 * allows (257 pictures only, 258 videos only, 259 both; "isSight" asks for both). The result
 * (RESULT_OK) carries the file's absolute path as "key_path": a .jpg picture or a .mp4 video.
 */
public class CameraActivity extends Activity {

    public static final String KEY_CAMERA_FEATURE = "key_camera_feature";
    public static final String KEY_PATH = "key_path";
    /** Where the camera view writes a recording; it is moved to a file of its own when done. */
    public static final String RECORDING_NAME = "recording.mp4";

    private JCameraView mCameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView or Android throws; the flags let
        // the preview fill the screen without the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mCameraView = new JCameraView(this);
        setContentView(mCameraView);

        // An explicit key_camera_feature always wins. Only when it is absent does isSight choose
        // between both features and the picture-only default.
        int feature = getIntent().getIntExtra(KEY_CAMERA_FEATURE,
                getIntent().getBooleanExtra("isSight", false) ? JCameraView.BUTTON_STATE_BOTH
                        : JCameraView.BUTTON_STATE_ONLY_CAPTURE);
        mCameraView.setFeatures(feature);
        mCameraView.setMediaQuality(JCameraView.MEDIA_QUALITY_MIDDLE);
        // Every recording is written to this same path, so recordSuccess moves each one away at
        // once, before the next recording can overwrite it.
        mCameraView.setSaveVideoPath(new File(mediaDir(), RECORDING_NAME).getAbsolutePath());
        mCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // The millisecond timestamp gives each picture its own name.
                File file = new File(mediaDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // The JPEG is written at quality 90 of 100. If writing fails, the screen stays
                    // open without a result, so the user can take the picture again.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    NLog.e("CameraActivity", "saving the picture failed: " + e);
                    NToast.shortToast(CameraActivity.this, "保存照片失败");
                    return;
                }
                done(file);
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                File recorded = new File(url);
                File file = new File(mediaDir(), "VID_" + System.currentTimeMillis() + ".mp4");
                // renameTo can fail; the recording's own file is then returned in place of the new
                // name.
                if (!recorded.renameTo(file)) {
                    file = recorded;
                }
                done(file);
            }
        });
        mCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    /** The folder of the pictures and videos taken, made when missing. */
    private File mediaDir() {
        File dir = new File(getFilesDir(), "camera");
        // A failure here is only logged, so the returned folder may be missing and the later write
        // into it fails there.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            NLog.e("CameraActivity", "cannot make " + dir);
        }
        return dir;
    }

    private void done(File file) {
        Intent data = new Intent();
        data.putExtra(KEY_PATH, file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is told when the screen returns and, below, when it leaves; without these calls
        // it would not follow the activity's lifecycle.
        mCameraView.onResume();
    }

    @Override
    protected void onPause() {
        mCameraView.onPause();
        super.onPause();
    }
}
