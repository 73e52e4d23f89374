/*
 * Lets a Fragment pick one image through the system content picker without running that flow
 * itself. single attaches a headless PickerFragment as a child of the caller, and the helper
 * starts the picker. The chosen image is turned into a local file path on a worker thread, then
 * handed on the main thread to the parent's onActivityResult as a one-path list under
 * EXTRA_RESULT. The helper removes itself after handling the picker's result or failing to launch
 * it. Cancels and failed copies do not reach the parent, and a failed copy only shows a toast.
 */
package com.valvatro.second.secondui.view.multi_image_selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 选图片：用系统的图片选择器选一张，复制到应用缓存目录，再像选图界面一样把结果交给调用的 Fragment：
 * onActivityResult(requestCode, RESULT_OK, data)，data 里的 "select_result" 是本地文件路径的列表。
 * 取消时什么也不回调。
 */
public class ImageSelector {

    /** 结果里文件路径列表的键 */
    public static final String EXTRA_RESULT = "select_result";

    private static final String TAG = "ImageSelector";

    private ImageSelector() {
    }

    /**
     * 选一张图片，结果按 requestCode 交给 fragment.onActivityResult。
     */
    public static void single(Fragment fragment, int requestCode) {
        FragmentManager fm = fragment.getChildFragmentManager();
        // Added as a child of the caller, so getParentFragment later leads back to it;
        // commitAllowingStateLoss lets the add go through even after the caller's state has been
        // saved.
        fm.beginTransaction().add(PickerFragment.newInstance(requestCode), TAG).commitAllowingStateLoss();
    }

    /**
     * 没有界面的 Fragment：打开系统选择器，拿到结果后交给父 Fragment，然后移除自己。
     */
    public static class PickerFragment extends Fragment {

        /**
         * The picker's own request code, separate from the caller's code, which sits in the
         * arguments and is used only when delivering.
         */
        private static final int REQUEST_PICK = 0x1F0;
        private static final String ARG_REQUEST_CODE = "request_code";

        /**
         * A public no-argument constructor lets the framework recreate the fragment; the caller's
         * code lives in the arguments for the same reason.
         */
        public PickerFragment() {
        }

        static PickerFragment newInstance(int requestCode) {
            PickerFragment fragment = new PickerFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_REQUEST_CODE, requestCode);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only on first creation: after a recreation the picker is already open and its result
            // still arrives here, so launching again would open a second picker.
            if (savedInstanceState == null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    // Started from this fragment rather than the parent, so the result comes back
                    // to this fragment's onActivityResult.
                    startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_PICK);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "没有可以选择图片的应用", Toast.LENGTH_SHORT).show();
                    removeSelf();
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results that are not the picker's are ignored, and the fragment stays attached.
            if (requestCode != REQUEST_PICK) {
                return;
            }
            final Uri uri = data == null ? null : data.getData();
            if (resultCode != Activity.RESULT_OK || uri == null) {
                removeSelf();
                return;
            }
            // The application context is taken now, on the main thread, because the copy can
            // outlast the fragment's attachment, after which getContext returns null.
            final Context app = getContext() == null ? null : getContext().getApplicationContext();
            if (app == null) {
                removeSelf();
                return;
            }
            // deliver touches fragments and shows toasts, so it is posted back to the main looper.
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String path = toLocalFile(app, uri);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(path);
                        }
                    });
                }
            }, "ImageSelector").start();
        }

        private void deliver(String path) {
            Fragment parent = getParentFragment();
            // Falls back to 0 if the arguments are missing.
            int code = getArguments() == null ? 0 : getArguments().getInt(ARG_REQUEST_CODE);
            // A null path shows a toast instead of calling the parent; a parent that was removed
            // meanwhile is skipped.
            if (path == null) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "读取图片失败", Toast.LENGTH_SHORT).show();
                }
            } else if (parent != null && parent.isAdded()) {
                ArrayList<String> result = new ArrayList<>();
                result.add(path);
                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_RESULT, result);
                parent.onActivityResult(code, Activity.RESULT_OK, intent);
            }
            removeSelf();
        }

        /**
         * getFragmentManager is null once detached, and then nothing is removed.
         */
        private void removeSelf() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        /**
         * file:// 直接用路径，content:// 复制到缓存目录；失败返回 null。
         */
        private static String toLocalFile(Context context, Uri uri) {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
                return uri.getPath();
            }
            // The extension comes from the content's MIME type, for example image/png gives png;
            // when no extension is found the copy is named .jpg.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                    context.getContentResolver().getType(uri));
            File dir = new File(context.getCacheDir(), "image_selector");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // The millisecond timestamp keeps the name of each copy distinct.
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            } finally {
                // Each stream is closed in its own try, so an error while closing one does not
                // skip closing the other.
                try {
                    if (in != null) in.close();
                } catch (Exception ignored) {
                }
                try {
                    if (out != null) out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
