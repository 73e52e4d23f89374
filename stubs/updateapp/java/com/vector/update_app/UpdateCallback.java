// Stand-in for the update_app library (com.vector.update_app): only the members this app needs.
package com.vector.update_app;

import android.util.Log;

/**
 * The app's side of a version check (UpdateAppManager.checkNewApp):
 * onBefore on the caller's thread before the request; parseJson on a background thread with the
 * server's answer; then on the main thread onAfter, followed by hasNewApp when the parsed bean says
 * there is an update, or noNewApp otherwise (also when the request failed).
 */
public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    protected void noNewApp(String error) {
        Log.d("UpdateAppManager", "no new version: " + error);
    }

    public void onBefore() {
    }

    public void onAfter() {
    }
}
