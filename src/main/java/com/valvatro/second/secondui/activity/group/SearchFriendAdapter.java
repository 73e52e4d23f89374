/*
 * Binds each Friend row to its avatar and to a name in which the current search keyword is
 * highlighted in blue; the activity sets the keyword through setText before it swaps in new data.
 */
package com.valvatro.second.secondui.activity.group;

import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.KeywordUtil;
import com.valvatro.second.server.widget.SelectableRoundedImageView;

import java.util.List;

public class SearchFriendAdapter extends BaseQuickAdapter<Friend, BaseViewHolder> {
    /**
     * Null until setText is first called.
     */
    private String keyWord;

    public SearchFriendAdapter(@Nullable List<Friend> data) {
        super(R.layout.item_search_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Friend item) {
        int color = mContext.getResources().getColor(R.color.color_blue_00a6ff);
        // Uses the display name, falling back to the name when the display name is empty.
        String title = !TextUtils.isEmpty(item.getDisplayName()) ? item.getDisplayName() : item.getName();
        SpannableString name = KeywordUtil.matcherSearchTitle(color, title, keyWord);
        SelectableRoundedImageView view = helper.getView(R.id.frienduri);
        // getPortraitUri must be non-null, because toString is called on it.
        ImageLoaderManager.getInstance().displayAvatar(
                item.getPortraitUri().toString(),
                view);
        helper.setText(R.id.friendname, name);
    }

    public void setText(String text) {
        // Only stores the keyword; rows pick it up the next time they are bound, so callers
        // refresh the data afterward.
        keyWord = text;
    }

}
