// Stand-in for the RongCloud IM SDK (contact card): a tap on a contact card in a conversation.
package io.rong.contactcard;

import android.view.View;

import io.rong.contactcard.message.ContactMessage;

public interface IContactCardClickListener {
    void onContactCardClick(View view, ContactMessage content);
}
