// Stand-in for the RongCloud IM SDK (imkit): the rows of the conversation list: portrait, unread badge and
// the part the conversation template of the row's type draws (title, time, summary).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapter extends BaseAdapter {
    protected final Context mContext;
    private final List<UIConversation> items = new ArrayList<>();
    private OnPortraitItemClick portraitItemClick;

    public interface OnPortraitItemClick {
        void onPortraitItemClick(View v, UIConversation data);

        boolean onPortraitItemLongClick(View v, UIConversation data);
    }

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setOnPortraitItemClick(OnPortraitItemClick l) {
        portraitItemClick = l;
    }

    public void setItems(List<UIConversation> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void add(UIConversation c) {
        items.add(c);
    }

    public void clear() {
        items.clear();
    }

    public List<UIConversation> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected static final class ViewHolder {
        public IContainerItemProvider.ConversationProvider provider;
        public ImageView portrait;
        public TextView unread;
        public FrameLayout content;
        public View contentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IContainerItemProvider.ConversationProvider provider = RongIM.getConversationTemplate(getItem(position).getConversationType());
        View v = convertView;
        if (v == null || !(v.getTag() instanceof ViewHolder) || ((ViewHolder) v.getTag()).provider != provider) {
            v = newView(mContext, position, parent);
        }
        bindView(v, position, getItem(position));
        return v;
    }

    /** Builds a row for the item at position, with the content view of its conversation template. */
    protected View newView(Context context, int position, ViewGroup group) {
        View v = LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, group, false);
        ViewHolder h = new ViewHolder();
        h.provider = RongIM.getConversationTemplate(getItem(position).getConversationType());
        h.portrait = v.findViewById(R.id.rc_left);
        h.unread = v.findViewById(R.id.rc_unread_message);
        h.content = v.findViewById(R.id.rc_content);
        if (h.provider != null) {
            h.contentView = h.provider.newView(context, h.content);
            if (h.contentView.getParent() == null) h.content.addView(h.contentView);
        }
        v.setTag(h);
        return v;
    }

    @SuppressWarnings("unchecked")
    protected void bindView(View v, int position, final UIConversation data) {
        ViewHolder h = (ViewHolder) v.getTag();
        v.setBackgroundColor(data.isTop() ? Color.rgb(0xF0, 0xF2, 0xF5) : Color.WHITE);
        boolean group = data.getConversationType() == Conversation.ConversationType.GROUP
                || data.getConversationType() == Conversation.ConversationType.DISCUSSION;
        int placeholder = group ? R.drawable.rc_default_group_portrait : R.drawable.rc_default_portrait;
        Glide.with(h.portrait).load(data.getIconUrl())
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(h.portrait);
        h.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (portraitItemClick != null) portraitItemClick.onPortraitItemClick(view, data);
            }
        });
        h.portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return portraitItemClick != null && portraitItemClick.onPortraitItemLongClick(view, data);
            }
        });
        int count = data.getUnReadMessageCount();
        if (count <= 0 || data.getUnReadType() == UIConversation.UnreadRemindType.NO_REMIND) {
            h.unread.setVisibility(View.GONE);
        } else if (data.getUnReadType() == UIConversation.UnreadRemindType.REMIND_ONLY
                || data.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            h.unread.setVisibility(View.VISIBLE);
            h.unread.setText("");
            h.unread.setBackgroundResource(R.drawable.rc_unread_remind_without_count);
        } else {
            h.unread.setVisibility(View.VISIBLE);
            h.unread.setText(count > 99 ? "99+" : String.valueOf(count));
            h.unread.setBackgroundResource(R.drawable.rc_unread_count_bg);
        }
        if (h.provider != null && h.contentView != null) h.provider.bindView(h.contentView, position, data);
    }
}
