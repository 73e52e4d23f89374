/*
 * A settings screen for one conversation, normally a private chat, keyed by the "TargetId" extra;
 * without one it closes at once. It fills the other user's name and portrait from the app's own
 * user store, falling back to the IM SDK's user cache. It then reads the pin and mute states from
 * the SDK, and only after each one arrives is that switch's change listener attached. The four
 * rows lead to the profile, the history search, the background setting and a confirmed history
 * clear. The protected methods (conversation type, title, target display and target click) are the
 * points a subclass can replace.
 */
package com.valvatro.second.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.db.Friend;
import com.valvatro.second.model.SealSearchConversationResult;
import com.valvatro.second.secondui.activity.second.SettingIMBackgroundActivity;
import com.valvatro.second.secondui.entity.SecondUserEntity;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.utils.OperationRong;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.PromptPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * The settings of a private chat (from the chat's title bar, extras "conversationType" and
 * "TargetId"): the other user (tap for the profile), pin and mute switches, searching the chat's
 * history, the chat background and clearing the history.
 */
public class PrivateChatDetailActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /** The flag SealSearchChattingDetailActivity is opened with from a chat's settings. */
    static final int SEARCH_TYPE_FLAG = 1;

    /**
     * Id of the other side of the conversation; every SDK call and every screen started from here
     * is keyed by it.
     */
    protected String mTargetId;
    protected Conversation.ConversationType mConversationType;
    private SwitchCompat mTop;
    private SwitchCompat mNotDisturb;
    private TextView mName;
    private ImageView mPortrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat_detail);
        mTargetId = getIntent().getStringExtra("TargetId");
        mConversationType = conversationType();
        // The conversation type is read first, but with no target id there is nothing to show, so
        // the screen finishes before any view is looked up.
        if (TextUtils.isEmpty(mTargetId)) {
            finish();
            return;
        }
        setTitle(titleText());
        mName = findViewById(R.id.tv_chat_detail_name);
        mPortrait = findViewById(R.id.iv_chat_detail_portrait);
        mTop = findViewById(R.id.sw_chat_detail_top);
        mNotDisturb = findViewById(R.id.sw_chat_detail_not_disturb);
        findViewById(R.id.ll_chat_detail_user).setOnClickListener(this);
        findViewById(R.id.ll_chat_detail_search).setOnClickListener(this);
        findViewById(R.id.ll_chat_detail_background).setOnClickListener(this);
        findViewById(R.id.ll_chat_detail_clean).setOnClickListener(this);
        showTarget();
        loadSwitches();
    }

    /**
     * A missing extra, or one that is not a ConversationType, yields PRIVATE.
     */
    protected Conversation.ConversationType conversationType() {
        Conversation.ConversationType type = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
        return type == null ? Conversation.ConversationType.PRIVATE : type;
    }

    protected String titleText() {
        return "聊天详情";
    }

    /** The other user's name (remark first) and portrait. */
    protected void showTarget() {
        // Each value falls back through three sources: the local entity's display name, then its
        // name, then the SDK cache's name, and finally the raw id. For example, an entity with an
        // empty display name and name "A" shows "A". With no entity and no cached user, the id
        // itself is shown and a null portrait is passed to the loader.
        String name = null;
        String portrait = null;
        SecondUserEntity entity = SecondUserInfoManger.getInstance().getUserEntityByID(mTargetId);
        if (entity != null) {
            name = TextUtils.isEmpty(entity.getDisplayName()) ? entity.getName() : entity.getDisplayName();
            portrait = entity.getPortraitUri();
        }
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(mTargetId);
        if (TextUtils.isEmpty(name) && info != null) {
            name = info.getName();
        }
        if (TextUtils.isEmpty(portrait) && info != null && info.getPortraitUri() != null) {
            portrait = info.getPortraitUri().toString();
        }
        mName.setText(TextUtils.isEmpty(name) ? mTargetId : name);
        ImageLoaderManager.getInstance().displayAvatar(portrait, mPortrait);
    }

    private void loadSwitches() {
        // Each switch gets its listener only after its current state has been set, so the
        // setChecked below does not fire onCheckedChanged and write the same value back. On error
        // the listener is still attached and the switch stays unchecked.
        RongIM.getInstance().getConversation(mConversationType, mTargetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                mTop.setChecked(conversation != null && conversation.isTop());
                mTop.setOnCheckedChangeListener(PrivateChatDetailActivity.this);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                mTop.setOnCheckedChangeListener(PrivateChatDetailActivity.this);
            }
        });
        RongIM.getInstance().getConversationNotificationStatus(mConversationType, mTargetId,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        // Only DO_NOT_DISTURB counts as muted; any other status, or null, leaves
                        // the switch off.
                        mNotDisturb.setChecked(status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                        mNotDisturb.setOnCheckedChangeListener(PrivateChatDetailActivity.this);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        mNotDisturb.setOnCheckedChangeListener(PrivateChatDetailActivity.this);
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two switches share this one listener, so they are told apart by object identity.
        if (buttonView == mTop) {
            OperationRong.setConversationTop(mContext, mConversationType, mTargetId, isChecked);
        } else if (buttonView == mNotDisturb) {
            OperationRong.setConverstionNotif(mContext, mConversationType, mTargetId, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_chat_detail_user:
                onTargetClick();
                break;
            case R.id.ll_chat_detail_search:
                // The search screen opens with an empty filter and an empty list of found
                // messages, so nothing is listed until the user types. The result object built
                // below carries the id, the type and the name now shown as its title.
                Intent search = new Intent(this, SealSearchChattingDetailActivity.class);
                search.putExtra("filterString", "");
                search.putParcelableArrayListExtra("filterMessages", new ArrayList<Message>());
                SealSearchConversationResult result = new SealSearchConversationResult();
                Conversation conversation = new Conversation();
                conversation.setTargetId(mTargetId);
                conversation.setConversationType(mConversationType);
                result.setConversation(conversation);
                result.setId(mTargetId);
                result.setTitle(mName.getText().toString());
                search.putExtra("searchConversationResult", result);
                // Marks that the search was opened from a chat's settings; the search screen
                // passes this flag on unchanged to its media and link screens.
                search.putExtra("flag", SEARCH_TYPE_FLAG);
                startActivity(search);
                break;
            case R.id.ll_chat_detail_background:
                Intent background = new Intent(this, SettingIMBackgroundActivity.class);
                background.putExtra("targetId", mTargetId);
                startActivity(background);
                break;
            case R.id.ll_chat_detail_clean:
                // History is cleared only from the dialog's positive button; dismissing the dialog
                // does nothing.
                PromptPopupDialog.newInstance(mContext, getString(R.string.clean_private_chat_history))
                        .setLayoutRes(R.layout.rc_dialog_popup_prompt_warning)
                        .setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                cleanHistory();
                            }
                        }).show();
                break;
        }
    }

    /** The other user's profile. */
    protected void onTargetClick() {
        // The profile gets the name as currently displayed and the cached portrait, or null when
        // the user is not cached. The conversation type is sent as its int value.
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(mTargetId);
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("conversationType", mConversationType.getValue());
        intent.putExtra("friend", new Friend(mTargetId, mName.getText().toString(),
                info == null ? null : info.getPortraitUri()));
        intent.putExtra("type", UserDetailActivity.CLICK_CONVERSATION_USER_PORTRAIT);
        startActivity(intent);
    }

    /**
     * The local clear and the remote clear are started together, not one after the other. Only the
     * local result produces a toast.
     */
    private void cleanHistory() {
        RongIM.getInstance().clearMessages(mConversationType, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                NToast.shortToast(mContext, getString(R.string.clear_success));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                NToast.shortToast(mContext, getString(R.string.clear_failure));
            }
        });
        // Remote messages sent before the current time are cleared. The null callback means this
        // outcome is never reported.
        RongIMClient.getInstance().cleanRemoteHistoryMessages(mConversationType, mTargetId, System.currentTimeMillis(), null);
    }
}
