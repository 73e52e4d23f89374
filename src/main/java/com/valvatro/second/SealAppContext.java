/*
 * Connects the app to the RongIM chat library through one shared object, which registers itself as
 * the library's click, message-receive, connection, user, group and group-member handler and
 * reacts to each callback. Incoming messages are sorted by content type into local broadcasts,
 * cache refreshes, forced logouts and event-bus posts. They are then followed by sound, vibration,
 * a system notification when the app is in the background, and a launcher badge update. The
 * "config" preferences file links the parts: the login id written on connect is cleared by quit,
 * which also sets the "exit" flag that stops onReceived from alerting. init must run before
 * getInstance returns anything, and a static activity list lets popAllActivity finish every pushed
 * screen.
 */
package com.valvatro.second;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.valvatro.second.message.BillSystemNotifationMessage;
import com.valvatro.second.message.GroupInvitationMessage;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.messagecenter.MessageCenterActivity;
import com.valvatro.second.secondui.messagecenter.MsgCenterEvent;
import com.valvatro.second.secondui.util.BeeAndVibrateManager;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.pinyin.CharacterParser;
import com.valvatro.second.server.response.ContactNotificationMessageData;
import com.valvatro.second.server.response.GetGroupMemberResponse;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.json.JsonMananger;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.LoginActivity;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.NewFriendListActivity;
import com.valvatro.second.ui.activity.UserDetailActivity;
import com.valvatro.second.utils.SPUtils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves every listener and provider interface below, so all callbacks share
 * mContext, the config preferences and the static activity list.
 */
public class SealAppContext implements RongIM.ConversationListBehaviorListener,
        RongIMClient.OnReceiveMessageListener,
        RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider,
        RongIM.GroupUserInfoProvider,
        RongIM.LocationProvider,
        RongIMClient.ConnectionStatusListener,
        RongIM.ConversationClickListener,
        RongIM.IGroupMembersProvider {

    private static final String TAG = "SealAppContext";

    /**
     * Set once by init and handed out by getInstance; it stays null until init has run.
     */
    private static SealAppContext mRongCloudInstance;

    /**
     * Static list of screens added by pushActivity; each new instance replaces it with an empty
     * list, dropping earlier entries.
     */
    private static ArrayList<Activity> mActivities;

    /**
     * Context given to init; every preference read, system service lookup, local broadcast and
     * quit's start of LoginActivity goes through it.
     */
    private Context mContext;

    /**
     * 更新好友列表标识
     */
    public static final String UPDATE_FRIEND = "update_friend";

    /**
     * 更新群成员标识
     */
    public static final String UPDATE_GROUP_MEMBER = "update_group_member";

    public static final String GROUP_DISMISS = "group_dismiss";

    /**
     * 更新好友请求的所有未读消息
     */
    public static final String UPDATE_RED_DOT = "update_red_dot";

    /**
     * 更新群名称
     */
    public static final String UPDATE_GROUP_NAME = "update_group_name";

    /**
     * Held only for callers of the getter and setter below; onStartLocation leaves it untouched.
     */
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    public static final String UPDATE_FRIEND_REDUCE = "update_friend_reduce";

    public static final String UPDATE_CONVERSATION_LIST = "update_conversation_list";
    /**
     * Sent as the "type" extra when onUserPortraitClick opens UserDetailActivity.
     */
    private static final int CLICK_CONVERSATION_USER_PORTRAIT = 1;

    /**
     * The order is fixed: listeners are registered with RongIM first, then the activity list is
     * reset, and only then is SecondUserInfoManger initialised with the same context.
     */
    public SealAppContext(Context mContext) {
        this.mContext = mContext;
        initListener();
        mActivities = new ArrayList<Activity>();
        SecondUserInfoManger.init(mContext);
    }

    /**
     * Double-checked creation: only the first call builds the instance, and later calls ignore
     * their context argument, so the first context passed stays in use.
     */
    public static void init(Context mContext) {
        if (mRongCloudInstance == null) {
            synchronized (SealAppContext.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new SealAppContext(mContext);
                }
            }
        }
    }

    public static SealAppContext getInstance() {

        return mRongCloudInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Registers this object with RongIM in each listener and provider role and enables read
     * receipts and the new and unread message icons. It also listens for the local "EXIT" action
     * and adds the delete item to the message long-press menu.
     */
    private void initListener() {

        RongIM.setConversationClickListener(this);
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setConnectionStatusListener(this);
        // The second argument asks RongIM to cache the user and group info these providers return.
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this, true);
        RongIM.setLocationProvider(this); //设置地理位置提供者

        setInputProvider();


        setReadReceiptConversationType();
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);


        RongIM.getInstance().setGroupMembersProvider(this);

        // Any sender of the "EXIT" action through BroadcastManager triggers quit with neither the
        // kicked nor the banned flag, which clears the login and returns to LoginActivity.
        BroadcastManager.getInstance(mContext).addAction("EXIT", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                quit(false, false);
            }
        });
        setMessageItemLongClickAction(mContext);
    }

    /**
     * Builds one long-press menu item titled with the delete string and inserts it at position 1
     * of RongIM's long-press action list.
     */
    private static void setMessageItemLongClickAction(Context context) {
        MessageItemLongClickAction messageItemLongClickAction = new MessageItemLongClickAction.Builder().titleResId(R.string.rc_dialog_item_message_delete).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
            @Override
            public boolean onMessageItemLongClick(Context context, final UIMessage message) {
                Message[] messages = {message.getMessage()};

                // Private chats delete the message on the server through deleteRemoteMessages;
                // group, discussion and other chats delete only the local copy by message id.
                // Neither call passes a result callback, so failures are not reported here.
                if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                    RongIM.getInstance().deleteRemoteMessages(
                            message.getConversationType(), message.getTargetId(), messages, null);
                } else {
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                }

                return false;
            }
        }).build();
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(messageItemLongClickAction, 1);
    }

    /**
     * 设置 {@link Conversation.ConversationType} 是否显示已读回执。
     */
    private void setReadReceiptConversationType() {
        // Only private, group and discussion chats are put in the read-receipt list; other
        // conversation types are left out.
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION};
        RongIM.getInstance().setReadReceiptConversationTypeList(conversationTypes);
    }


    private void setInputProvider() {

        // 设置接收消息的监听器
        RongIM.setOnReceiveMessageListener(this);


    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        NLog.e("ConversationListBehaviorListener", "onConversationPortraitClick");
        // SYSTEM_MSG_HELPER_ID is the account that getUserInfo names the message assistant.
        // Clicking its portrait opens MessageCenterActivity, and returning true stops RongIM's
        // default handling.
        if (HttpMethods.SYSTEM_MSG_HELPER_ID.equals(s) && conversationType == Conversation.ConversationType.PRIVATE) {
            Intent intent = new Intent(context, MessageCenterActivity.class);
            intent.putExtra("targetId", s);
            context.startActivity(intent);
            EventBus.getDefault().post(new MsgCenterEvent(s, true));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returning false leaves the long press to RongIM's default handling; onConversationLongClick
     * below does the same.
     */
    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        NLog.e("ConversationListBehaviorListener", "onConversationPortraitLongClick");
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        NLog.e("ConversationListBehaviorListener", "onConversationLongClick");
        return false;
    }

    /**
     * A click on the helper's conversation opens the message center as in
     * onConversationPortraitClick. It matches on the latest sender id instead of the target id and
     * does not check the conversation type.
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        if (HttpMethods.SYSTEM_MSG_HELPER_ID.equals(uiConversation.getConversationSenderId())) {
            Intent intent = new Intent(context, MessageCenterActivity.class);
            intent.putExtra("targetId", uiConversation.getConversationSenderId());
            context.startActivity(intent);
            EventBus.getDefault().post(new MsgCenterEvent(uiConversation.getConversationSenderId(), true));
            return true;
        }else {
            NLog.e("ConversationListBehaviorListener", "onConversationClick");
            // For any other conversation whose latest message is a contact notification, the click
            // is consumed. An "AcceptResponse" whose extra parses opens a private chat titled with
            // the source user's nickname, and any other operation opens NewFriendListActivity.
            MessageContent messageContent = uiConversation.getMessageContent();
            if (messageContent instanceof ContactNotificationMessage) {
                ContactNotificationMessage contactContentMessage = (ContactNotificationMessage) messageContent;
                ContactNotificationMessageData contactNotificationMessageData = null;
                if (contactContentMessage.getOperation().equals("AcceptResponse")) {
                    if (contactContentMessage.getExtra() != null) {
                        try {
                            contactNotificationMessageData = JsonMananger.jsonToBean(contactContentMessage.getExtra(), ContactNotificationMessageData.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the extra is missing or fails to parse, nothing opens, yet the method
                        // still returns true, so RongIM does not open the conversation either.
                        if (contactNotificationMessageData != null) {
                            RongIM.getInstance().startPrivateChat(context, uiConversation.getConversationSenderId(), contactNotificationMessageData.getSourceUserNickname());
                        }
                    }
                } else {
                    context.startActivity(new Intent(context, NewFriendListActivity.class));
                }
                return true;
            }
        }
        // Every other message type returns false, letting RongIM open the conversation as usual.
        return false;
    }

    /**
     * The return value reports whether the message was handled. The launcher badge shows the
     * total unread count. Group notifications from RongIM return early. Once the user has quit, the
     * method returns false after the type handling.
     */
    @Override
    public boolean onReceived(Message message, int i) {
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;
            // A "Request" operation only broadcasts the red-dot refresh. An "AcceptResponse"
            // broadcasts a friend-list update, but a parse error in its extra returns false before
            // that broadcast and before any alerting below.
            if (contactNotificationMessage.getOperation().equals("Request")) {
                BroadcastManager.getInstance(mContext).sendBroadcast(UPDATE_RED_DOT);
            } else if (contactNotificationMessage.getOperation().equals("AcceptResponse")) {
                ContactNotificationMessageData contactNotificationMessageData = null;
                try {
                    contactNotificationMessageData = JsonMananger.jsonToBean(contactNotificationMessage.getExtra(), ContactNotificationMessageData.class);
                } catch (HttpException e) {
                    e.printStackTrace();
                    return false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                BroadcastManager.getInstance(mContext).sendBroadcast(UPDATE_FRIEND);

            }
        } else if (messageContent instanceof GroupNotificationMessage) {




            // Library group notifications stop here with true, so they bring no sound, vibration,
            // system notification or badge update.
            return true;

        } else if (messageContent instanceof ImageMessage) {

        } else if (messageContent instanceof TextMessage) {
            TextMessage inputmessage = (TextMessage) messageContent;
            // This exact greeting text, from any sender, makes SecondUserInfoManger fetch the
            // sender's profile, here with the extra true argument that getUserInfo's one-argument
            // call does not pass.
            if (inputmessage.getContent().equals("我们已经是好友啦，快来秒音一下吧")) {
                SecondUserInfoManger.getInstance().getUserInfo(message.getSenderUserId(), true);
            }
            // Only texts from the message helper account are checked for the two notices. The
            // add-friend notice must match exactly and refreshes the red dot; the account-report
            // notice is a substring match and broadcasts "im_report_user".
            if (HttpMethods.SYSTEM_MSG_HELPER_ID.equals(message.getSenderUserId())) {
                if (inputmessage.getContent().equals("有人添加你了")) {
                    BroadcastManager.getInstance(mContext).sendBroadcast(UPDATE_RED_DOT);
                } else if (inputmessage.getContent().contains("由于您的账号被多人举报")) {
                    BroadcastManager.getInstance(mContext).sendBroadcast("im_report_user");
                }
            }
                    /*
                    * 判断有没有额外信息 如果有不显示判断用户是状态 是否被封，是则强制退出
                    * 如果不为空显示
                    * */
            try {
                String extra = ((TextMessage) messageContent).getExtra();
                // Extra data is read only for helper messages with a non-empty extra. Extra text
                // that is not valid JSON throws into the catch below, which prints the trace and
                // lets the alerting code still run.
                if (!TextUtils.isEmpty(extra) && HttpMethods.SYSTEM_MSG_HELPER_ID.equals(message.getSenderUserId())) {
                    JSONObject extramsg = new JSONObject(extra);

                    // A "groupOwner" key marks a group invitation to forward. The "user" field is
                    // parsed as a JSON array of user ids, and each id gets its own private
                    // GroupInvitationMessage carrying the owner, group name, portrait, member
                    // count and this user's stored nickname.
                    if (extramsg.has("groupOwner")) {
                        NLog.e("收到了群聊邀请群主确认的通知", "" + extramsg.toString());
                        String groupOwner = extramsg.optString("groupOwner");
                        List<String> userlist = JSON.parseArray(extramsg.optString("user"), String.class);
                        String groupname = extramsg.optString("name");
                        String groupPotrait = extramsg.optString("portraitUri");
                        String count = extramsg.optString("memberCount");
                        SharedPreferences config = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                        // The nickname comes from the "loginnickname" preference and is empty when
                        // it was never stored.
                        String selfname = config.getString("loginnickname", "");
                        GroupInvitationMessage groupInvitationMessage = new GroupInvitationMessage(groupOwner, groupname, groupPotrait, selfname, count);

                        for (String item : userlist) {
                            // Sends are fire-and-forget: all three callbacks are empty, so a
                            // failed send is neither retried nor reported.
                            RongIM.getInstance().sendMessage(Message.obtain(item, Conversation.ConversationType.PRIVATE, groupInvitationMessage), null, null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message) {

                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    } else {
                        // Without "groupOwner", a "user_status" of exactly "1" marks the account
                        // as banned. The flag is stored under "user_status" and quit runs with the
                        // ban flag, so LoginActivity receives "banBySystem". Any other value, or a
                        // missing key read as an empty string, does nothing.
                        String user_status = extramsg.optString("user_status");
                        if (!TextUtils.isEmpty(user_status) && "1".equals(user_status)) {
                            NLog.d("dbg--->", "sendBroadcast");
                            SPUtils.put(mContext, "user_status", true);
                            quit(false, true);
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (messageContent instanceof com.valvatro.second.message.GroupNotificationMessage) {
            String id = message.getTargetId();//群id
            com.valvatro.second.message.GroupNotificationMessage mess = (com.valvatro.second.message.GroupNotificationMessage) messageContent;
            switch (mess.getType()) {
                case "1"://自己被邀请加入群组
                    NLog.e("群邀请通知", id + " ");
                    // For type "1", getGroupById is called for the group before "group_invite" is
                    // broadcast with the group id.
                    SecondUserInfoManger.getInstance().getGroupById(id);
                    BroadcastManager.getInstance(mContext).sendBroadcast("group_invite", id);
                    break;
                case "4":
                case "5":
                    SharedPreferences config = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                    NLog.e("群组创建的通知", id + " ");
                    // Types "4" and "5" refetch the group only when the sender differs from the
                    // stored "userid". For example, with "userid" "u1" and getSendId returning
                    // "u1", nothing is fetched, while any other sender triggers getGroupById.
                    String creatorid = mess.getSendId();
                    //发送者是自己时不用重新获取
                    if (!config.getString("userid", "").equals(creatorid))
                        SecondUserInfoManger.getInstance().getGroupById(id);
                    break;
                case "7"://被踢出
                    NLog.e("群被踢通知", id + " ");
                    BroadcastManager.getInstance(mContext).sendBroadcast("group_kick", id);
                    break;
                case "2":
                case "3"://群信息修改
                    // Types "2" and "3" carry a new name and portrait. RongIM's group cache is
                    // refreshed first, then the locally stored entity is updated and saved if one
                    // exists, and the Group object itself is broadcast.
                    Group group = new Group(id, mess.getTargetGroupName(), Uri.parse(mess.getPortraitUri()));
                    RongIM.getInstance().refreshGroupInfoCache(group);
                    SecondGroupEntity entity = SecondUserInfoManger.getInstance().getGroupEntityByID(id);
                    if (entity != null) {
                        entity.setName(mess.getTargetGroupName());
                        entity.setPortraitUri(mess.getPortraitUri());
                        SecondUserInfoManger.getInstance().putGroupToDB(entity);
                    }
                    BroadcastManager.getInstance(mContext).sendBroadcast("group_info_update", group);
                    break;
                case "10":
                    // Silence changes broadcast the group id with 0 for type "10" and with 1 for
                    // type "9".
                    BroadcastManager.getInstance(mContext).sendBroadcast("group_slience_change", id, 0);
                    break;
                case "9":
                    BroadcastManager.getInstance(mContext).sendBroadcast("group_slience_change", id, 1);
                    break;
                case "15":
                case "8":
                    // Types "8" and "15" broadcast only the action name, without the group id.
                    BroadcastManager.getInstance(mContext).sendBroadcast("group_banned_person_change");
                    break;
            }
        } else if (messageContent instanceof BillSystemNotifationMessage) {
            // Bill notifications count only when sent by the helper account: the message id is
            // saved as "lastMessageId" and the whole message is posted to the event bus.
            String senderUserId = message.getSenderUserId();
            if (HttpMethods.SYSTEM_MSG_HELPER_ID.equals(senderUserId)) {
                SPUtils.put(mContext, "lastMessageId", message.getMessageId());
                EventBus.getDefault().post(new MsgCenterEvent(message));
            }
        }
        // Alerting runs only while the "exit" flag set by quit is false. It covers every type that
        // reached this point, including types with no branch above.
        SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (!sp.getBoolean("exit", false)) {
            boolean sound = (boolean) SPUtils.get(mContext, "sound", false);
            boolean vibration = (boolean) SPUtils.get(mContext, "vibration", false);

            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();//获取当前声音模式
            // The ringtone plays whenever the "sound" preference is on, even in silent mode, while
            // vibration also needs the ringer not to be silent; both preferences default to off.
            if (sound) {
                BeeAndVibrateManager.getRingtoneManager().play();
            }
            if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                if (vibration) {//开启震动
                    BeeAndVibrateManager.vibrate(mContext, new long[]{500, 100, 500, 100}, false);//只震动一次
                }
            }
            // A system notification is built only when the "new_message" preference is on and
            // isBackground reports background importance.
            boolean messageNotify = (boolean) SPUtils.get(mContext, "new_message", false);
            if (isBackground(mContext) && messageNotify) {
                createPushNotificationMessage(message);
            }
            // The badge count arrives asynchronously. A null count applies 0, which clears the
            // badge, and an error leaves the badge unchanged.
            RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer count) {
                    ShortcutBadger.applyCount(mContext, count == null ? 0 : count);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        } else {
            return false;
        }
        return true;

    }

    /**
     * 创建消息推送
     *
     * @param message
     */
    private void createPushNotificationMessage(Message message) {
        // Copies the message's ids, conversation type, received time, object name, sender and
        // target into a PushNotificationMessage. Sender name and portrait are both filled with the
        // raw sender id, so the portrait Uri is just that id parsed as a Uri.
        PushNotificationMessage pushMessage = new PushNotificationMessage();
        pushMessage.setPushId(message.getUId());
        // Conversation types are mapped through their numeric value, so the IM and push enums must
        // agree on those values.
        pushMessage.setConversationType(RongPushClient.ConversationType.setValue(message.getConversationType().getValue()));
        pushMessage.setReceivedTime(message.getReceivedTime());
        pushMessage.setObjectName(message.getObjectName());
        pushMessage.setSenderId(message.getSenderUserId());
        pushMessage.setSenderName(message.getSenderUserId());
        pushMessage.setSenderPortrait(Uri.parse(message.getSenderUserId()));
        pushMessage.setTargetId(message.getTargetId());
        pushMessage.setTargetUserName(message.getTargetId());
        pushMessage.setToId(message.getTargetId());
        pushMessage.setPushTitle(mContext.getString(R.string.app_name));

        pushMessage.setPushContent(getPushContent(message));

        // The message extra is used both as push data and as extra, and the record is flagged as
        // coming from the admin source before it is shown.
        pushMessage.setPushData(message.getExtra());
        pushMessage.setExtra(message.getExtra());
        pushMessage.setPushFlag("true");
        pushMessage.setSourceType(PushNotificationMessage.PushSourceType.FROM_ADMIN);
        notification(message, pushMessage);
    }

    /**
     * 应用不在前台，通知栏消息提示
     *
     * @param message
     * @param pushMessage
     */
    private void notification(Message message, PushNotificationMessage pushMessage) {
        // Notifications use a single low-importance channel whose id is the package name. Lights,
        // vibration and sound are turned off on both the builder and the channel, so any audible
        // alert comes from onReceived's own ringtone and vibration code.
        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(mContext)
                .setContentTitle(pushMessage.getPushTitle())
                .setContentText(getPushContent(message))
                .setSmallIcon(R.drawable.logo)
                .setWhen(System.currentTimeMillis()).setDefaults(8)
                .setVibrate(new long[]{0})
                .setSound(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Resources resources = mContext.getResources();
            // The channel name is looked up by resource name at run time. If
            // "rc_notification_channel_name" is not a string in the package, getIdentifier returns
            // 0 and getString throws Resources.NotFoundException.
            int channelNameId = resources.getIdentifier("rc_notification_channel_name", "string", mContext.getPackageName());
            String channelName = resources.getString(channelNameId);
            // Creating a channel whose id already exists does not add a second channel, so this
            // step can run on every notification.
            NotificationChannel notificationChannel = new NotificationChannel(mContext.getPackageName(), channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(mContext.getPackageName());
        }
        // The notification id groups messages by kind: ordinary chats use 1000, system and
        // push-service conversations 2000, and the three RC:VC call objects 3000. notify replaces
        // a shown notification with the same id, so only the newest message of each kind stays
        // visible. For example, two private texts in a row leave one notification showing the
        // second text.
        int notifyID = 1000;
        int requestCode = 200;
        String objectName = message.getObjectName();
        if (pushMessage.getConversationType().equals(RongPushClient.ConversationType.SYSTEM)
                || pushMessage.getConversationType().equals(RongPushClient.ConversationType.PUSH_SERVICE)) {
            notifyID = 2000;
            requestCode = 300;
        } else if (objectName != null && (objectName.equals("RC:VCInvite") || objectName.equals("RC:VCModifyMem") || objectName.equals("RC:VCHangup"))) {
            notifyID = 3000;
            requestCode = 400;
        }
        // Each kind also has its own request code, 200, 300 or 400, so their pending intents stay
        // distinct. With FLAG_UPDATE_CURRENT, the newest message's extras replace the older ones
        // within a kind.
        PendingIntent pendingIntent = createPendingIntent(mContext, pushMessage, requestCode);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        mNotificationManager.notify(notifyID, notification);
    }

    /**
     * Tapping the notification sends a broadcast with the push click action, limited to this
     * package, carrying the PushNotificationMessage under the "message" extra.
     */
    private PendingIntent createPendingIntent(Context context, PushNotificationMessage message, int requestCode) {
        Intent intent = new Intent();
        intent.setAction("io.rong.push.intent.MESSAGE_CLICKED");
        intent.putExtra("message", message);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Text messages show their own text; every other content type shows a fixed generic prompt, so
     * images and custom messages reveal no content.
     */
    private String getPushContent(Message message) {
        MessageContent messageContent = message.getContent();
        StringBuilder sb = new StringBuilder();
        if (messageContent instanceof TextMessage) {
            String text = ((TextMessage) messageContent).getContent();
            sb.append(text);
        } else {
            sb.append("您有一条新消息");
        }
        return sb.toString();
    }

    /**
     * 判断当前应用程序处于前台还是后台
     *
     * @param context 上下文对象
     * @return 前后台标识
     */
    private boolean isBackground(Context context) {
        // Scans running processes for the one named after the package and returns true only when
        // its importance equals IMPORTANCE_BACKGROUND. Any other importance, such as foreground,
        // visible or service, and a missing entry all give false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
            if (TextUtils.equals(appProcess.processName, context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND ) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 群名片显示
     *
     * @param context
     * @param conversationType
     * @param userInfo
     * @param groupID
     * @return
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String groupID) {

        // Customer service and both public service types return false, so RongIM handles the
        // click. Every other type returns true, which suppresses the default action even when
        // userInfo lacks a name or portrait and nothing opens.
        if (conversationType != Conversation.ConversationType.CUSTOMER_SERVICE && conversationType != Conversation.ConversationType.PUBLIC_SERVICE && conversationType != Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            if (userInfo != null && userInfo.getName() != null && userInfo.getPortraitUri() != null) {
                if (conversationType == Conversation.ConversationType.GROUP) {
                    // 群里的机器人不打开详情
                    if ("机器人-小音".equals(userInfo.getName()) || "http://cdn.example/robot.jpg".equals(userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString())) {
                        return true;
                    }
                }
                Intent intent1 = new Intent(context, UserDetailActivity.class);
                intent1.putExtra("conversationType", conversationType.getValue());
                // The detail screen gets a friend object built from the UserInfo, the conversation
                // type value and the portrait-click type. For group chats with a non-empty id it
                // also gets the group id.
                intent1.putExtra("friend", CharacterParser.getInstance().generateFriendFromUserInfo(userInfo));
                intent1.putExtra("type", CLICK_CONVERSATION_USER_PORTRAIT);
                if (conversationType == Conversation.ConversationType.GROUP && !TextUtils.isEmpty(groupID)) {
                    intent1.putExtra("group_id", groupID);
                }
                context.startActivity(intent1);
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s, Message message) {

        // Only text messages get special link handling, and the method returns true in every case,
        // so RongIM's own link handling never runs.
        if (message.getContent() instanceof TextMessage) {
            final String link = s;
            // A link containing "tel:" asks before dialling. The dialog shows the link minus its
            // first four characters, which is the number when the link starts with "tel:", while
            // the dial intent uses the whole link. ACTION_DIAL opens the dialler with the number
            // filled in and does not place the call.
            if (s.contains("tel:")) {
                String phone = link.substring(4);
                AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MyDialogTheme)
                        .setMessage(phone + "可能是一个号码，是否需要呼叫？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse(link);
                                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                // NEW_TASK lets the dialler start even when the context is not an
                                // activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }).create();
                alertDialog.show();
                return true;
            } else if (s.contains("http")) {
                Intent intent = new Intent(context, ShoppingWebActivity.class);
                intent.putExtra("weburl", s);
                context.startActivity(intent);
                return true;
            }

        }
        return true;
    }

    /**
     * 根据 userId 获取消息发送方名称和头像
     *
     * @param s userId。
     * @return 一个用户信息。
     */
    @Override
    public UserInfo getUserInfo(String s) {
        NLog.e("appcontext", "getUserInfo");
        // The helper account gets a fixed name and portrait built here. For any other id the
        // lookup is passed to SecondUserInfoManger, and this call itself returns null.
        if (s.equals(HttpMethods.SYSTEM_MSG_HELPER_ID)) {
            return new UserInfo(s, "消息助手", Uri.parse("https://cdn.example/tongzhi.jpg"));
        }
        SecondUserInfoManger.getInstance().getUserInfo(s);
        return null;
    }

    @Override
    public Group getGroupInfo(String s) {
        // Group info is whatever SecondUserInfoManger.getGroupById returns for the id.
        return SecondUserInfoManger.getInstance().getGroupById(s);
    }

    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        // Always returns null, so no group-specific member info is supplied from here.
        NLog.e("appcontext", "getGroupUserInfo");
        return null;
    }

    @Override
    public void getGroupMembers(final String groupId, final RongIM.IGroupMemberCallback callback) {
        // The list keeps only members that have a user object and status 20. A 200 response always
        // delivers a list, which may be empty; any other answer and onFailure deliver null.
        AsyncTaskManager.getInstance(mContext).request(123, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).getGroupMember(groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // LoadDialog is dismissed only on the success path; onFailure leaves any shown
                // dialog alone.
                LoadDialog.dismiss(mContext);
                GetGroupMemberResponse response = (GetGroupMemberResponse) result;
                if (response != null) {
                    if (response.getCode() == 200) {
                        List<UserInfo> userInfos = new ArrayList<>();
                        if (response.getResult() != null) {
                            for (GetGroupMemberResponse.ResultBean result1 : response.getResult()) {
                                GetGroupMemberResponse.ResultBean.UserBean user = result1.getUser();
                                // For example, three results with users and statuses 20, 10 and 20
                                // yield two UserInfo entries.
                                if (user != null && result1.getStatus() == 20) {
                                    userInfos.add(new UserInfo(user.getId(), user.getNickname(), Uri.parse(user.getPortraitUri())));
                                }
                            }
                        }
                        callback.onGetGroupMembersResult(userInfos);
                        return;
                    }
                }
                callback.onGetGroupMembersResult(null);
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                callback.onGetGroupMembersResult(null);
            }
        });
    }

    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
    }

    private void startRealTimeLocation(Context context, Conversation.ConversationType conversationType, String targetId) {
    }

    private void joinRealTimeLocation(Context context, Conversation.ConversationType conversationType, String targetId) {
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
        return false;
    }

    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback mLastLocationCallback) {
        this.mLastLocationCallback = mLastLocationCallback;
    }


    /* 连接成功连接，断开连接，连接中，用户在其他设备登录。 */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        NLog.d(TAG, "ConnectionStatus onChanged = " + connectionStatus.getMessage());
        // Only two statuses act. Being logged in elsewhere logs out with the kicked flag, and an
        // incorrect token reconnects with the cached "loginToken". Connected, connecting and other
        // statuses are only logged.
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                quit(true, false);
                break;
            case TOKEN_INCORRECT:
                String cachedToken = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginToken", "");
                if (!TextUtils.isEmpty(cachedToken)) {
                    // The reconnect uses a fresh callback from getConnectCallback, whose
                    // onTokenIncorrect asks SecondUserInfoManger for a new token. getInstance is
                    // already set here, because this listener was registered by the instance init
                    // built.
                    RongIM.connect(cachedToken,getInstance().getConnectCallback());
                } else {
                    Log.e("seal", "token is empty, can not reconnect");
                }
                break;
        }
    }

    /**
     * Callers push each screen they want closed later; the list keeps duplicates if the same
     * activity is pushed twice.
     */
    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * Finishes the activity only if it is in the list, and remove drops just its first occurrence.
     */
    public void popActivity(Activity activity) {
        if (mActivities.contains(activity)) {
            activity.finish();
            mActivities.remove(activity);
        }
    }

    /**
     * Switches MainActivity's pager back to the first tab, finishes every listed activity and
     * empties the list. An exception part way is printed, and the list is then not cleared.
     */
    public void popAllActivity() {
        try {
            if (MainActivity.mViewPager != null) {
                MainActivity.mViewPager.setCurrentItem(0);
            }
            for (Activity activity : mActivities) {
                if (activity != null)
                    activity.finish();
            }
            mActivities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a new callback on each call. On success the connected user id is saved as "loginid",
     * which quit later clears; an incorrect token triggers reGetToken, and other errors are only
     * logged.
     */
    public RongIMClient.ConnectCallback getConnectCallback() {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                NLog.d(TAG, "ConnectCallback connect onTokenIncorrect");
                // Token 错误，重新请求 Token
                SecondUserInfoManger.getInstance().reGetToken();
            }

            @Override
            public void onSuccess(String s) {
                NLog.d(TAG, "ConnectCallback connect onSuccess");
                mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("loginid", s).commit();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                NLog.d(TAG, "ConnectCallback connect onError-ErrorCode=" + errorCode);
            }
        };
    }

    /**
     * Builds a GroupNotificationMessageData from JSON text, copying only keys that are present. If
     * parsing fails part way, fields read before the error stay filled and the object is still
     * returned, never null. For example, {"targetGroupName":"A","timestamp":"x"} yields the name
     * "A" and no timestamp.
     */
    private GroupNotificationMessageData jsonToBean(String data) {

        GroupNotificationMessageData messageData = new GroupNotificationMessageData();

        try {
            JSONObject jsonObject = new JSONObject(data);

            if (jsonObject.has("operatorNickname")) {
                messageData.setOperatorNickname(jsonObject.getString("operatorNickname"));
            }

            if (jsonObject.has("targetGroupName")) {
                messageData.setTargetGroupName(jsonObject.getString("targetGroupName"));
            }

            if (jsonObject.has("timestamp")) {
                messageData.setTimestamp(jsonObject.getLong("timestamp"));
            }

            if (jsonObject.has("targetUserIds")) {

                JSONArray array = jsonObject.getJSONArray("targetUserIds");

                for (int i = 0; i < array.length(); i++) {
                    // Ids are appended to the list returned by getTargetUserIds rather than set as
                    // a new list.
                    messageData.getTargetUserIds().add(array.getString(i));
                }
            }

            if (jsonObject.has("targetUserDisplayNames")) {

                JSONArray array = jsonObject.getJSONArray("targetUserDisplayNames");

                for (int i = 0; i < array.length(); i++) {
                    messageData.getTargetUserDisplayNames().add(array.getString(i));
                }
            }

            if (jsonObject.has("oldCreatorId")) {

                messageData.setOldCreatorId(jsonObject.getString("oldCreatorId"));

            }

            if (jsonObject.has("oldCreatorName")) {

                messageData.setOldCreatorName(jsonObject.getString("oldCreatorName"));

            }

            if (jsonObject.has("newCreatorId")) {

                messageData.setNewCreatorId(jsonObject.getString("newCreatorId"));

            }

            if (jsonObject.has("newCreatorName")) {
                messageData.setNewCreatorName(jsonObject.getString("newCreatorName"));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return messageData;
    }

    /**
     * Logs the user out. The config preferences get "exit" set and the token, login id and
     * user-info state cleared. Only then are the database closed and RongIM logged out.
     * LoginActivity starts last, carrying "kickedByOtherClient" or "banBySystem" when those flags
     * are true.
     */
    private void quit(boolean isKickedOffLine, boolean isBannedBySystem) {
        Log.d(TAG, "quit isKicked " + isKickedOffLine);
        SharedPreferences preferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("exit", true);
        editor.putString("loginToken", "");
        editor.putString("loginid", "");
        editor.putInt("getAllUserInfoState", 0);
        // commit writes synchronously, so the cleared values are stored before the logout and the
        // new task start that follow.
        editor.commit();
        SecondUserInfoManger.getInstance().closeDB();
        RongIM.getInstance().logout();
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every existing activity of the task, so Back
        // cannot return to the logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (isKickedOffLine) {
            intent.putExtra("kickedByOtherClient", true);
        }
        if (isBannedBySystem) {
            intent.putExtra("banBySystem", true);
        }
        mContext.startActivity(intent);
    }
}
