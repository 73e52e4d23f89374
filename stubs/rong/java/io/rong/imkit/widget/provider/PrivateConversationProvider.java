// Stand-in for the RongCloud IM SDK (imkit): the conversation-list template for private chats (and the
// fallback for types without a template of their own): title, time, summary, muted mark.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_base_conversation, group, false);
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
        ((TextView) v.findViewById(R.id.rc_conversation_title)).setText(data.getUIConversationTitle());
        ((TextView) v.findViewById(R.id.rc_conversation_time)).setText(formatTime(data.getUIConversationTime()));
        ((TextView) v.findViewById(R.id.rc_conversation_content)).setText(getSummary(data));
        v.findViewById(R.id.rc_conversation_msg_block).setVisibility(
                data.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                        ? View.VISIBLE : View.GONE);
    }

    @Override
    public Spannable getSummary(UIConversation data) {
        Spannable s = data.getConversationContent();
        return s == null ? new SpannableString("") : s;
    }

    @Override
    public String getTitle(String userId) {
        UserInfo u = RongUserInfoManager.getInstance().getUserInfo(userId);
        return u == null ? null : u.getName();
    }

    @Override
    public Uri getPortraitUri(String userId) {
        UserInfo u = RongUserInfoManager.getInstance().getUserInfo(userId);
        return u == null ? null : u.getPortraitUri();
    }

    /** "HH:mm" today, "昨天" yesterday, "MM-dd" this year, "yyyy-MM-dd" before. */
    public static String formatTime(long time) {
        if (time <= 0) return "";
        if (DateUtils.isToday(time)) return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) return "昨天";
        SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.getDefault());
        Date d = new Date(time);
        if (year.format(d).equals(year.format(new Date()))) return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(d);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d);
    }
}
