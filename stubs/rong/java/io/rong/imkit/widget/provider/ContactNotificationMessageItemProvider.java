// Stand-in for the RongCloud IM SDK (imkit): draws a friend-request notice.
package io.rong.imkit.widget.provider;

import android.text.TextUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.ContactNotificationMessage;

@ProviderTag(messageContent = ContactNotificationMessage.class, showPortrait = false, centerInHorizontal = true,
        showProgress = false, showSummaryWithName = false)
public class ContactNotificationMessageItemProvider extends NoticeMessageItemProvider<ContactNotificationMessage> {
    @Override
    protected String noticeText(ContactNotificationMessage content) {
        if (!TextUtils.isEmpty(content.getMessage())) return content.getMessage();
        if (ContactNotificationMessage.CONTACT_OPERATION_REQUEST.equals(content.getOperation())) return "请求添加你为好友";
        if (ContactNotificationMessage.CONTACT_OPERATION_ACCEPT_RESPONSE.equals(content.getOperation())) return "已同意你的好友请求";
        return "好友通知";
    }
}
