/*
 * Shows a discussion's settings screen by extending the private chat settings screen and
 * overriding its hooks: the conversation type becomes DISCUSSION, the header shows the
 * discussion's title, and tapping the target does nothing.
 */
package com.valvatro.second.ui.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.util.ImageLoaderManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The settings of a discussion (extra "TargetId"): as a private chat's settings, with the discussion's
 * title in place of a user; there is no profile to open.
 */
public class DiscussionDetailActivity extends PrivateChatDetailActivity {

    @Override
    protected Conversation.ConversationType conversationType() {
        return Conversation.ConversationType.DISCUSSION;
    }

    @Override
    protected String titleText() {
        return "讨论组详情";
    }

    @Override
    protected void showTarget() {
        final TextView name = findViewById(R.id.tv_chat_detail_name);
        // The target id is shown first so the field is never blank; the callback below replaces it
        // with the conversation title once that arrives, and keeps the id when the lookup fails,
        // finds no conversation or returns an empty title.
        name.setText(mTargetId);
        ImageLoaderManager.getInstance().displayGroup(null, (ImageView) findViewById(R.id.iv_chat_detail_portrait));
        RongIM.getInstance().getConversation(mConversationType, mTargetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null && !TextUtils.isEmpty(conversation.getConversationTitle())) {
                    name.setText(conversation.getConversationTitle());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    @Override
    protected void onTargetClick() {
    }
}
