/*
 * Base fragment that sends background requests through the shared AsyncTaskManager with itself as
 * the listener. Subclasses override doInBackground to do the work and onSuccess or onFailure to
 * handle its result. onCreateView captures the activity, the manager and a new SealAction, so the
 * request methods do nothing until it has run. The default failure handler shows a network toast
 * for two failure states.
 */
package com.valvatro.second.secondui.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;

public class MyBaseFragment extends Fragment implements OnDataListener {

    public Activity mActivity;
    public AsyncTaskManager mAsyncTaskManager;
    protected SealAction action;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These fields are set here rather than at construction, because getActivity only returns
        // the host once the fragment is attached.
        mActivity = getActivity();
        mAsyncTaskManager = AsyncTaskManager.getInstance(mActivity);
        action = new SealAction(mActivity);
        // Returns the default Fragment view, so a subclass that needs a layout must inflate its
        // own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Each request overload passes this fragment to the manager as the listener; a call made
     * before onCreateView is dropped because the manager is still null.
     */
    public void request(int requestCode) {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(requestCode, this);
    }

    public void request(String id, int requestCode) {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(id, requestCode, this);
    }

    public void request(int requestCode, boolean isFull) {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.request(requestCode, isFull, this);
    }

    public void cancelRequest() {
        if (mAsyncTaskManager != null)
            mAsyncTaskManager.cancelRequest();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Does no work by default; a subclass returns the result that is later passed to
        // onSuccess.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only HTTP_ERROR_CODE and HTTP_NULL_CODE show a network toast; every other failure state
        // is silent here.
        switch (state) {
            case AsyncTaskManager.HTTP_ERROR_CODE:
                NToast.shortToast(mActivity, "网络问题请稍后重试");
                break;
            case AsyncTaskManager.HTTP_NULL_CODE:
                NToast.shortToast(mActivity, "当前网络不可用");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
