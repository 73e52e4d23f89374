// Stand-in for the RongCloud IM SDK (imkit): the rows of the conversation view. Each row has a time header
// (when the gap is long), the sender's portrait and name, and the content drawn by the message template of
// the content class; taps go to ConversationClickListener first, then to the template.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {
    private static final long TIME_GAP_MS = 3 * 60 * 1000;

    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();
    private OnResendListener resendListener;

    public interface OnResendListener {
        void onResend(UIMessage message);
    }

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setOnResendListener(OnResendListener l) {
        resendListener = l;
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        for (Message m : list) messages.add(new UIMessage(m));
        notifyDataSetChanged();
    }

    public void add(Message m) {
        messages.add(new UIMessage(m));
        notifyDataSetChanged();
    }

    /** Replaces the row of the same message id; false when there is none. */
    public boolean update(Message m) {
        for (UIMessage ui : messages) {
            if (ui.getMessageId() == m.getMessageId()) {
                ui.setMessage(m);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    public void setProgress(int messageId, int progress) {
        for (UIMessage ui : messages) {
            if (ui.getMessageId() == messageId) {
                ui.setProgress(progress);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void remove(int messageId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getMessageId() == messageId) messages.remove(i);
        }
        notifyDataSetChanged();
    }

    public List<UIMessage> getMessages() {
        return messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    /** The message id; a position the list asks about after rows went away has none (-1). */
    @Override
    public long getItemId(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position).getMessageId() : -1;
    }

    private static final class Holder {
        IContainerItemProvider.MessageProvider provider;
        TextView time;
        ImageView leftPortrait;
        ImageView rightPortrait;
        TextView name;
        LinearLayout contentRow;
        View progress;
        View warning;
        FrameLayout content;
        View contentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIMessage data = messages.get(position);
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(
                data.getContent() == null ? Object.class : data.getContent().getClass());
        View v = convertView;
        if (v == null || ((Holder) v.getTag()).provider != provider) {
            v = newView(provider, parent);
        }
        bindView(v, position, data);
        return v;
    }

    private View newView(IContainerItemProvider.MessageProvider provider, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.rc_item_message, parent, false);
        Holder h = new Holder();
        h.provider = provider;
        h.time = v.findViewById(R.id.rc_time);
        h.leftPortrait = v.findViewById(R.id.rc_left_portrait);
        h.rightPortrait = v.findViewById(R.id.rc_right_portrait);
        h.name = v.findViewById(R.id.rc_title);
        h.contentRow = v.findViewById(R.id.rc_layout_content_row);
        h.progress = v.findViewById(R.id.rc_progress);
        h.warning = v.findViewById(R.id.rc_warning);
        h.content = v.findViewById(R.id.rc_content);
        if (provider != null) {
            h.contentView = provider.newView(context, h.content);
            if (h.contentView.getParent() == null) h.content.addView(h.contentView);
        }
        v.setTag(h);
        return v;
    }

    @SuppressWarnings("unchecked")
    private void bindView(View v, final int position, final UIMessage data) {
        final Holder h = (Holder) v.getTag();
        final Message message = data.getMessage();
        ProviderTag tag = h.provider == null ? null : h.provider.getClass().getAnnotation(ProviderTag.class);
        boolean center = tag != null && tag.centerInHorizontal();
        boolean portrait = tag == null || tag.showPortrait();
        boolean mine = message.getMessageDirection() == Message.MessageDirection.SEND;

        long t = Math.max(message.getSentTime(), 0);
        long prev = position > 0 ? messages.get(position - 1).getSentTime() : 0;
        if (position == 0 || t - prev > TIME_GAP_MS) {
            h.time.setVisibility(View.VISIBLE);
            h.time.setText(formatTime(t));
        } else {
            h.time.setVisibility(View.GONE);
        }

        final UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        boolean showLeft = portrait && !center && !mine;
        boolean showRight = portrait && !center && mine;
        h.leftPortrait.setVisibility(showLeft ? View.VISIBLE : (center ? View.GONE : View.INVISIBLE));
        h.rightPortrait.setVisibility(showRight ? View.VISIBLE : (center ? View.GONE : View.INVISIBLE));
        ImageView shown = showLeft ? h.leftPortrait : showRight ? h.rightPortrait : null;
        if (shown != null) {
            Glide.with(shown).load(sender == null ? null : sender.getPortraitUri())
                    .apply(new RequestOptions().placeholder(R.drawable.rc_default_portrait).error(R.drawable.rc_default_portrait))
                    .into(shown);
            View.OnClickListener portraitClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
                    if (l != null) {
                        l.onUserPortraitClick(view.getContext(), message.getConversationType(),
                                sender != null ? sender : new UserInfo(message.getSenderUserId(), null, null), message.getTargetId());
                    }
                }
            };
            shown.setOnClickListener(portraitClick);
            shown.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
                    return l != null && l.onUserPortraitLongClick(view.getContext(), message.getConversationType(),
                            sender, message.getTargetId());
                }
            });
        }

        boolean group = message.getConversationType() == Conversation.ConversationType.GROUP
                || message.getConversationType() == Conversation.ConversationType.DISCUSSION;
        if (showLeft && group) {
            h.name.setVisibility(View.VISIBLE);
            h.name.setText(sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId());
        } else {
            h.name.setVisibility(View.GONE);
        }
        h.contentRow.setGravity(center ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START);

        boolean progressShown = tag == null || tag.showProgress();
        h.progress.setVisibility(mine && progressShown && message.getSentStatus() == Message.SentStatus.SENDING ? View.VISIBLE : View.GONE);
        h.warning.setVisibility(mine && message.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);
        h.warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resendListener != null) resendListener.onResend(data);
            }
        });

        if (h.provider != null && h.contentView != null) {
            h.provider.bindView(h.contentView, position, data);
            h.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
                    if (l != null && l.onMessageClick(view.getContext(), view, message)) return;
                    h.provider.onItemClick(view, position, message.getContent(), data);
                }
            });
            h.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
                    if (l != null && l.onMessageLongClick(view.getContext(), view, message)) return true;
                    h.provider.onItemLongClick(view, position, message.getContent(), data);
                    return true;
                }
            });
        }
    }

    private static String formatTime(long time) {
        if (time <= 0) return "";
        Date d = new Date(time);
        if (DateUtils.isToday(time)) return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(d);
    }
}
