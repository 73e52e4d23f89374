// Stand-in for the update_app library (com.vector.update_app): only the members this app needs.
package com.vector.update_app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a version check through the app's HttpManager and reports to the app's UpdateCallback;
 * later downloads the apk of the found update through the same HttpManager.
 * The check request carries the app's version name as parameter "version".
 */
public class UpdateAppManager {

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final boolean post;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        this.activity = builder.activity;
        this.httpManager = builder.httpManager;
        this.updateUrl = builder.updateUrl;
        this.post = builder.post;
    }

    public void checkNewApp(final UpdateCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onBefore();
        if (activity == null || httpManager == null || TextUtils.isEmpty(updateUrl)) {
            finish(callback, null, "update check not set up: activity, http manager and url are required");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("version", versionName(activity));
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(final String result) {
                // parseJson may block or prepare a Looper of its own, so it gets a fresh
                // background thread whatever thread the HttpManager answers on.
                Thread parser = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateAppBean bean;
                        try {
                            bean = callback.parseJson(result);
                        } catch (RuntimeException e) {
                            finish(callback, null, "cannot parse the version answer: " + e);
                            return;
                        }
                        finish(callback, bean, "no new version");
                    }
                }, "update-app-parse");
                parser.start();
            }

            @Override
            public void onError(String error) {
                finish(callback, null, error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, answer);
        } else {
            httpManager.asyncGet(updateUrl, params, answer);
        }
    }

    private void finish(final UpdateCallback callback, final UpdateAppBean bean, final String noUpdateReason) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onAfter();
                if (bean != null && bean.isUpdate()) {
                    updateApp = bean;
                    callback.hasNewApp(bean, UpdateAppManager.this);
                } else {
                    callback.noNewApp(noUpdateReason);
                }
            }
        });
    }

    /**
     * Downloads the apk of the update found by checkNewApp through the HttpManager, into the
     * app's external (or internal) cache folder "update". The callback's methods run on the main thread.
     */
    public void download(final HttpManager.FileCallback callback) {
        final UpdateAppBean bean = updateApp;
        if (bean == null || TextUtils.isEmpty(bean.getApkFileUrl())) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("no update to download");
                }
            });
            return;
        }
        File base = activity.getExternalCacheDir();
        if (base == null) {
            base = activity.getCacheDir();
        }
        File dir = new File(base, "update");
        dir.mkdirs();
        String name = Uri.parse(bean.getApkFileUrl()).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        // This stub downloads straight through the app's HttpManager and reports to a
        // HttpManager.FileCallback on the main thread, with no service and no notification. The
        // library's download takes a DownloadService callback and runs in its download service,
        // which shows a notification.
        httpManager.download(bean.getApkFileUrl(), dir.getAbsolutePath(), name, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBefore();
                    }
                });
            }

            @Override
            public void onProgress(final float progress, final long total) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(progress, total);
                    }
                });
            }

            @Override
            public void onResponse(final File file) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(file);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        });
    }

    private static String versionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
