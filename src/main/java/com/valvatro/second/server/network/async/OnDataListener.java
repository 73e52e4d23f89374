package com.valvatro.second.server.network.async;

import com.valvatro.second.server.network.http.HttpException;

/**
 * Callbacks of one AsyncTaskManager request.
 */
public interface OnDataListener {

    /**
     * Runs on a background thread; its return value is handed to onSuccess.
     *
     * @param requestCode the code given to request
     * @param id          the id given to request(String, int, ...), or null
     */
    Object doInBackground(int requestCode, String id) throws HttpException;

    /**
     * Runs on the main thread with doInBackground's result (which may be null).
     */
    void onSuccess(int requestCode, Object result);

    /**
     * Runs on the main thread when the request could not be made or failed.
     *
     * @param state  AsyncTaskManager.HTTP_NULL_CODE (-400) when no network is connected,
     *               AsyncTaskManager.HTTP_ERROR_CODE (-200) when doInBackground threw
     * @param result the exception thrown, or null
     */
    void onFailure(int requestCode, int state, Object result);
}
