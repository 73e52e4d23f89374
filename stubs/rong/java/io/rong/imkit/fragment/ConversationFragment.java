// Stand-in for the RongCloud IM SDK (imkit): the conversation view: the message list (rc_list inside
// rc_layout_msg_list), a header slot (con_head) and the input bar (rc_extension). Its Uri is
// rong://<package>/conversation/<type>?targetId=..; it shows the stored messages, adds new ones as they arrive
// or are sent, clears the unread count while shown, and sends what the input bar gives it. Subclasses may
// override the hooks (onWarningDialog, onImageResult, onPluginToggleClick, ...).
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.eventbus.EventBus;
import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IMEvent;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends UriFragment implements IExtensionClickListener {
    protected Conversation.ConversationType mConversationType;
    protected String mTargetId;
    protected RongExtension mRongExtension;
    protected AutoRefreshListView mList;
    protected MessageListAdapter mListAdapter;
    private boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) setArguments(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mRongExtension = view.findViewById(R.id.rc_extension);
        mRongExtension.setFragment(this);
        mRongExtension.setExtensionClickListener(this);
        mList = findViewById(findViewById(view, R.id.rc_layout_msg_list), R.id.rc_list);
        mListAdapter = new MessageListAdapter(getContext());
        mListAdapter.setOnResendListener(new MessageListAdapter.OnResendListener() {
            @Override
            public void onResend(UIMessage message) {
                resend(message.getMessage());
            }
        });
        mList.setAdapter(mListAdapter);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * The Uri as UriFragment finds it; failing that, one built from the arguments "to_im_id" and "isGroup"
     * (rong://<package>/conversation/group|private?targetId=..).
     */
    @Override
    public Uri getUri() {
        Uri uri = super.getUri();
        Bundle args = getArguments();
        if ((uri == null || uri.getQueryParameter("targetId") == null) && args != null
                && args.getString("to_im_id") != null && getContext() != null) {
            uri = Uri.parse("rong://" + getContext().getPackageName()).buildUpon()
                    .appendPath("conversation")
                    .appendPath(args.getBoolean("isGroup") ? "group" : "private")
                    .appendQueryParameter("targetId", args.getString("to_im_id"))
                    .build();
            setUri(uri);
        }
        return uri;
    }

    /** Finds a view below parent. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(View parent, int id) {
        return (V) parent.findViewById(id);
    }

    /** Reads type and target from the Uri, loads the input bar's plugins and the stored messages. */
    @Override
    protected void initFragment(Uri uri) {
        if (uri == null) return;
        Conversation.ConversationType type = Conversation.ConversationType.fromName(uri.getLastPathSegment());
        if (type != null) mConversationType = type;
        String target = uri.getQueryParameter("targetId");
        if (!TextUtils.isEmpty(target)) mTargetId = target;
        Bundle args = getArguments();
        if (args != null && mTargetId != null && !args.containsKey("to_im_id")) args.putString("to_im_id", mTargetId);
        if (mConversationType == null || mTargetId == null || mRongExtension == null) return;
        mRongExtension.setConversation(mConversationType, mTargetId);
        reload();
        if (resumed) RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
    }

    private void reload() {
        mListAdapter.setMessages(RongIMClient.getInstance().getConversationMessages(mConversationType, mTargetId));
        scrollToBottom();
    }

    private void scrollToBottom() {
        if (mList != null && mListAdapter.getCount() > 0) mList.setSelection(mListAdapter.getCount() - 1);
    }

    private boolean isMine(Message m) {
        return m != null && m.getConversationType() == mConversationType && mTargetId != null
                && mTargetId.equals(m.getTargetId());
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (mConversationType != null && mTargetId != null) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (mRongExtension != null) mRongExtension.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRongExtension != null && mRongExtension.onActivityPluginResult(requestCode, resultCode, data)) return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mRongExtension != null && mRongExtension.onRequestPermissionResult(requestCode, permissions, grantResults)) return;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onBackPressed() {
        if (mRongExtension != null && mRongExtension.isExtensionExpanded()) {
            mRongExtension.collapseExtension();
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ store events

    public void onEventMainThread(IMEvent.MessageEvent event) {
        if (mListAdapter == null || !isMine(event.message)) return;
        if (event.kind == IMEvent.MessageEvent.UPDATED && mListAdapter.update(event.message)) return;
        if (event.message.getMessageId() == 0) return;
        boolean atBottom = mList.getLastVisiblePosition() >= mListAdapter.getCount() - 2;
        if (!mListAdapter.update(event.message)) mListAdapter.add(event.message);
        if (atBottom || event.kind == IMEvent.MessageEvent.SENDING) scrollToBottom();
        if (event.kind == IMEvent.MessageEvent.RECEIVED && resumed) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
        }
    }

    public void onEventMainThread(IMEvent.MessagesDeletedEvent event) {
        if (mListAdapter == null) return;
        for (int id : event.messageIds) mListAdapter.remove(id);
    }

    public void onEventMainThread(IMEvent.ConversationEvent event) {
        if (mListAdapter == null || !event.cleared || mConversationType == null) return;
        if (event.type == null || (event.type == mConversationType && mTargetId.equals(event.targetId))) reload();
    }

    public void onEventMainThread(RongUserInfoManager.UserInfoEvent event) {
        if (mListAdapter != null) mListAdapter.notifyDataSetChanged();
    }

    // ------------------------------------------------------------------ input bar

    @Override
    public void onSendToggleClick(View v, String text) {
        if (mConversationType == null || mTargetId == null) return;
        TextMessage content = TextMessage.obtain(text);
        List<String> ids = mRongExtension.takeMentionedUserIds(text);
        if (!ids.isEmpty()) content.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.PART, ids, null));
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, content), null, null, sendCallback());
    }

    private IRongCallback.ISendMessageCallback sendCallback() {
        return new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (errorCode == RongIMClient.ErrorCode.NOT_IN_GROUP && isAdded()) {
                    onWarningDialog("你已不在该群组中");
                }
            }
        };
    }

    private void resend(Message failed) {
        RongIMClient.getInstance().deleteMessages(new int[]{failed.getMessageId()}, null);
        Message again = Message.obtain(failed.getTargetId(), failed.getConversationType(), failed.getContent());
        if (failed.getContent() instanceof ImageMessage && ((ImageMessage) failed.getContent()).getMediaUrl() == null) {
            sendImage((ImageMessage) failed.getContent());
        } else {
            RongIM.getInstance().sendMessage(again, null, null, sendCallback());
        }
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    /** Sends picked pictures (type 1, uploaded to the IM cloud) and videos (type 3). */
    @Override
    public void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean isFullImage) {
        if (mConversationType == null || mTargetId == null) return;
        for (Map.Entry<String, Integer> e : selectedMedias.entrySet()) {
            Uri uri = Uri.parse(e.getKey());
            if (e.getValue() == 1) {
                sendImage(ImageMessage.obtain(uri, uri, isFullImage));
            } else if (e.getValue() == 3) {
                int seconds = RongUtils.getVideoDuration(getContext(), e.getKey()) / 1000;
                RongIM.getInstance().sendMediaMessage(Message.obtain(mTargetId, mConversationType, SightMessage.obtain(uri, seconds)),
                        null, null, new IRongCallback.ISendMediaMessageCallback() {
                            @Override
                            public void onProgress(Message message, int progress) {
                                if (mListAdapter != null) mListAdapter.setProgress(message.getMessageId(), progress);
                            }

                            @Override
                            public void onCanceled(Message message) {
                            }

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
        }
    }

    private void sendImage(ImageMessage image) {
        RongIM.getInstance().sendImageMessage(Message.obtain(mTargetId, mConversationType, image), null, null,
                new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode code) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                        if (mListAdapter != null) mListAdapter.setProgress(message.getMessageId(), progress);
                    }
                });
    }

    // ------------------------------------------------------------------ hooks for subclasses

    /** A tap on a message's read-receipt state. */
    public void onReadReceiptStateClick(Message message) {
    }

    /** Shows a warning that closes the conversation when confirmed. */
    public void onWarningDialog(String msg) {
        final FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /** Whether the long-press menu offers "more". */
    public boolean showMoreClickItem() {
        return false;
    }

    /** A customer-service announcement arrived. */
    public void onShowAnnounceView(String content, String title) {
    }

    /** The customer service asks for an evaluation. */
    public void onShowStarAndTabletDialog(String dialogId) {
    }

    /** The messages currently shown, oldest first. */
    public List<Message> getShownMessages() {
        List<Message> out = new ArrayList<>();
        if (mListAdapter != null) {
            for (UIMessage ui : mListAdapter.getMessages()) out.add(ui.getMessage());
        }
        return out;
    }
}
