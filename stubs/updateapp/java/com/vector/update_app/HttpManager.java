// Stand-in for the update_app library (com.vector.update_app): only the members this app needs.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

/**
 * The network side of the update check, supplied by the app (UpdateAppManager.Builder.setHttpManager).
 * The manager asks it for the version check (asyncGet / asyncPost) and for the apk download.
 * Results may be reported on any thread; the manager moves the app's callbacks to the right one.
 */
public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Downloads url into the folder path as fileName. */
    void download(String url, String path, String fileName, FileCallback callback);

    /** Outcome of a version check request. */
    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    /** Progress and outcome of a download. */
    interface FileCallback {
        /** Before the first byte. */
        void onBefore();

        /** progress is 0..1 of total bytes (total is -1 when unknown). */
        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
