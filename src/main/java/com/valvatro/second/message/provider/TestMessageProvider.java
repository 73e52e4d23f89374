/*
 * Renders TestMessage content in the IM kit's message list. newView inflates the kit's text row,
 * bindView fills that row for each message it is reused for, and getContentSummary gives the plain
 * text the kit asks for as a summary. A null message or null text shows as an empty string instead
 * of failing.
 */
package com.valvatro.second.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvatro.second.message.TestMessage;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Draws a TestMessage as a text bubble, on the right for messages this user sent.
 */
@ProviderTag(messageContent = TestMessage.class)
public class TestMessageProvider extends IContainerItemProvider.MessageProvider<TestMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // The IM kit's text row is a single TextView.
        return LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, null);
    }

    @Override
    public void bindView(View v, int position, TestMessage content, UIMessage message) {
        // The cast depends on newView returning the inflated row itself; a layout whose root is
        // not a TextView would throw ClassCastException here.
        TextView textView = (TextView) v;
        // Rows are reused, so the background is set on both branches; setting it only for sent
        // messages would leave a right bubble on a reused received row.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            textView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            textView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // Null content or null text becomes an empty string, so a reused row never keeps the
        // previous message's text.
        textView.setText(content == null || content.getContent() == null ? "" : content.getContent());
    }

    @Override
    public Spannable getContentSummary(TestMessage data) {
        if (data == null || data.getContent() == null) {
            return new SpannableString("");
        }
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TestMessage content, UIMessage message) {
    }
}
