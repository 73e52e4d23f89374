/*
 * Shows red-packet chat messages. On tap it fetches the packet's current state from the server,
 * then opens either the claim-details screen or the open-packet dialog. newView tags the bubble
 * with a ViewHolder. bindView picks the bubble drawables by direction and shows the pressed
 * overlay when the message's red status is "1". A successful fetch sets that status on the message
 * object, and a later bind reads it. Whether the current user has already claimed is decided by
 * matching their stored id against the packet's receiver list.
 */
package com.valvatro.second.message.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.message.RedPackectMessage;
import com.valvatro.second.secondui.bean.response.GetRedPckInfoResponse1;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.redpck.RedDialogEntity;
import com.valvatro.second.secondui.redpck.RedPacketOpenDialog;
import com.valvatro.second.secondui.redpck.RedPacketRobDetailActivity;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.widget.LoadDialog;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.List;

import rx.Subscriber;

@ProviderTag(messageContent = RedPackectMessage.class)
public class RedPacketMessageProvider extends IContainerItemProvider.MessageProvider<RedPackectMessage> {

    @Override
    public Spannable getContentSummary(RedPackectMessage data) {
        // Unlike bindView, the summary has no fallback for an empty remark.
        return new SpannableString("[秒音红包]" + data.getRemark());
    }

    @Override
    public void onItemClick(View view, int i, RedPackectMessage redPackectMessage, UIMessage uiMessage) {
        // The conversation target id is passed on so the open dialog knows which conversation the
        // packet belongs to.
        String targetId = uiMessage.getTargetId();
        Context context = view.getContext();
        if (context != null) {
            getRedPckInfo(context, redPackectMessage, targetId);
        }
    }

    private void getRedPckInfo(Context context, RedPackectMessage redPackectMessage, String targetId) {
        if (redPackectMessage == null) {
            return;
        }
        String redPckId = redPackectMessage.getRedPckId();
        // The message's type travels with the packet id into the open dialog.
        String msgType = redPackectMessage.getType();
        // The loading dialog shown here is dismissed in onCompleted or onError, the two terminal
        // Rx callbacks.
        LoadDialog.show(context);
        HttpMethods.getInstance().getRedPckInfo1(redPckId, new Subscriber<GetRedPckInfoResponse1>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(context);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(context);
                ToastHelper.showToast("获取红包信息失败", context);

            }

            @Override
            public void onNext(GetRedPckInfoResponse1 redPckInfoResponse1) {
                // Only code 200 is acted on; any other code changes nothing here.
                if (redPckInfoResponse1.getCode() == 200) {
                    // The status is set on every 200 answer before the packet is examined. The
                    // next bind therefore shows the pressed overlay even if the user only viewed
                    // the details or closed the dialog.
                    redPackectMessage.setRedStatus("1");
                    SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                    String im_id = sharedPreferences.getString("userid", "");
                    GetRedPckInfoResponse1.DataBean data = redPckInfoResponse1.getData();
                    // Type 1 checks the sender first. Types 2 and 3 check for nothing remaining or
                    // an existing claim. Any other type does nothing.
                    int packet_type = data.getPacket_type();
                    switch (packet_type) {
                        case 1: {
                            // The sender of a type-1 packet goes straight to the details screen,
                            // whatever kind of Context this is.
                            if (data.getSend_im_id().equals(im_id)) {//自己发出的红包直接跳领取详情页面
                                Intent intent = new Intent(context, RedPacketRobDetailActivity.class);
                                intent.putExtra("im_red_pck_id", redPckId);
                                context.startActivity(intent);
                                return;
                            }
                            // The dialog needs a FragmentActivity's fragment manager; in any other
                            // context a non-sender's type-1 tap stops here.
                            if (context instanceof FragmentActivity) {

                                List<GetRedPckInfoResponse1.DataBean.DetailsBean> details = data.getDetails();
                                if (isReceived(details, im_id)) {//已领取1.跳领取详情页面
                                    Intent intent = new Intent(context, RedPacketRobDetailActivity.class);
                                    intent.putExtra("im_red_pck_id", redPckId);
                                    context.startActivity(intent);
                                    return;
                                } else {//未领取2.跳拆开红包页面
                                    // The entity carries the sender portrait, name and id, the
                                    // remark, the packet id, the message type, the conversation id
                                    // and the server status for the dialog.
                                    RedDialogEntity entity = new RedDialogEntity(data.getSend_user_portrait_uri(), data.getSend_user_name(), data.getRemark(), redPckId, msgType, targetId, data.getSend_im_id(), data.getStatus());
                                    RedPacketOpenDialog redPacketOpenDialog = RedPacketOpenDialog.newInstance(entity);
                                    redPacketOpenDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "show_redPacket");
                                    return;
                                }
                            }
                            break;
                        }
                        case 2:
                        case 3: {
                              if (context instanceof FragmentActivity) {
                                  List<GetRedPckInfoResponse1.DataBean.DetailsBean> details = data.getDetails();
                                  // Example: remaining_number 0 sends everyone to details, even
                                  // someone who never claimed. With 2 left and no matching
                                  // receiver id, the open dialog is shown instead.
                                  if (data.getRemaining_number() == 0 || isReceived(details, im_id)) {//已抢完或已领取
                                      //跳领取详情
                                      Intent intent = new Intent(context, RedPacketRobDetailActivity.class);
                                      intent.putExtra("im_red_pck_id", redPckId);
                                      context.startActivity(intent);
                                      return;
                                  } else {//未领取
                                      //跳拆开红包页面
                                      RedDialogEntity entity = new RedDialogEntity(data.getSend_user_portrait_uri(), data.getSend_user_name(), data.getRemark(), redPckId, msgType, targetId, data.getSend_im_id(), data.getStatus());
                                      RedPacketOpenDialog redPacketOpenDialog = RedPacketOpenDialog.newInstance(entity);
                                      redPacketOpenDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "show_redPacket");
                                  }
                              }
                              break;
                          }

                    }
                }

            }
        });
    }

    /**
     * Scans the receivers in order and returns true at the first receive_im_id equal to im_id. A
     * null or empty list counts as not claimed.
     */
    private boolean isReceived(List<GetRedPckInfoResponse1.DataBean.DetailsBean> details, String im_id) {
        if (details != null && details.size() > 0) {
            for (GetRedPckInfoResponse1.DataBean.DetailsBean detailsBean : details
            ) {
                String receiveIm = detailsBean.getReceive_im_id();
                if (im_id.equals(receiveIm)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Cached bubble views: the remark text, the pressed overlay and the bubble container whose
     * background depends on direction.
     */
    private static class ViewHolder {
        TextView red_msg;
        ImageView icPressed;
        View parent;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.red_pck_message_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.red_msg = (TextView) view.findViewById(R.id.red_msg);
        holder.icPressed = (ImageView) view.findViewById(R.id.ic_pressed);
        holder.parent = view.findViewById(R.id.red_pck_parent);
        view.setTag(holder);
        return view;
    }


    @Override
    public void bindView(View view, int position, RedPackectMessage data, UIMessage message) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            // Send and receive use mirrored drawables for both the bubble and the pressed overlay.
            holder.parent.setBackgroundResource(R.drawable.red_pck_msg_bg);
            holder.icPressed.setBackgroundResource(R.drawable.red_pck_msg_pressed);
        } else {
            holder.parent.setBackgroundResource(R.drawable.red_pck_msg_bg_1);
            holder.icPressed.setBackgroundResource(R.drawable.red_pck_msg_pressed_1);
        }

        //设置内容
        holder.red_msg.setText(TextUtils.isEmpty(data.getRemark()) ? "恭喜发财，大吉大利" : data.getRemark());

        String status = data.getRedStatus();
        // "1".equals avoids a null check, so a status that was never set shows no overlay.
        // INVISIBLE rather than GONE keeps the overlay's space in the layout.
        if ("1".equals(status)) {
            holder.icPressed.setVisibility(View.VISIBLE);
        } else {
            holder.icPressed.setVisibility(View.INVISIBLE);
        }
    }
}
