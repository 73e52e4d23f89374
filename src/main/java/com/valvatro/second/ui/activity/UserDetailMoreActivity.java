/*
 * Shows a settings screen for one user, opened with a Friend and optionally a group id, a display
 * name, a friendship flag and a status in the intent. From it the viewer can edit the remark name,
 * report the user, delete the friend, toggle the user on or off the blacklist and, when a group id
 * is present, see and lift that user's mute in the group. Blacklist and delete calls go through
 * the activity's own request codes, which the doInBackground, onSuccess and onFailure overrides
 * handle. Mute queries and changes use AsyncTaskManager with inline listeners. The isDoBlackList
 * flag ties the switch listener to those callbacks, and flag decides what finish returns to the
 * caller.
 */
package com.valvatro.second.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.db.Friend;
import com.valvatro.second.message.GroupNotificationMessage;
import com.valvatro.second.secondui.activity.group.BannedSettingActivity;
import com.valvatro.second.secondui.activity.group.SetFriendRemarkActivity;
import com.valvatro.second.secondui.activity.my.ReportActivity;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.MyUIConversation;
import com.valvatro.second.secondui.util.DebugLog;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.DeleteFriendResponse;
import com.valvatro.second.server.response.GetGagUserResponse;
import com.valvatro.second.server.response.JoinGroupResponse;
import com.valvatro.second.server.response.SecondBlackListResponse;
import com.valvatro.second.server.widget.BottomMenuDialog;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.widget.switchbutton.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener, so one onClick switch on the view id serves the remark
 * row, the report row, the delete button and the group mute row.
 */
public class UserDetailMoreActivity extends BaseActivity implements View.OnClickListener {

    private SwitchButton switch_black_list;
    private RelativeLayout rl_add_black_list;
    private TextView btn_delete;
    private TextView display_name;
    /**
     * The user this screen is about, read from the "friend" extra; its user id is the target of
     * every server call here.
     */
    private Friend mFriend;

    private LinearLayout ac_ll_note_name;
    /**
     * Filled by the CHECK_BLACK_LIST answer; addAll appends, so a second answer would add to the
     * entries already held.
     */
    private List<SecondBlackListResponse.ResultBean> blackList = new ArrayList<>();
    /**
     * Codes for the activity's own request(); doInBackground, onSuccess and onFailure switch on
     * them, so each value must stay distinct from the others.
     */
    private static final int CHECK_BLACK_LIST = 289;
    public static final int DELETE_FRIEND = 290;
    private static final int ADD_BLACK_LIST_FRIEND = 291;
    private static final int REMOVE_BLACK_LIST_FRIEND = 292;

    /**
     * Extra keys; onCreate reads the same strings as literals.
     */
    public final static String GROUP_ID = "group_id";
    public final static String IS_FRiENDSHIP = "is_friendship";
    private String groupId;
    private boolean is_friendship;
    /**
     * True while a blacklist add or remove is in flight; the switch listener ignores changes while
     * it is set, and the callbacks clear it only after resetting the switch.
     */
    private boolean isDoBlackList = false;
    private RelativeLayout rl_group_banned;
    private SwitchButton switch_group_banned;
    /**
     * Status from the intent; 31 and 33 start the blacklist switch on, and any other value,
     * including the default 0, starts it off.
     */
    private int status;
    private String displayName;
    /**
     * Set when the remark screen returns a new name and cleared on a successful delete; finish
     * returns result 301 with the name only while it is true.
     */
    boolean flag;
    private TextView tv_banneding;
    private boolean isSetSilenting = false;// 设置群组禁言
    /**
     * Copy of status, sent with each blacklist EventMsg.
     */
    private int newStatus;
    /**
     * Created on the first tap of the mute row while the user is muted, then reused, so its
     * listeners are bound once.
     */
    private BottomMenuDialog bottomMenuDialog;
    /**
     * Mute state from getBannedStatus; it stays false until that answer arrives, so until then the
     * mute row opens BannedSettingActivity and not the lift dialog.
     */
    private boolean isBanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_more);
        mFriend = (Friend)getIntent().getParcelableExtra("friend");
        groupId = getIntent().getStringExtra("group_id"); // 群组id
        displayName = getIntent().getStringExtra("displayName");
        is_friendship = getIntent().getBooleanExtra("is_friendship", false); // 是否是好友
        status = getIntent().getIntExtra("status", 0); // 是什么状态显示的详情
        initView();
        initTitle();
        // The initial state is set before setSwitchListener runs, so it cannot trigger an add or
        // remove request.
        if (status == 31 || status == 33) {
            switch_black_list.setChecked(true);
        } else {
            switch_black_list.setChecked(false);
        }

        newStatus = status;
        setSwitchListener();

        // Only a group context shows the mute row and queries the mute state; without a group id
        // neither happens.
        if (!TextUtils.isEmpty(groupId)) {
            rl_group_banned.setVisibility(View.VISIBLE);
           getBannedStatus();
        }
    }

    private void initTitle() {
        setTitle("资料设置");
        mHeadLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initView() {
        rl_group_banned = (RelativeLayout) findViewById(R.id.rl_group_banned);
        switch_group_banned = (SwitchButton) findViewById(R.id.switch_group_banned);
        ac_ll_note_name = (LinearLayout)findViewById(R.id.ac_ll_note_name);
        switch_black_list = (SwitchButton)findViewById(R.id.switch_black_list);
        btn_delete = (TextView)findViewById(R.id.btn_delete);
        display_name = (TextView)findViewById(R.id.display_name);
        rl_add_black_list = (RelativeLayout)findViewById(R.id.rl_add_black_list);
        tv_banneding = (TextView) findViewById(R.id.tv_banneding);
        ac_ll_note_name.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        findViewById(R.id.report_layout).setOnClickListener(this);
        rl_group_banned.setOnClickListener(this);

        // Friends get the delete button; a non-friend seen from a group loses the remark row,
        // while a non-friend outside a group keeps it.
        if (is_friendship) {
            btn_delete.setVisibility(View.VISIBLE); // 删除好友
        } else {
            if (!TextUtils.isEmpty(groupId)) {
                ac_ll_note_name.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the server for this user's mute state in groupId under AsyncTaskManager code 1111. Only
     * a non-null answer with code 200 updates isBanned and the muted label: a getIsSlient value of
     * 1 means muted, any other value means not. A failure leaves the previous state as it was.
     */
    private void getBannedStatus() {
        AsyncTaskManager.getInstance(this).request(1111, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getGagUser(mFriend.getUserId(), groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetGagUserResponse response = (GetGagUserResponse) result;
                    if (response.getCode() == 200) {
                        isBanned = response.getResult().getIsSlient() == 1;
                        tv_banneding.setVisibility(isBanned ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * 设置群成员禁言与取消禁言
     *
     * @param isAddSilent true 设置禁言，false 取消禁言
     */
    private void setSilent(final boolean isAddSilent) {
        // Each branch uses its own AsyncTaskManager code, 1112 to add and 1113 to cancel. On
        // failure the group mute switch goes back to its earlier state: off after a failed add, on
        // after a failed cancel.
        if (isAddSilent) {
            AsyncTaskManager.getInstance(UserDetailMoreActivity.this).request(1112, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    // The user id is wrapped in a one-element array because the call takes several
                    // members; the trailing 0 is passed as given.
                    return action.addGroupSilent(new String[]{mFriend.getUserId()}, groupId, 0);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    LoadDialog.dismiss(UserDetailMoreActivity.this);
                    if (result != null) {
                        JoinGroupResponse response = (JoinGroupResponse) result;
                        if (response.getCode() == 200) {
                            showMsg("设置禁言成功");
                            isSetSilenting = false;
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    LoadDialog.dismiss(UserDetailMoreActivity.this);
                    showMsg("设置禁言失败");
                    switch_group_banned.setChecked(false);
                }
            });
        } else {
            AsyncTaskManager.getInstance(UserDetailMoreActivity.this).request(1113, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    return action.cancelGroupSilent(new String[]{mFriend.getUserId()}, groupId);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    LoadDialog.dismiss(UserDetailMoreActivity.this);
                    if (result != null) {
                        JoinGroupResponse response = (JoinGroupResponse) result;
                        if (response.getCode() == 200) {
                            showMsg("取消禁言成功");
                            isSetSilenting = false;

                            // Local state is cleared only after a code 200 answer, so the next tap
                            // on the row opens BannedSettingActivity.
                            isBanned = false;
                            tv_banneding.setVisibility(View.GONE);

                            // The notice carries the first argument "8", the login nickname from
                            // the "config" preferences (empty if none is saved) and the unmuted
                            // user's name.
                            GroupNotificationMessage mMessage = new GroupNotificationMessage(
                                    "8",
                                    getSharedPreferences("config", MODE_PRIVATE).getString("loginnickname", ""),
                                    mFriend.getName());

                            final String[] userIds = new String[]{mFriend.getUserId()};

                            // Delivers the notice in the group conversation only to the ids in
                            // userIds, here just the unmuted user. The callbacks are empty, so a
                            // failed send is not reported and does not undo the cancel.
                            RongIM.getInstance().sendDirectionalMessage(Conversation.ConversationType.GROUP, groupId, mMessage, userIds, null, null, new IRongCallback.ISendMessageCallback() {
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

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    LoadDialog.dismiss(UserDetailMoreActivity.this);
                    showMsg("取消禁言失败");
                    switch_group_banned.setChecked(true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_ll_note_name:
                // Opens the remark editor under request code 300, which onActivityResult uses to
                // update the shown name; it passes the displayName field, not the Friend's own
                // display name.
                if (mFriend != null) {
                    Intent intent = new Intent(UserDetailMoreActivity.this, SetFriendRemarkActivity.class);
                    DebugLog.e("friendId:" + mFriend.getUserId() + "--------------");
                    DebugLog.e("displayName:" + mFriend.getDisplayName() + "--------------");
                    intent.putExtra("friendId", mFriend.getUserId());
                    intent.putExtra("displayName", displayName);
                    startActivityForResult(intent, 300);
                }
                break;
            case R.id.report_layout:
                // 举报
                String friendId = mFriend.getUserId();
                // An empty user id returns from onClick without opening the report screen.
                if (TextUtils.isEmpty(friendId)) {
                    return;
                }
                ReportActivity.user(this, friendId);
                break;
            case R.id.btn_delete: //    删除  好友
                doDeleteFriend();
                break;
            case R.id.rl_group_banned: // 群禁言设置
                // A muted user gets the lift dialog. An unmuted one goes to BannedSettingActivity,
                // and a RESULT_OK from it under 1112 makes onActivityResult query the mute state
                // again. That 1112 is an activity request code, separate from AsyncTaskManager
                // code 1112 in setSilent.
                if (isBanned) {
                    if (bottomMenuDialog == null) {
                        bottomMenuDialog = new BottomMenuDialog(this, "解除禁言", "取消");
                        bottomMenuDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming lifts the mute through setSilent(false).
                                setSilent(false);
                                bottomMenuDialog.dismiss();
                            }
                        });
                        bottomMenuDialog.setMiddleListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomMenuDialog.dismiss();
                            }
                        });
                    }
                    bottomMenuDialog.show();
                } else {
                    //设置群禁言
                    Intent intent = new Intent(this, BannedSettingActivity.class);
                    intent.putExtra("friend", mFriend);
                    intent.putExtra("groupId", groupId);
                    startActivityForResult(intent, 1112);
                }
                break;
        }
    }

    /**
     * The loading dialog shown here is dismissed by both onSuccess and onFailure for
     * DELETE_FRIEND.
     */
    private void doDeleteFriend() {
        LoadDialog.show(this);
        request(DELETE_FRIEND);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Codes not handled here fall through to the superclass doInBackground.
        switch (requestCode) {
            case CHECK_BLACK_LIST:
                return action.getSencodBlackList();
            case DELETE_FRIEND:
                return action.deleteFriend(mFriend.getUserId());
            case ADD_BLACK_LIST_FRIEND:
                return action.addToBlackList(mFriend.getUserId());
            case REMOVE_BLACK_LIST_FRIEND:
                return action.removeFromBlackList(mFriend.getUserId());
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // super.onSuccess runs before every case.
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case CHECK_BLACK_LIST:
                // The list answer is appended, then updateSwitch matches it against this user.
                SecondBlackListResponse response = (SecondBlackListResponse)result;
                blackList.addAll(response.getResult());
                updateSwitch();
                break;
            case DELETE_FRIEND:
                // Only code 200 means the friend was deleted; any other answer takes the failure path.
                if (result == null || ((DeleteFriendResponse) result).getCode() != 200) {
                    onFailure(requestCode, AsyncTaskManager.HTTP_ERROR_CODE, result);
                    break;
                }
                // Both broadcasts ask other screens to refresh, the second naming the private
                // conversation with this user. The result is set and the local DB record deleted
                // before finish closes the screen.
                LoadDialog.dismiss(this);
                showMsg("删除成功");
                BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");
                BroadcastManager.getInstance(mContext).sendBroadcast("update_conversation_list", new MyUIConversation(Conversation.ConversationType.PRIVATE, mFriend.getUserId()));
                flag = false;
                setResult(RESULT_OK);
                SecondUserInfoManger.getInstance().deleteUserFromDB(mFriend.getUserId());
                finish();
                break;
            case ADD_BLACK_LIST_FRIEND:
                LoadDialog.dismiss(this);
                showMsg("加入黑名单成功");
                // setChecked runs while isDoBlackList is still true, so if it fires the listener
                // no new request is sent; the guard is cleared afterwards.
                switch_black_list.setChecked(true);
                isDoBlackList = false;
                // EventMsg code 33 carries newStatus to EventBus subscribers; the add and remove
                // cases post the same event.
                EventBus.getDefault().post(new EventMsg(33, Integer.valueOf(newStatus)));
                BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");
                break;
            case REMOVE_BLACK_LIST_FRIEND:
                LoadDialog.dismiss(this);
                showMsg("移除黑名单成功");
                switch_black_list.setChecked(false);
                isDoBlackList = false;
                EventBus.getDefault().post(new EventMsg(33, Integer.valueOf(newStatus)));
                BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");
                break;
        }
    }

    /**
     * Checks the switch if any blacklist entry id equals this user's id, stopping at the first
     * match; an empty list leaves the switch as it was. The listener is then set again, replacing
     * the existing one with an identical one.
     */
    private void updateSwitch() {
        LoadDialog.dismiss(this);
        if (blackList.size()>0) {
            for (SecondBlackListResponse.ResultBean bean : blackList) {
                if (mFriend.getUserId().equals(bean.getId())) {
                    switch_black_list.setChecked(true);
                    break;
                }
            }
        }
        setSwitchListener();
    }

    private void setSwitchListener() {
        switch_black_list.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isDoBlackList) {
                    return;// 防止在加/减群黑名单执行中时 在点击开关
                }
                // The guard is set before the request so that a second toggle before the answer is
                // ignored; the new checked state picks add or remove.
                LoadDialog.show(UserDetailMoreActivity.this);
                isDoBlackList = true;
                if (isChecked) {
                    request(ADD_BLACK_LIST_FRIEND);
                } else {
                    request(REMOVE_BLACK_LIST_FRIEND);
                }
            }
        });
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failed toggle puts the switch back to its state before the toggle, again before
        // isDoBlackList is cleared, so the revert sends no request. This override does not call
        // super.onFailure.
        switch (requestCode) {
            case REMOVE_BLACK_LIST_FRIEND:
                LoadDialog.dismiss(this);
                showMsg("移除黑名单失败");
                switch_black_list.setChecked(true);
                isDoBlackList = false;
                break;
            case ADD_BLACK_LIST_FRIEND:
                LoadDialog.dismiss(this);
                showMsg("加入黑名单失败");
                switch_black_list.setChecked(false);
                isDoBlackList = false;
                break;
            // Reached from a network failure and also from onSuccess when the delete answer is
            // null or not code 200; the screen stays open.
            case DELETE_FRIEND:
                LoadDialog.dismiss(this);
                showMsg("删除好友失败");
                break;
            // A failed list fetch still runs updateSwitch with whatever entries blackList holds,
            // which dismisses the loading dialog and reattaches the listener.
            case CHECK_BLACK_LIST:
                updateSwitch();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 300 && resultCode == RESULT_OK) {
            // The field is updated along with the label, so the remark screen next receives the new
            // name.
            displayName = data.getStringExtra("displayName");
            display_name.setText(displayName);
            // flag makes finish pass the new name back to this screen's caller.
            flag = true;
        } else if (requestCode == 1112 && resultCode == RESULT_OK) {
           getBannedStatus();
        }
    }

    @Override
    public void finish() {
        // Returns the trimmed label text under result code 301 so the caller can show the new
        // remark; when flag is false, any result set earlier stays in place.
        if (flag) {
            Intent intent = new Intent();
            intent.putExtra("displayName", display_name.getText().toString().trim());
            // On the delete path flag is cleared, so RESULT_OK is kept and not replaced by this 301
            // result.
            setResult(301, intent);
        }
        super.finish();
    }
}
