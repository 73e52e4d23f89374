/*
 * Renders red-packet claim notices in a chat as centered lines with no portrait, and supplies
 * their one-line conversation summary. Both the summary and the bound view read the current user's
 * id from the private "config" preferences under "userid", empty if absent. They compare that id
 * with the message's sender and receiver ids to pick wording that speaks to the reader either as
 * the one who sent the packet or as the one who claimed it.
 */
package com.valvatro.second.message.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.message.RedPckNotificationMessage;
import com.valvatro.second.secondui.view.DrawableTextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(centerInHorizontal = true, messageContent = RedPckNotificationMessage.class, showPortrait = false, showProgress = false, showSummaryWithName = false)
public class RedPckNoticeMessageProvider extends IContainerItemProvider.MessageProvider<RedPckNotificationMessage> {

    /**
     * Checks cases in order. If the reader sent the packet, the summary reports who claimed it. If
     * the type is "1" or the reader is the receiver, it reports that the reader claimed the
     * sender's packet. A null message, or any other case, yields an empty summary.
     */
    @Override
    public Spannable getContentSummary(RedPckNotificationMessage message) {
        if (message != null) {
            String user_id = SecondApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
            if (user_id.equals(message.getSend_im_id())) {
                return new SpannableString(message.getReceiveName() + "领取了你的红包");
            } else if ("1".equals(message.getType())) {
                return new SpannableString(String.format("你领取了%s发的红包", message.getSend_user_name()));
            } else if (user_id.equals(message.getReceiveId())) {
                return new SpannableString(String.format("你领取了%s发的红包", message.getSend_user_name()));

            }
        }
        return new SpannableString("");
    }

    @Override
    public void bindView(View v, int position, RedPckNotificationMessage content, UIMessage data) {
        // The holder was attached as the tag in newView, so this relies on the view having been
        // created there.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (content != null) {
            if (data != null) {
                SharedPreferences userInfo = SecondApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
                String user_id = userInfo.getString("userid", "");

                // Visibility is reset first because a recycled view may still be hidden from an
                // earlier item that took the hiding branch.
                holder.contentTextView.setVisibility(View.VISIBLE);
                // Outgoing notices are read as the reader's own claim. Incoming ones show text
                // only when the reader sent the packet; otherwise the line is hidden.
                if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                    holder.contentTextView.setText(String.format("你领取了%s发的红包", content.getSend_user_name()));
                } else {
                    if (user_id.equals(content.getSend_im_id())) {
                        holder.contentTextView.setText(content.getReceiveName() + "领取了你的红包");
                    } else {
                        holder.contentTextView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_red_pck_notification, null);

        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (DrawableTextView) view.findViewById(R.id.rc_msg);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, RedPckNotificationMessage content, UIMessage data) {

    }

    private static class ViewHolder {
        DrawableTextView contentTextView;
    }
}
