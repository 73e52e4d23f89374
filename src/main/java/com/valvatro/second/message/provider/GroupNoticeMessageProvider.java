/*
 * Renders group system notices as centred text lines without portraits, and sends taps on invite
 * and join requests to their detail screens. The notice's string type code, "1" to "15", picks the
 * sentence in bindView. Many cases also check the message direction, or compare the current user
 * id (from "config" preferences under "userid") with the creator id, so the text is worded from
 * the reader's side. newView inflates the row and tags it with a ViewHolder that bindView reads
 * back. Summaries are generic except for type "13", which can show a pending-request count.
 */
package com.valvatro.second.message.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.message.GroupNotificationMessage;
import com.valvatro.second.secondui.activity.group.InviteDetailsActivity;
import com.valvatro.second.secondui.activity.group.PersonalApplyDetailsActivity;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.KeywordUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = GroupNotificationMessage.class, showProgress = false, centerInHorizontal = true, showSummaryWithName = false, showPortrait = false)
public class GroupNoticeMessageProvider extends IContainerItemProvider.MessageProvider<GroupNotificationMessage> {

    /**
     * Holds the text line, the row container that some cases hide, and a user icon and confirm
     * button that only request notices (types 13 and 14) reveal.
     */
    private static class ViewHolder {
        TextView contentTextView;
        ImageView mIvUser;
        TextView mBtnAffirm;
        LinearLayoutCompat ll;
    }

    @Override
    public void bindView(View v, int position, GroupNotificationMessage content, final UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Rows are recycled, so every bind first resets the defaults: icon and button hidden, row
        // shown. Without this, a reused row could keep a button or hidden state left over from an
        // earlier notice.
        holder.mIvUser.setVisibility(View.GONE);
        holder.mBtnAffirm.setVisibility(View.GONE);
        holder.ll.setVisibility(View.VISIBLE);

        // On these early returns the visibility defaults above are already applied, but the text
        // view is not cleared.
        if (content == null || message == null) {
            return;
        }
        if(content.getType() == null){
            return;
        }
        // A type code not listed below sets no text.
        switch (content.getType()) {
            case "1"://邀请
                // In this case getOperatorName holds the invited names. For example, sender A and
                // operator B give "A"邀请了B加入群聊.
                holder.contentTextView.setText(String.format("\"%s\"邀请了%s加入群聊", content.getSendName(), content.getOperatorName()));
                break;
            case "2"://修改群名称
                holder.contentTextView.setText(String.format("\"%s\"修改群名称为\"%s\"", content.getSendName(), content.getTargetGroupName()));
                break;
            case "3"://修改群头像
                holder.contentTextView.setText("群主修改了群头像");
                break;
            case "4"://创建群聊
                holder.contentTextView.setText(String.format("\"%s\"创建了群聊\"%s\"", content.getSendName(), content.getTargetGroupName()));
                break;
            case "5"://加入群聊
                holder.contentTextView.setText(String.format("\"%s\"加入了群聊", content.getSendName()));
                // The square-red-packet wording replaces the plain join line only when the current
                // user is the group creator; every other viewer keeps the plain line.
                if (content.getIsSquareRedPacket()) {
                    SharedPreferences sp1 = v.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                    String userId = sp1.getString("userid", "");
                    if (content.getCreatorId().equals(userId)) {
                        holder.contentTextView.setText(String.format("\"%s\"通过广场红包加入了群聊", content.getSendName()));
                    }
                }
                break;
            case "6"://退出群聊
                holder.contentTextView.setText(String.format("\"%s\"已退出群聊", content.getSendName()));
                break;
            case "7"://删除成员
                // RECEIVE means another member removed this user. On the sending side the removed
                // member's name is shown, and with no name the whole row is hidden.
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    holder.contentTextView.setText("您已被移除群聊");
                } else if (!TextUtils.isEmpty(content.getOperatorName())) {
                    holder.contentTextView.setText(String.format("您已将%s移出群聊", content.getOperatorName()));
                } else {
                    holder.ll.setVisibility(View.GONE);
                }
                break;
            case "8"://解除禁言
                // Same split as type 7: the receiver is told the mute was lifted, the sender sees
                // the member's name, and with no name the row is hidden.
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    holder.contentTextView.setText("您已被群主解除禁言");
                } else if (!TextUtils.isEmpty(content.getOperatorName())) {
                    holder.contentTextView.setText(String.format("%s被你解除禁言", content.getOperatorName()));
                } else {
                    holder.ll.setVisibility(View.GONE);
                }
                break;
            case "9"://开启全员禁言
                // Types 9 to 12 only swap the subject between the group owner (received) and "you"
                // (sent).
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    holder.contentTextView.setText("群主开启了全员禁言");
                } else {
                    holder.contentTextView.setText("您已开启了全员禁言");

                }
                break;
            case "10"://关闭禁言
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    holder.contentTextView.setText("群主解除了全员禁言");
                } else {
                    holder.contentTextView.setText("您已解除了全员禁言");
                }
                break;
            case "11"://恢复默认进群方式
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    holder.contentTextView.setText("群主已恢复默认进群方式");
                } else {
                    holder.contentTextView.setText("您已恢复默认进群方式");
                }
                break;
            case "12"://启用群聊邀请确认
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    holder.contentTextView.setText("群主已启用“群聊邀请确认”,群成员需群主确认才能邀请朋友进群");
                } else {
                    holder.contentTextView.setText("您已启用“群聊邀请确认”,群成员需群主确认才能邀请朋友进群");
                }
                break;
            case "13"://邀请加群申请通知
                if (v == null && v.getContext() == null) {
                    return;
                }
                SharedPreferences sp1 = v.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                String userId = sp1.getString("userid", "");
                // Only the creator sees who wants to invite how many friends, with the count taken
                // from getOperatorName, plus the icon and confirm button. Example: sender A with
                // "3" reads "A"想邀请3位朋友加入群聊. Anyone else sees the waiting-for-confirmation line.
                if (userId.equals(content.getCreatorId())) {
                    holder.contentTextView.setText(String.format("\"%s\"想邀请%s位朋友加入群聊", content.getSendName(), content.getOperatorName()));
                    holder.mIvUser.setVisibility(View.VISIBLE);
                    holder.mBtnAffirm.setVisibility(View.VISIBLE);
                } else {
                    holder.contentTextView.setText("群聊邀请已发送给群主，请等待群主确认");
                }
                break;
            case "14"://申请加群申请通知
                if (v == null && v.getContext() == null) {
                    return;
                }
                SharedPreferences sp2 = v.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                String userId2 = sp2.getString("userid", "");
                // Join requests are visible only to the creator, with icon and button; for any
                // other viewer the whole row is hidden.
                if (userId2.equals(content.getCreatorId())) {
                    holder.contentTextView.setText(String.format("\"%s\"想加入群聊", content.getSendName()));
                    holder.mIvUser.setVisibility(View.VISIBLE);
                    holder.mBtnAffirm.setVisibility(View.VISIBLE);
                } else {
                    holder.ll.setVisibility(View.GONE);

                }
                break;

            case "15"://被禁言
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    // DateUtil.getBannedDes turns the stored ban time into the duration suffix.
                    // The receiver sees it about themselves, the sender with the muted member's
                    // name.
                    holder.contentTextView.setText(String.format("你被群主禁言%s", DateUtil.getBannedDes(content.getBannedTime())));

                } else {
                    holder.contentTextView.setText(String.format("\"%s\"被你禁言%s", content.getOperatorName(), DateUtil.getBannedDes(content.getBannedTime())));
                }
                break;
        }
    }

    /**
     * Context-aware summary. For type "13" the creator sees the request count and the other
     * members see the waiting line; every other type gets the generic label.
     */
    @Override
    public Spannable getContentSummary(Context context, GroupNotificationMessage data) {
        SharedPreferences sp1 = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String userId = sp1.getString("userid", "");
        if (data.getType().equals("13")) {
            if (userId.equals(data.getCreatorId())) {
                // Red and the range 0 to 8 go to KeywordUtil. "[3条进群申请]" is exactly eight
                // characters, so with a one-digit count that range covers the whole bracketed
                // prefix.
                return KeywordUtil.matcherSearchTitle(Color.RED, String.format("[%s条进群申请]\"%s\"想邀请%s位朋友加入群聊",data.getShenNum(), data.getSendName(), data.getOperatorName()), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                return new SpannableString("群聊邀请已发送给群主，请等待群主确认");
            }
        }
        return new SpannableString("[群系统消息]");
    }

    @Override
    public Spannable getContentSummary(GroupNotificationMessage data) {
        return new SpannableString("[群系统消息]");

    }

    @Override
    public void onItemClick(View view, int position, GroupNotificationMessage data, UIMessage uiMessage) {
        // 点击消息时执行事件
        if (data.getType().equals("13")) {
            // Types 13 and 14 open different detail screens with the same three extras: sender id
            // as inviteUserId, count and groupId. Taps on any other type do nothing.
            Intent intent = new Intent(view.getContext(), InviteDetailsActivity.class);
            intent.putExtra("inviteUserId", data.getSendId());
            intent.putExtra("count", data.getCount());
            intent.putExtra("groupId", data.getGroupId());
            view.getContext().startActivity(intent);
        } else if (data.getType().equals("14")) {
            Intent intent = new Intent(view.getContext(), PersonalApplyDetailsActivity.class);
            intent.putExtra("inviteUserId", data.getSendId());
            intent.putExtra("count", data.getCount());
            intent.putExtra("groupId", data.getGroupId());
            view.getContext().startActivity(intent);
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_notification, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
        holder.mIvUser = view.findViewById(R.id.iv_user);
        holder.mBtnAffirm = view.findViewById(R.id.btn_affirm);
        holder.ll = view.findViewById(R.id.ll);
        // LinkMovementMethod lets clickable spans in the notice text respond to taps; without it
        // those spans would be inert.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

}
