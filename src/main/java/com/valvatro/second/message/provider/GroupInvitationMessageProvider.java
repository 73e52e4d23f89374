/*
 * Renders group-invitation chat messages as a card and opens the invitation screen when another
 * user's invitation is tapped. newView inflates the card, hides its price line and stores a
 * ViewHolder as the view's tag; bindView reads that tag back, so a view must come from newView
 * before it is bound. The message direction picks the bubble background. The subtitle and the
 * conversation-list summary both use one invitation sentence built from the inviter and the group
 * name.
 */
package com.valvatro.second.message.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.message.GroupInvitationMessage;
import com.valvatro.second.secondui.activity.group.GroupInvitationActivity;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.utils.DensityUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = GroupInvitationMessage.class)
public class GroupInvitationMessageProvider extends IContainerItemProvider.MessageProvider<GroupInvitationMessage> {
    /**
     * Caches the card's child views so each bind skips findViewById; price is kept only so newView
     * can hide it.
     */
    private static class ViewHolder {
        ConstraintLayout message;
        TextView title, subTitle, price;
        ImageView icon;
    }

    @Override
    public void bindView(View v, int position, GroupInvitationMessage content, UIMessage message) {
        // Relies on newView having stored the holder as the tag; without it every holder field
        // access below fails.
        ViewHolder holder = (ViewHolder) v.getTag();

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            holder.message.setBackgroundResource(R.drawable.im_send_white_bg);
        } else {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        holder.title.setText("邀请你加入群聊");
        // Example: inviter A and group G give “A”邀请你加入群聊G,进入可查看详情; string concatenation turns a
        // null getter result into the text "null".
        holder.subTitle.setText("“" + content.getInvatePeople() + "”邀请你加入群聊" + content.getGroupName() + ",进入可查看详情");
        ImageLoaderManager.getInstance().displayImage( content.getGroupImg(), holder.icon);
    }

    @Override
    public Spannable getContentSummary(GroupInvitationMessage data) {
        // Same sentence as the subtitle, with a [邀请] prefix, for places where only a one-line
        // summary is shown.
        return new SpannableString("[邀请]" + "“" + data.getInvatePeople() + "”邀请你加入群聊" + data.getGroupName() + ",进入可查看详情");
    }

    @Override
    public void onItemClick(View view, int position, GroupInvitationMessage content, UIMessage message) {
        Context context = view.getContext();
        // The current user's id is read from the "config" preferences under "userid", with an
        // empty default.
        SharedPreferences share = context.getSharedPreferences("config", context.MODE_PRIVATE);
        String userid = share.getString("userid", "");
        // Tapping your own invitation does nothing; only invitations from other senders open the
        // screen.
        if (userid.equals(message.getSenderUserId())) {//自己发出
           return;
        }
        Intent intent = new Intent(context, GroupInvitationActivity.class);
        // The whole content object goes in as the "bean" extra, so its type has to be storable in
        // an Intent, that is Parcelable or Serializable.
        intent.putExtra("bean", content);
        context.startActivity(intent);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_share_good, null);
        // Sizes are in dp, e.g. 240 x 110 dp becomes 480 x 220 px at density 2.0. The new view
        // gets params of its own; the parent's are left as they are.
        ViewGroup.LayoutParams lp = group.getLayoutParams();
        // The fixed size is set only when the parent has layout params; otherwise the inflated
        // view keeps none of its own.
        if (lp != null) {
            int width = 240;
            int heignt = 110;
            view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, heignt)));
        }

        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.message);
        holder.title = view.findViewById(R.id.title);
        holder.subTitle = view.findViewById(R.id.sub_title);
        holder.price = view.findViewById(R.id.price);
        // Invitations have no price, so the line is hidden once at creation and bindView never
        // touches it again.
        holder.price.setVisibility(View.GONE);
        holder.icon = view.findViewById(R.id.iv);
        view.setTag(holder);

        return view;
    }
}
