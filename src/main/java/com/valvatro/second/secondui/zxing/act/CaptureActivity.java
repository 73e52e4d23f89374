/*
 * Scans codes from two sources that share one single-thread decoder. The first source is camera
 * preview frames, available once the preview surface exists and camera permission is granted. The
 * second is an album picture picked through ACTION_GET_CONTENT. Each source decodes with ZXing off
 * the main thread and calls deliver, which posts to the main thread. The first non-null text sets
 * mDone, is returned under "barCode" and finishes the screen; later results are ignored. The
 * camera is opened by whichever of surfaceCreated, onResume or the permission result finds every
 * condition met, and it is released on pause or when the surface goes away.
 */
package com.valvatro.second.secondui.zxing.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 扫一扫: reads a QR code (or a bar code) from the camera's preview frames, or from a picture picked
 * in the album, and returns its text as "barCode" with RESULT_OK. Callers start it for request 291.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Request codes that tell the permission answer and the album pick apart.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int PICK_IMAGE = 2;
    /** Pictures are scaled down to about this many pixels a side before decoding. */
    private static final int MAX_SIDE = 1024;

    /**
     * One thread, so frame decodes and picture decodes run one after another in the order they
     * were submitted.
     */
    private final ExecutorService mDecoder = Executors.newSingleThreadExecutor();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /** One preview frame at a time goes to the decoder. */
    private final AtomicBoolean mDecoding = new AtomicBoolean();
    /**
     * Set once a result has been handed back; new frames are then skipped, and results already
     * queued are dropped.
     */
    private final AtomicBoolean mDone = new AtomicBoolean();
    private Camera mCamera;
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle("扫一扫");
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);
        findViewById(R.id.capture_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // While permission is missing the camera stays closed; onRequestPermissionsResult
            // calls startCamera again if the user grants it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        // Returns without opening anything when permission is still missing; the permission result
        // opens the camera later.
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        // Releases the camera while the surface it draws on still exists.
        stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults, which happens when the request is interrupted, counts as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                showMsg("没有相机权限，可从相册选取二维码图片");
            }
        }
    }

    /** Shows the preview and hands its frames to the decoder, once the surface and the permission are there. */
    private void startCamera() {
        // This guard makes repeated calls (surfaceCreated followed by onResume) open the camera
        // only once.
        if (mCamera != null || mHolder == null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() returns null on a device without a back-facing camera.
            mCamera = Camera.open();
            if (mCamera == null) {
                showMsg("没有可用的相机");
                return;
            }
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    onFrame(data, camera);
                }
            });
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Releases a camera that was opened only partly, so that a later call can try again.
            stopCamera();
            showMsg("相机打开失败，可从相册选取二维码图片");
        }
    }

    private void stopCamera() {
        if (mCamera != null) {
            // The callback is removed first, so no frame arrives after the camera is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** A preview frame is NV21: its first width*height bytes are the luminance. */
    private void onFrame(byte[] data, Camera camera) {
        // compareAndSet lets only one frame be decoded at a time. Frames that arrive while a
        // decode runs are dropped instead of queued, so the camera never builds up a backlog of
        // frames.
        if (data == null || mDone.get() || !mDecoding.compareAndSet(false, true)) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final byte[] frame = Arrays.copyOf(data, data.length);
        mDecoder.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // For 640x480 the luminance plane is 307200 bytes; a shorter array is skipped
                    // rather than read past its end.
                    if (frame.length >= width * height) {
                        // Reads the whole luminance plane without mirroring it (false). Frames are
                        // passed with fromPicture false, so a frame without a code gives no
                        // message.
                        deliver(decode(new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false)), false);
                    }
                } finally {
                    // Released in finally so that a decode that throws does not stop every later
                    // frame from being decoded.
                    mDecoding.set(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without data, and nothing happens.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            // Shares the executor with the frame decodes, so the picture is decoded after any
            // frame already in progress.
            mDecoder.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = loadBitmap(uri);
                    // A picture that cannot be loaded is reported the same way as one without a
                    // code.
                    deliver(bitmap == null ? null : decode(bitmap), true);
                }
            });
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the picture's size, without pixels. The stream is then
            // closed and opened again, because the pass has used it up.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles inSampleSize until the longer side divided by it is at most 2048. A 4000 px
            // side stops at 2 (2000 px); a 5000 px side goes 2500, then stops at 4 (1250 px).
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE * 2) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            // An unreadable or inaccessible Uri gives null, which leads to the "未发现二维码" message.
            return null;
        }
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel; a 2000x1500 bitmap needs 3,000,000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /** The text of the code in the picture, or null when there is none. */
    private static String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy, and POSSIBLE_FORMATS limits the reader to the four
        // formats listed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128,
                BarcodeFormat.EAN_13, BarcodeFormat.CODE_39));
        MultiFormatReader reader = new MultiFormatReader();
        try {
            // HybridBinarizer turns the luminance into black and white using local thresholds
            // before the reader looks for a code.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            // Every ReaderException (no code found, bad checksum, bad format) is treated the same
            // way: there is no text.
            return null;
        } finally {
            reader.reset();
        }
    }

    /** Returns the text to the caller; a picture without a code says so, a frame without one is dropped. */
    private void deliver(final String text, final boolean fromPicture) {
        // Called on the decoder thread; setResult, finish and showMsg run on the main thread
        // through this post.
        mMain.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread because a frame result and a picture result can both
                // be queued; only the first of them is used.
                if (isFinishing() || mDone.get()) {
                    return;
                }
                if (text == null) {
                    if (fromPicture) {
                        showMsg("未发现二维码");
                    }
                    return;
                }
                // Set before finish so that any result posted after this one returns early.
                mDone.set(true);
                Intent result = new Intent();
                result.putExtra("barCode", text);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Releases the camera while the screen is in the background; onResume reopens it if the
        // surface still exists.
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface is not created yet, startCamera does nothing, and surfaceCreated opens
        // the camera later.
        startCamera();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts the decode in progress and drops any queued ones.
        mDecoder.shutdownNow();
        super.onDestroy();
    }
}
