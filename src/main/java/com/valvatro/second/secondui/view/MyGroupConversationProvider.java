/*
 * Supplies the text part of a group row in the conversation list. newView builds the layout in
 * code and stores a ViewHolder as the root's tag, and bindView reads that tag back to fill the
 * title, time and summary from a UIConversation. When the conversation has no title, the group
 * name comes from RongUserInfoManager's cache, and getPortraitUri reads the same cache. getSummary
 * puts a red draft label first when a draft exists; otherwise it prefixes the message with its
 * sender's name.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.secondui.util.DateUtil;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * 会话列表里群聊的一行（文字部分）：第一行群名和最后一条消息的时间，第二行"发送人: 消息摘要"，
 * 有草稿时显示"[草稿] 草稿内容"。头像和未读数由会话列表自己画。界面在代码里搭。
 */
@ConversationProviderTag(conversationType = "group", portraitPosition = 1)
public class MyGroupConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Sizes are given in dp and multiplied by the display density, e.g. 10 dp of padding is 20
        // px at density 2.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(0, (int) (10 * density), (int) (12 * density), (int) (10 * density));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        ViewHolder holder = new ViewHolder();
        holder.title = new TextView(context);
        holder.title.setTextColor(Color.parseColor("#333333"));
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        holder.title.setSingleLine(true);
        holder.title.setEllipsize(TruncateAt.END);
        // Zero width with weight 1 lets the title take whatever space the time leaves, and its
        // single ellipsized line keeps the time from being pushed off the row.
        top.addView(holder.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        holder.time = new TextView(context);
        holder.time.setTextColor(Color.parseColor("#999999"));
        holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        top.addView(holder.time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        holder.content = new TextView(context);
        holder.content.setTextColor(Color.parseColor("#999999"));
        holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.content.setSingleLine(true);
        holder.content.setEllipsize(TruncateAt.END);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (4 * density);
        root.addView(holder.content, lp);
        // The holder rides on the root view so that bindView can reach the three TextViews without
        // searching the tree; bindView's cast relies on the view coming from newView.
        root.setTag(holder);
        return root;
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String title = data.getUIConversationTitle();
        if (TextUtils.isEmpty(title)) {
            // getTitle returns null when the group is not cached, and the check below turns that
            // into an empty title.
            title = getTitle(data.getConversationTargetId());
        }
        holder.title.setText(title == null ? "" : title);
        long time = data.getUIConversationTime();
        // A time of zero or less shows nothing; otherwise DateUtil formats it against the current
        // time.
        holder.time.setText(time > 0 ? DateUtil.translateDate(time, System.currentTimeMillis()) : "");
        holder.content.setText(getSummary(data));
    }

    @Override
    public Spannable getSummary(UIConversation data) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String draft = data.getDraft();
        // A draft takes precedence over the last message and returns early, so draft rows never
        // show a sender.
        if (!TextUtils.isEmpty(draft)) {
            int start = builder.length();
            builder.append("[草稿] ");
            // The span covers only the label and its trailing space, from start to the builder's
            // current length; SPAN_EXCLUSIVE_EXCLUSIVE keeps the draft text appended after it
            // uncolored.
            builder.setSpan(new android.text.style.ForegroundColorSpan(Color.parseColor("#FF5D52")), start,
                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(draft);
            return builder;
        }
        CharSequence content = data.getConversationContent();
        // A conversation without content gets an empty summary with no sender prefix.
        if (TextUtils.isEmpty(content)) {
            return builder;
        }
        String senderId = data.getConversationSenderId();
        if (!TextUtils.isEmpty(senderId)) {
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(senderId);
            // The prefix is skipped when the content already starts with "Name:", so the name
            // never shows twice; an unknown sender, or one without a name, gets no prefix.
            if (sender != null && !TextUtils.isEmpty(sender.getName())
                    && !content.toString().startsWith(sender.getName() + ":")) {
                builder.append(sender.getName()).append(": ");
            }
        }
        builder.append(content);
        return builder;
    }

    @Override
    public String getTitle(String targetId) {
        // Returns null when the group is not in the cache, so callers must handle a missing name.
        Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
        return group == null ? null : group.getName();
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
        return group == null ? null : group.getPortraitUri();
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
    }
}
