// Stand-in for the RongCloud IM SDK (imkit): the conversation-list template for group chats (title and
// portrait from the group info).
package io.rong.imkit.widget.provider;

import android.net.Uri;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Group;

@ConversationProviderTag(conversationType = "group", portraitPosition = 1)
public class GroupConversationProvider extends PrivateConversationProvider {

    @Override
    public String getTitle(String groupId) {
        Group g = RongUserInfoManager.getInstance().getGroupInfo(groupId);
        return g == null ? null : g.getName();
    }

    @Override
    public Uri getPortraitUri(String groupId) {
        Group g = RongUserInfoManager.getInstance().getGroupInfo(groupId);
        return g == null ? null : g.getPortraitUri();
    }
}
