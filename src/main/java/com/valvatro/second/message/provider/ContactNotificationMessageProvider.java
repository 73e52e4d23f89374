package com.valvatro.second.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.ContactNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友通知. Friend requests ("Request") and accepted requests ("AcceptResponse") arrive from the
 * backend as ContactNotificationMessage in the system conversation. The row is a centred grey line
 * with the message text the backend wrote; without one, a line is made from the operation and,
 * for an accepted request, the nickname in the extra (ContactNotificationMessageData JSON).
 * Tapping the conversation is handled by SealAppContext (new-friend list or private chat).
 */
@ProviderTag(messageContent = ContactNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false)
public class ContactNotificationMessageProvider extends IContainerItemProvider.MessageProvider<ContactNotificationMessage> {

    private static class ViewHolder {
        TextView contentTextView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, ContactNotificationMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (content == null) {
            holder.contentTextView.setText("");
            return;
        }
        holder.contentTextView.setText(getNoticeText(content));
    }

    @Override
    public Spannable getContentSummary(ContactNotificationMessage data) {
        if (data == null) {
            return new SpannableString("");
        }
        return new SpannableString(getNoticeText(data));
    }

    @Override
    public void onItemClick(View view, int position, ContactNotificationMessage content, UIMessage message) {
    }

    /**
     * The backend's own text comes first; the fallbacks are for notices sent without one.
     */
    private String getNoticeText(ContactNotificationMessage content) {
        if (!TextUtils.isEmpty(content.getMessage())) {
            return content.getMessage();
        }
        if (ContactNotificationMessage.CONTACT_OPERATION_REQUEST.equals(content.getOperation())) {
            return "请求添加你为好友";
        }
        if (ContactNotificationMessage.CONTACT_OPERATION_ACCEPT_RESPONSE.equals(content.getOperation())) {
            String nickname = getSourceUserNickname(content.getExtra());
            if (!TextUtils.isEmpty(nickname)) {
                return String.format("你已添加了%s，现在可以开始聊天了", nickname);
            }
            return "已同意你的好友请求";
        }
        return "好友通知";
    }

    /**
     * The extra holds {"sourceUserNickname": ...}; a missing or malformed extra gives null.
     */
    private String getSourceUserNickname(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            return jsonObject.has("sourceUserNickname") ? jsonObject.optString("sourceUserNickname") : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
