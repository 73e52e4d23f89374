/*
 * Shows a bottom sheet that confirms deleting one comment: cancel closes it, and delete closes it
 * and sends the feed id and comment id from the arguments to the server. The server reply goes to
 * a DeleteCallback. The host must register it with setCallback before the user can tap delete,
 * because both the success and failure paths call it directly.
 */
package com.valvatro.second.secondui.activity.find.bbs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatro.second.R;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;

import rx.Subscriber;

public class DeleteCommentFragment extends BottomSheetDialogFragment {
    /**
     * Argument keys that deleteComment reads; the host puts the feed id and comment id under them
     * before showing the sheet.
     */
    public static final String FEED_ID = "feedId";
    public static final String COMMENT_ID = "commentId";
    private DeleteCallback callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_delete_comment, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_delete).setOnClickListener(v -> deleteComment());
    }

    private void deleteComment() {
        // The sheet is dismissed before the request starts, so the result reaches the host only
        // through the callback. Without arguments the tap just closes the sheet and sends nothing.
        this.dismiss();
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        HttpMethods.getInstance().deleteComment(
                arguments.getString(FEED_ID),
                arguments.getString(COMMENT_ID),
                new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e.toString());
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Success is the string code "200"; any other code passes the server's
                        // message on as the error text.
                        if (baseBean.code.equals("200")) {
                            callback.onSuccess();
                        } else {
                            callback.onError(baseBean.message);
                        }
                    }
                });
    }

    public void setCallback(DeleteCallback callback) {
        this.callback = callback;
    }

    interface DeleteCallback {
        void onSuccess();

        void onError(String errorMessage);
    }
}
