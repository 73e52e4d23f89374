/*
 * newInstance puts the feed id into the arguments, and onViewCreated binds the send button.
 * onStart docks the window at the bottom and opens the keyboard, and send checks the text, posts
 * it through HttpMethods and acts on the reply code. The isSending flag is shared between send and
 * the reply callback, so only one request runs at a time.
 */
package com.valvatro.second.secondui.frag;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 底部的评论输入框：给一条动态发表评论（Operate/comment），成功后发出 EventMsg(8, feedId)，
 * 打开它的页面据此把评论数加一。
 */
public class CommentDialogFragment extends DialogFragment {

    /**
     * 评论最多字数
     */
    private static final int MAX_LENGTH = 200;

    private EditText et_comment;
    /**
     * Set before the request and cleared in onNext and onError; while it is true, further taps on
     * send do nothing.
     */
    private boolean isSending;

    public static CommentDialogFragment newInstance(String feedId) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putString("feedId", feedId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_comment = view.findViewById(R.id.et_comment);
        view.findViewById(R.id.btn_send).setOnClickListener(v -> send());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // 贴在屏幕底部，宽度铺满，弹出软键盘
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void send() {
        final Context context = getContext();
        final String feedId = getArguments() == null ? null : getArguments().getString("feedId");
        // Trimmed before the checks, so text of only spaces counts as empty and only the trimmed
        // text is measured: 201 characters are rejected, 200 pass.
        String content = et_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showToast("请输入评论内容", context);
            return;
        }
        if (content.length() > MAX_LENGTH) {
            ToastHelper.showToast("评论不能超过" + MAX_LENGTH + "个字", context);
            return;
        }
        // A missing feed id or a request already running ends the tap silently, with no toast.
        if (TextUtils.isEmpty(feedId) || isSending) {
            return;
        }
        isSending = true;
        HttpMethods.getInstance().sendComment(feedId, content, null, new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag lets the user try again after a failure.
                isSending = false;
                ToastHelper.showToast("评论失败", context);
            }

            @Override
            public void onNext(BaseBean bean) {
                isSending = false;
                // The code is compared as a string: 200 means success, 9004 shows a fixed resource
                // string, and any other code shows the server message, or a generic failure when
                // that message is empty.
                if (bean != null && "200".equals(bean.code)) {
                    ToastHelper.showToast("评论成功", context);
                    // Posted even if the dialog is no longer attached, so the opening screen still
                    // updates its count.
                    EventBus.getDefault().post(new EventMsg(8, feedId));
                    if (isAdded()) {
                        // Allowing state loss avoids a crash when the reply arrives after the host
                        // has saved its state.
                        dismissAllowingStateLoss();
                    }
                } else if (bean != null && "9004".equals(bean.code)) {
                    ToastHelper.showToast(context.getString(R.string.you_account_can_not_do_anything_comment), context);
                } else {
                    // The bean is null-checked first, so a null reply shows the generic text
                    // instead of throwing.
                    ToastHelper.showToast(bean == null || TextUtils.isEmpty(bean.message) ? "评论失败" : bean.message, context);
                }
            }
        });
    }
}
