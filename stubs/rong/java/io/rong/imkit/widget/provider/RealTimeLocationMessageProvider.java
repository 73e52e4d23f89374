// Stand-in for the RongCloud IM SDK (imkit): draws the "started sharing location" notice.
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.RealTimeLocationStartMessage;

@ProviderTag(messageContent = RealTimeLocationStartMessage.class, showPortrait = false, centerInHorizontal = true,
        showProgress = false)
public class RealTimeLocationMessageProvider extends NoticeMessageItemProvider<RealTimeLocationStartMessage> {
    @Override
    protected String noticeText(RealTimeLocationStartMessage content) {
        return "[位置共享]";
    }
}
