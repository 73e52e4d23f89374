/*
 * Lists the members muted in one group and switches a mute on or off for the whole group. Both go
 * through numbered AsyncTaskManager requests whose results come back in OnDataListener callbacks.
 * onCreate reads the group id from the intent, then loads the group-wide mute state into the
 * switch and the muted members into GroupBannendListAdapter, which shares the datas list with the
 * activity. Tapping a row's release button lifts that member's mute and drops the row, and tapping
 * the row opens the member's details. Switch changes call setSilence, and isSetSilenting stops a
 * reverted switch from firing a second request. Each successful change is announced with a
 * GroupNotificationMessage sent through RongIM.
 */
package com.valvatro.second.secondui.activity.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.message.GroupNotificationMessage;
import com.valvatro.second.secondui.bean.response.GetGagListResponse;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.view.MyRecyclerView;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GroupBanQueryOneResponse;
import com.valvatro.second.server.response.JoinGroupResponse;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.activity.UserDetailActivity;
import com.valvatro.second.ui.widget.switchbutton.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class GroupBannedListActivity extends BaseActivity {

    private SwitchButton sw_group_ban;
    private MyRecyclerView rl_banned_list;
    private String groupId;
    /**
     * Group-wide mute state as last loaded, true when the server's isBan is 1; it is only used to
     * set the switch's starting position.
     */
    private boolean isBan;
    // set while a switch change is being handled, so the next change event is skipped
    private boolean isSetSilenting=false;
    /**
     * Backing list handed to the adapter in initView, so clearing and refilling it here changes
     * what the adapter shows.
     */
    private List<GetGagListResponse.ResultBean> datas=new ArrayList<>();
    private GroupBannendListAdapter groupBannendListAdapter;
    /**
     * Nickname of the logged-in user, read in onCreate and carried in the group-wide mute
     * notifications.
     */
    private String currentUserName;
    private LinearLayout ll_ban_group;
    private TextView tv_ban_tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_banned_list);
        // Must run before attachListener and getGroupBanList, since both use the adapter built
        // here.
        initView();
        setTitle("群内禁言");
        groupId = getIntent().getStringExtra("groupId");
        // Falls back to an empty string when nothing is stored under "loginnickname".
        currentUserName = getSharedPreferences("config", MODE_PRIVATE).getString("loginnickname", "");
        getGroupBanStatus();
        attachListener();
        getGroupBanList();
    }

    /**
     * Fetches the muted members with request 1114 and, on code 200, replaces the whole list; any
     * other code or a null result leaves the list as it was. The loading dialog is dismissed on
     * both success and failure.
     */
    private void getGroupBanList() {
        AsyncTaskManager.getInstance(this).request(1114, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getGagList(groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(GroupBannedListActivity.this);
                if (result == null){
                    return;
                }
                GetGagListResponse response = (GetGagListResponse) result;
                if (response.getCode()==200){
                    datas.clear();
                    datas.addAll(response.getResult());
                    groupBannendListAdapter.notifyDataSetChanged();
                    // The label above the list shows only while at least one member is listed: 0
                    // rows hides it, 2 rows show it.
                    tv_ban_tag.setVisibility(datas.size()>0?View.VISIBLE:View.GONE);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(GroupBannedListActivity.this);
            }
        });
    }

    private void attachListener() {
        // Only the release button is registered as a child view in convert, so it is the only id
        // handled here.
        groupBannendListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.btn_release:
                        releaseBanned(position);
                        break;
                }
            }
        });
        groupBannendListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetGagListResponse.ResultBean item = (GetGagListResponse.ResultBean)adapter.getItem(position);
                if(item != null){
                    // Builds a Friend from the row's user id, nickname and avatar URI so that
                    // UserDetailActivity can show the member together with this group's id.
                    Friend friend = new Friend(item.getUser_id(),item.getNickname(),Uri.parse(item.getPortrait_uri()));
                    Intent intent = new Intent(GroupBannedListActivity.this, UserDetailActivity.class);
                    intent.putExtra("friend",friend);
                    intent.putExtra("group_id",groupId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Lifts the mute of the member at the tapped position with request 1113. On code 200 it
     * notifies only that member and removes the row; a non-200 code shows nothing, and a failure
     * shows an error message.
     */
    private void releaseBanned(final int position) {
        final GetGagListResponse.ResultBean resultBean = groupBannendListAdapter.getItem(position);
        // getItem yields null for a position outside the data, and then no request is sent.
        if (resultBean==null){
            return;
        }
        AsyncTaskManager.getInstance(this).request(1113, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // The server call takes an array of user ids, and here it holds just this one
                // member.
                return action.cancelGroupSilent(new String[]{resultBean.getUser_id()},groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(GroupBannedListActivity.this);
                if (result!=null){
                    JoinGroupResponse response = (JoinGroupResponse) result;
                    if (response.getCode()==200){
                        showMsg("解除禁言成功");
                        // Notification type "8" carries the operator's nickname, read again from
                        // preferences, and the released member's nickname. It is sent as a
                        // directional group message addressed only to that member's user id, and
                        // its send callbacks do nothing.
                        GroupNotificationMessage groupNotificationMessage = new GroupNotificationMessage("8",
                                getSharedPreferences("config", MODE_PRIVATE).getString("loginnickname", ""),
                                resultBean.getNickname());
                        /**发送解除禁言的提醒**/
                        RongIM.getInstance().sendDirectionalMessage(io.rong.imlib.model.Conversation.ConversationType.GROUP,
                                groupId, groupNotificationMessage, new String[]{resultBean.getUser_id()}, null, null, new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(io.rong.imlib.model.Message message) {

                                    }

                                    @Override
                                    public void onSuccess(io.rong.imlib.model.Message message) {

                                    }

                                    @Override
                                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                        // The row is looked up again by value rather than by the tapped position,
                        // because the list may have changed while the request ran; if the item is
                        // gone, nothing is removed.
                        int index = groupBannendListAdapter.getData().indexOf(resultBean);
                        if (index >= 0) {
                            groupBannendListAdapter.remove(index);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(GroupBannedListActivity.this);
                showMsg("解除禁言失败");
            }
        });
    }

    private void initView() {
        rl_banned_list = (MyRecyclerView) findViewById(R.id.rl_banned_list);
        sw_group_ban = (SwitchButton) findViewById(R.id.sw_group_ban);
        ll_ban_group = (LinearLayout) findViewById(R.id.ll_ban_group);
        rl_banned_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps datas itself, so the activity's list and the adapter's data are the
        // same object.
        groupBannendListAdapter = new GroupBannendListAdapter(datas);
        groupBannendListAdapter.bindToRecyclerView(rl_banned_list);
        tv_ban_tag = (TextView) findViewById(R.id.tv_ban_tag);

    }

    /**
     * Loads whether the whole group is muted with request 1111. Nothing happens when groupId is
     * empty, and a failure is ignored, so in both cases the switch never gets a listener and
     * toggling it sends nothing.
     */
    private void getGroupBanStatus() {
        if (TextUtils.isEmpty(groupId)){
            return;
        }
        AsyncTaskManager.getInstance(this).request(1111, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.groupBanQueryOne(groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result!=null){
                    GroupBanQueryOneResponse response = (GroupBanQueryOneResponse) result;
                    if (response.getCode()==200){
                        isBan = response.getResult().getIsBan()==1;
                        // The switch is set before the listener is attached, so showing the loaded
                        // state does not itself start a mute or unmute request.
                        sw_group_ban.setChecked(isBan);
                        sw_group_ban.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                                // A change that arrives while the flag is set is the switch being
                                // put back after a failed request, so the flag is cleared and no
                                // request is sent. Example: the user turns the switch on, the flag
                                // becomes true, groupBanAdd fails, and setChecked(false) reports
                                // its change here, which only resets the flag.
                                if (isSetSilenting){
                                    isSetSilenting = false;
                                }else {
                                    isSetSilenting= true;
                                    LoadDialog.show(GroupBannedListActivity.this);
                                    setSilence(isChecked);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    /**
     * Mutes (isChecked true) or unmutes the whole group. A code-200 response dismisses the dialog,
     * clears isSetSilenting and announces the change to the group. Any other code, a null result
     * or a failure puts the switch back and leaves isSetSilenting set, so the listener skips that
     * revert.
     */
    private void setSilence(final boolean isChecked) {
        if(isChecked) {
            AsyncTaskManager.getInstance(this).request(1112, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    // The group id goes in a one-element array, because this call is keyed by
                    // group, not by member.
                    return action.groupBanAdd(new String[]{groupId});
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    if (result != null) {
                        JoinGroupResponse response = (JoinGroupResponse) result;
                        if (response.getCode() == 200) {
                            LoadDialog.dismiss(GroupBannedListActivity.this);
                            showMsg("设置禁言成功");
                            isSetSilenting = false;
                            // Type "9" with the current user's nickname marks the group as muted,
                            // and it goes to the whole group, unlike the directional release
                            // notice.
                            GroupNotificationMessage groupNotificationMessage = new GroupNotificationMessage("9", currentUserName);
                            /**发送群禁言信息**/
                            RongIM.getInstance().sendMessage(Message.obtain(groupId, io.rong.imlib.model.Conversation.ConversationType.GROUP, groupNotificationMessage), "GroupNotificationMessage", null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                            // Returning here skips the failure handling below, which runs only for
                            // a null result or a non-200 code.
                            return;
                        }
                    }
                    LoadDialog.dismiss(GroupBannedListActivity.this);
                    showMsg("设置禁言失败");
                    // Turning the switch off again undoes the user's toggle after a failed mute.
                    sw_group_ban.setChecked(false);
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    LoadDialog.dismiss(GroupBannedListActivity.this);
                    showMsg("设置禁言失败");
                    sw_group_ban.setChecked(false);
                }
            });
        }else {
            AsyncTaskManager.getInstance(this).request(1113, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    // Uses the same one-element group array as the mute call, under request code
                    // 1113.
                    return action.groupBanCancel(new String[]{groupId});
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    if (result != null) {
                        JoinGroupResponse response = (JoinGroupResponse) result;
                        if (response.getCode() == 200) {
                            LoadDialog.dismiss(GroupBannedListActivity.this);
                            showMsg("取消禁言成功");
                            isSetSilenting = false;
                            // Type "10" announces to the group that the group-wide mute was
                            // lifted.
                            GroupNotificationMessage groupNotificationMessage = new GroupNotificationMessage("10", currentUserName);
                            /**发送群禁言信息**/
                            RongIM.getInstance().sendMessage(Message.obtain(groupId, io.rong.imlib.model.Conversation.ConversationType.GROUP, groupNotificationMessage), "GroupNotificationMessage", null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                            return;
                        }
                    }
                    LoadDialog.dismiss(GroupBannedListActivity.this);
                    showMsg("取消禁言失败");
                    // Turning the switch back on undoes the failed unmute.
                    sw_group_ban.setChecked(true);
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    LoadDialog.dismiss(GroupBannedListActivity.this);
                    showMsg("取消禁言失败");
                    sw_group_ban.setChecked(true);
                }
            });
        }
    }

    /**
     * Row adapter for the muted members; each row shows the avatar, the nickname and the remaining
     * mute time, and has a release button.
     */
    static class GroupBannendListAdapter extends BaseQuickAdapter<GetGagListResponse.ResultBean,BaseViewHolder>{

        public GroupBannendListAdapter(@Nullable List<GetGagListResponse.ResultBean> data) {
            super(R.layout.item_banned_list_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GetGagListResponse.ResultBean item) {
            ImageLoaderManager.getInstance().displayAvatar(item.getPortrait_uri(),(ImageView) helper.getView(R.id.iv_head));
            // The end time is compared with the clock in seconds, and the remaining minutes are
            // (end − now) / 60, cut to an int. For example, an end 5400 s ahead gives 90 for
            // DateUtil.getBannedDes, and 59 s ahead gives 0.
            helper.setText(R.id.tv_group_detail_name,item.getNickname())
                    .setText(R.id.tv_group_person_number, String.format("约%s解禁",DateUtil.getBannedDes((int) ((item.getTime()-System.currentTimeMillis()/1000)/60))));
            // Registers the release button so that taps reach the child click listener set in
            // attachListener.
            helper.addOnClickListener(R.id.btn_release);
        }
    }
}
