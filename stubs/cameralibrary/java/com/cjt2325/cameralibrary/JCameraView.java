// Stand-in for CameraLibrary (com.cjt2325.cameralibrary): a camera view without a camera.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;

/**
 * A camera screen with no camera behind it: a dark preview area, a round shutter button, a back
 * button on the left, an optional button on the right and a tip line.
 * Tapping the shutter (when the features allow pictures) hands the listener a picture that is a
 * plain bitmap of one colour, the size of this view. Holding the shutter (when the features allow
 * recording) "records"; as there is no camera, releasing it hands nothing back, unless the video
 * save path set with setSaveVideoPath names an existing file: then that file is handed back as the
 * recording, with a one-colour first frame.
 */
public class JCameraView extends FrameLayout {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    public static final int MEDIA_QUALITY_HIGH = 20 * 100000;
    public static final int MEDIA_QUALITY_MIDDLE = 16 * 100000;
    public static final int MEDIA_QUALITY_LOW = 12 * 100000;

    private static final int PICTURE_COLOR = Color.DKGRAY;
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;

    private final TextView tip;
    private final TextView back;
    private final TextView right;
    private int features = BUTTON_STATE_BOTH;
    private String saveVideoPath;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        float density = getResources().getDisplayMetrics().density;
        int margin = Math.round(40 * density);
        int shutterSize = Math.round(72 * density);

        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        LayoutParams tipParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tipParams.bottomMargin = margin + shutterSize + Math.round(16 * density);
        addView(tip, tipParams);

        ShutterButton shutter = new ShutterButton(context);
        LayoutParams shutterParams = new LayoutParams(shutterSize, shutterSize,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        shutterParams.bottomMargin = margin;
        addView(shutter, shutterParams);

        back = sideButton(context, "返回", Gravity.BOTTOM | Gravity.START, margin);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        right = sideButton(context, "相册", Gravity.BOTTOM | Gravity.END, margin);
        right.setVisibility(GONE);
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick();
                }
            }
        });
        showTip();
    }

    private TextView sideButton(Context context, String text, int gravity, int margin) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.bottomMargin = margin;
        params.leftMargin = margin / 2;
        params.rightMargin = margin / 2;
        addView(button, params);
        return button;
    }

    /**
     * The library treats this path as a folder: it creates the folder if it is missing and writes
     * each recording into it as a new file. This stub only keeps the string, and finishRecording
     * uses it as the video file itself.
     */
    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setFeatures(int state) {
        features = state;
        showTip();
    }

    public void setTip(String text) {
        tip.setText(text);
    }

    public void setMediaQuality(int quality) {
        // no video is encoded, so the quality has nothing to act on
    }

    public void setErrorLisenter(ErrorListener listener) {
        // the stand-in's camera never fails, so the listener is never called
    }

    public void setJCameraLisenter(JCameraListener listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        rightClickListener = listener;
        right.setVisibility(listener == null ? GONE : VISIBLE);
    }

    /**
     * This is empty in the stub. The library's onResume registers its orientation sensor and
     * starts the camera preview, which is the only way its view shows a live picture.
     */
    public void onResume() {
    }

    /**
     * This is empty in the stub. The library's onPause stops any running recording, stops the
     * preview and unregisters the sensor listener.
     */
    public void onPause() {
    }

    private void showTip() {
        switch (features) {
            case BUTTON_STATE_ONLY_CAPTURE:
                tip.setText("轻触拍照");
                break;
            case BUTTON_STATE_ONLY_RECORDER:
                tip.setText("长按摄像");
                break;
            default:
                tip.setText("轻触拍照，长按摄像");
                break;
        }
    }

    private boolean canCapture() {
        return features == BUTTON_STATE_ONLY_CAPTURE || features == BUTTON_STATE_BOTH;
    }

    private boolean canRecord() {
        return features == BUTTON_STATE_ONLY_RECORDER || features == BUTTON_STATE_BOTH;
    }

    private Bitmap plainFrame() {
        int w = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        int h = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PICTURE_COLOR);
        return bitmap;
    }

    private void takePicture() {
        if (canCapture() && cameraListener != null) {
            cameraListener.captureSuccess(plainFrame());
        }
    }

    private void finishRecording() {
        if (cameraListener == null || saveVideoPath == null) {
            return;
        }
        File video = new File(saveVideoPath);
        if (video.isFile()) {
            cameraListener.recordSuccess(video.getAbsolutePath(), plainFrame());
        }
    }

    /** The round shutter: tap for a picture, hold to record. */
    private class ShutterButton extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean recording;

        ShutterButton(Context context) {
            super(context);
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePicture();
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!canRecord()) {
                        return false;
                    }
                    recording = true;
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean handled = super.onTouchEvent(event);
            int action = event.getActionMasked();
            if (recording && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                recording = false;
                invalidate();
                finishRecording();
            }
            return handled;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            paint.setColor(recording ? Color.RED : Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        }
    }
}
