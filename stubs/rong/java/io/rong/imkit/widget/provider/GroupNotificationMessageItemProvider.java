// Stand-in for the RongCloud IM SDK (imkit): draws the SDK's own group notice.
package io.rong.imkit.widget.provider;

import android.text.TextUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.GroupNotificationMessage;

@ProviderTag(messageContent = GroupNotificationMessage.class, showPortrait = false, centerInHorizontal = true,
        showProgress = false, showSummaryWithName = false)
public class GroupNotificationMessageItemProvider extends NoticeMessageItemProvider<GroupNotificationMessage> {
    @Override
    protected String noticeText(GroupNotificationMessage content) {
        if (!TextUtils.isEmpty(content.getMessage())) return content.getMessage();
        return TextUtils.isEmpty(content.getOperation()) ? "群通知" : "群通知：" + content.getOperation();
    }
}
