/*
 * Chat input plugin for red packets. Clicking it opens SetRedPckActivity for the current chat.
 * When that screen returns RESULT_OK, the plugin sends a red packet message carrying the returned
 * id and note to the returned target, as either a group or a private message.
 */
package com.valvatro.second.secondui.redpck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.valvatro.second.R;
import com.valvatro.second.message.RedPackectMessage;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RedPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.im_red_packet);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // to_im_id comes from the chat fragment's arguments, and the conversation type is passed
        // by its name.
        Intent intent = new Intent(currentFragment.getActivity(), SetRedPckActivity.class);
        intent.putExtra("to_im_id", currentFragment.getArguments().getString("to_im_id"));
        intent.putExtra("conversation_type", extension.getConversationType().getName());
        // Request code 111 is matched in onActivityResult. Results with any other code, or with a
        // code other than RESULT_OK, are ignored.
        extension.startActivityForPluginResult(intent, 111, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // The returned boolean "conversation_type" picks the branch. True sends to a group
            // tagged "group_red_pck"; false or missing sends a private message tagged
            // "private_red_pck". In both branches an empty note is replaced by the default
            // greeting.
            if (data.getBooleanExtra("conversation_type", false)) {
                RedPackectMessage redPackectMessage = new RedPackectMessage(data.getStringExtra("im_red_pck_id"), TextUtils.isEmpty(data.getStringExtra("im_red_pck_note")) ? "恭喜发财，大吉大利" : data.getStringExtra("im_red_pck_note"), "0", "group_red_pck");
                // The second argument is the push text for this message. The three callbacks only
                // mark send stages and take no action.
                RongIM.getInstance().sendMessage(Message.obtain(data.getStringExtra("to_im_id"), Conversation.ConversationType.GROUP, redPackectMessage), "您收到一个秒音红包，请及时领取", "附加字段", new IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {
                        //消息本地数据库存储成功的回调
                    }

                    @Override
                    public void onSuccess(Message message) {
                        //消息通过网络发送成功的回调
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        //消息发送失败的回调

                    }
                });
            } else {
                RedPackectMessage redPackectMessage = new RedPackectMessage(data.getStringExtra("im_red_pck_id"), TextUtils.isEmpty(data.getStringExtra("im_red_pck_note")) ? "恭喜发财，大吉大利" : data.getStringExtra("im_red_pck_note"), "0", "private_red_pck");
                RongIM.getInstance().sendMessage(Message.obtain(data.getStringExtra("to_im_id"), Conversation.ConversationType.PRIVATE, redPackectMessage), "您收到一个秒音红包，请及时领取", "附加字段", new IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {
                        //消息本地数据库存储成功的回调
                    }

                    @Override
                    public void onSuccess(Message message) {
                        //消息通过网络发送成功的回调
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        //消息发送失败的回调

                    }
                });
            }

        }
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }
}
