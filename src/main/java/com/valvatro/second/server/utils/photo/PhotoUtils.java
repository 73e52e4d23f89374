package com.valvatro.second.server.utils.photo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.valvatro.second.server.utils.NLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture for a portrait: from the camera (takePicture) or the gallery (selectPicture),
 * then cropped square when the device offers a crop screen. The camera, gallery and crop screens
 * are the system's; their results come back through the caller's onActivityResult, which hands
 * request codes 2, 3 and 4 to {@link #onActivityResult}. The listener gets a file:// URI of a copy
 * in the app's cache.
 */
public class PhotoUtils {

    private static final String TAG = "PhotoUtils";

    /**
     * Request code of the camera.
     */
    public static final int INTENT_TAKE = 2;

    /**
     * Request code of the gallery.
     */
    public static final int INTENT_SELECT = 3;

    /**
     * Request code of the crop screen.
     */
    public static final int INTENT_CROP = 4;

    private static final int CROP_SIZE = 400;

    private final OnPhotoResultListener onPhotoResultListener;

    /**
     * Where the camera writes its picture.
     */
    private Uri takeUri;

    /**
     * Where the crop screen writes its picture.
     */
    private Uri cropUri;

    public PhotoUtils(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    /**
     * Opens the camera.
     */
    public void takePicture(Activity activity) {
        takeUri = newOutputUri(activity, "take");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takeUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, INTENT_TAKE);
    }

    /**
     * Opens the gallery.
     */
    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        start(activity, intent, INTENT_SELECT);
    }

    /**
     * Carries on the flow with the result of the camera (2), gallery (3) or crop screen (4).
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            cancel(activity);
            return;
        }
        switch (requestCode) {
            case INTENT_TAKE:
                if (takeUri == null) {
                    cancel(activity);
                } else if (!startCrop(activity, takeUri)) {
                    deliver(activity, takeUri);
                }
                break;
            case INTENT_SELECT:
                Uri picked = data != null ? data.getData() : null;
                if (picked == null) {
                    cancel(activity);
                } else if (!startCrop(activity, picked)) {
                    deliver(activity, picked);
                }
                break;
            case INTENT_CROP:
                if (cropUri == null) {
                    cancel(activity);
                } else {
                    deliver(activity, cropUri);
                }
                break;
            default:
                break;
        }
    }

    private void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            // No camera or gallery app.
            NLog.e(TAG, "cannot open " + intent.getAction() + ": " + e);
            cancel(activity);
        }
    }

    /**
     * Starts the system crop screen on the picture; false when the device has none.
     */
    private boolean startCrop(Activity activity, Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        cropUri = newOutputUri(activity, "crop");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, INTENT_CROP);
            return true;
        } catch (RuntimeException e) {
            NLog.e(TAG, "cannot open the crop screen: " + e);
            return false;
        }
    }

    /**
     * Copies the picture into the app's cache and hands that file's URI to the listener.
     */
    private void deliver(Context context, Uri source) {
        File copy = copyToCache(context, source);
        forget(context, takeUri);
        forget(context, cropUri);
        takeUri = null;
        cropUri = null;
        if (onPhotoResultListener == null) {
            return;
        }
        if (copy == null) {
            onPhotoResultListener.onPhotoCancel();
        } else {
            onPhotoResultListener.onPhotoResult(Uri.fromFile(copy));
        }
    }

    private void cancel(Context context) {
        forget(context, takeUri);
        forget(context, cropUri);
        takeUri = null;
        cropUri = null;
        if (onPhotoResultListener != null) {
            onPhotoResultListener.onPhotoCancel();
        }
    }

    /**
     * A place the camera or crop app may write to: a new row of the shared picture store, or a
     * file in the app's external cache when the store refuses.
     */
    private static Uri newOutputUri(Context context, String prefix) {
        String name = prefix + "_" + System.currentTimeMillis() + ".jpg";
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                return uri;
            }
        } catch (RuntimeException e) {
            NLog.e(TAG, "picture store refused: " + e);
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return Uri.fromFile(new File(dir, name));
    }

    /**
     * Removes a picture-store row made by newOutputUri (the copy in the cache is what is kept).
     */
    private static void forget(Context context, Uri uri) {
        if (uri == null || !"content".equals(uri.getScheme())) {
            return;
        }
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException ignored) {
        }
    }

    private static File copyToCache(Context context, Uri source) {
        File dir = new File(context.getCacheDir(), "photo");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(source);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.length() > 0 ? target : null;
        } catch (IOException | RuntimeException e) {
            NLog.e(TAG, "cannot copy " + source + ": " + e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }
}
