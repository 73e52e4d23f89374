// Stand-in for the RongCloud IM SDK (contact card): draws a contact card; a tap goes to the app's
// IContactCardClickListener.
package io.rong.contactcard;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = ContactMessage.class, showProgress = true)
public class ContactMessageItemProvider extends IContainerItemProvider.MessageProvider<ContactMessage> {
    private final IContactCardClickListener clickListener;

    public ContactMessageItemProvider(IContactCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_contact_card, group, false);
    }

    @Override
    public void bindView(View v, int position, ContactMessage content, UIMessage message) {
        v.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_no_right : R.drawable.rc_ic_bubble_no_left);
        ((TextView) v.findViewById(R.id.rc_card_name)).setText(content.getName());
        AsyncImageView portrait = v.findViewById(R.id.rc_card_portrait);
        portrait.setResource(content.getImgUrl() == null ? null : Uri.parse(content.getImgUrl()), R.drawable.rc_default_portrait);
    }

    @Override
    public Spannable getContentSummary(ContactMessage data) {
        return new SpannableString("[个人名片]" + (data.getName() == null ? "" : data.getName()));
    }

    @Override
    public void onItemClick(View view, int position, ContactMessage content, UIMessage message) {
        if (clickListener != null) clickListener.onContactCardClick(view, content);
    }
}
