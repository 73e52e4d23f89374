// Stand-in for the RongCloud IM SDK (imkit): base of the templates that draw a message as a grey notice
// across the row (no portrait, no bubble).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public abstract class NoticeMessageItemProvider<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {

    /** The notice's text. */
    protected abstract String noticeText(T content);

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, group, false);
    }

    @Override
    public void bindView(View v, int position, T content, UIMessage message) {
        ((TextView) v.findViewById(R.id.rc_msg)).setText(noticeText(content));
    }

    @Override
    public Spannable getContentSummary(T data) {
        return new SpannableString(noticeText(data));
    }

    @Override
    public void onItemClick(View view, int position, T content, UIMessage message) {
    }
}
