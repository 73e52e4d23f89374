// Stand-in for the RongCloud IM SDK (imkit): draws a message whose type is not registered.
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.UnknownMessage;

@ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true,
        showProgress = false, showSummaryWithName = false)
public class UnknownMessageItemProvider extends NoticeMessageItemProvider<UnknownMessage> {
    @Override
    protected String noticeText(UnknownMessage content) {
        return "[当前版本暂不支持查看此消息]";
    }
}
