package com.valvatro.second.secondui.http;

import android.content.Context;

import com.valvatro.second.R;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import rx.Subscriber;

/**
 * List Handle of networkRequest result
 */
public abstract class BaseListSubscriber<T> extends Subscriber<T> {

    private BaseEmptyView emptyView;

    private int size;

    private Context context;

    /**
     * size is the list length when the request starts. It only decides whether an error replaces
     * the list with the empty view.
     */
    protected BaseListSubscriber(Context context, BaseEmptyView emptyView, int size) {
        this.emptyView = emptyView;
        this.size = size;
        this.context = context;
    }

    /**
     * Network request completed
     */
    @Override
    public void onCompleted() {
        LoadDialog.dismiss(context);
        // This is set on every completion, whether or not onNext delivered items.
        this.emptyView.setType(BaseEmptyView.TYPE_EMPTY);
    }

    /**
     * Network request failed
     */
    @Override
    public void onError(Throwable e) {
        // RxJava calls either onError or onCompleted, never both, so each of them dismisses the
        // dialog itself.
        LoadDialog.dismiss(context);
        NToast.shortToast(context, R.string.request_data_error);
        // If the list is empty, calling back this method represents a network error
        if (size == 0) {
            emptyView.setType(BaseEmptyView.TYPE_NET_ERROR);
        }
    }

    @Override
    public void onNext(T t) {

    }
}
