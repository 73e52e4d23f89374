// Stand-in for the RongCloud IM SDK (imkit): draws a text message in a bubble; links and phone numbers are
// clickable and go to ConversationClickListener.onMessageLinkClick first.
package io.rong.imkit.widget.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView v = (TextView) LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, group, false);
        v.setMovementMethod(LinkMovementMethod.getInstance());
        return v;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, final UIMessage message) {
        TextView text = (TextView) v;
        text.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        SpannableString s = new SpannableString(content.getContent() == null ? "" : content.getContent());
        Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
                    if (l != null && l.onMessageLinkClick(widget.getContext(), url, message.getMessage())) return;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        widget.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(s);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent().replace('\n', ' '));
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
