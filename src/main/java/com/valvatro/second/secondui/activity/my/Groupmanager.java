/*
 * Runs a group-management screen. It loads a group's pending member join requests from the server
 * into a pull-to-refresh list, opens a detail screen for a tapped request, and deletes a request
 * after a long-press confirmation. It also sends the on/off state of a group-management switch to
 * the server. onCreate reads the launch extras and preferences, builds the views, and then
 * attaches listeners, which also starts the first list load. Each server call goes through
 * AsyncTaskManager with its own request code (1 switch, 2 list, 3 delete), and each success
 * handler checks that code. A switch change the server does not accept is turned back, and an
 * EventBus event with code 27 reloads the list.
 */
package com.valvatro.second.secondui.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.message.GroupNotificationMessage;
import com.valvatro.second.secondui.activity.group.GroupBannedListActivity;
import com.valvatro.second.secondui.activity.group.InviteDetailsActivity;
import com.valvatro.second.secondui.activity.group.PersonalApplyDetailsActivity;
import com.valvatro.second.secondui.adapter.GroupManagerAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.http.bean.response.AddAuditResp;
import com.valvatro.second.secondui.http.bean.response.IsOpenResp;
import com.valvatro.second.secondui.http.bean.response.MemberAuditResp;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.DialogWithYesOrNoUtils;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.widget.switchbutton.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Groupmanager extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView recyclerview;
    private GroupManagerAdapter adapter;
    /**
     * Backs the adapter when it is built; a successful refresh later hands the adapter a new list
     * through setNewData.
     */
    private ArrayList<MemberAuditResp.ResultBean> data;
    /**
     * Reused by intentActivity for each launch; initData declares its own local intent, so it does
     * not touch this field.
     */
    private Intent intent;
    private String groupId;
    private SwitchButton mSwGroupManage;
    /**
     * Conversation id that the group notification messages go to, read from a different extra than
     * groupId, which the server calls use.
     */
    private String targetId;
    /**
     * Nickname from the "config" preferences, or an empty string if none is stored; it is put into
     * the notification sent when the switch changes.
     */
    private String currentUserName;
    // 开启群管理
    public static final int OPEN_GROUP_MANGER = 1638;
    /**
     * A value of 1 shows the switch on; anything else, including the default 0 when the extra is
     * missing, shows it off.
     */
    private int _isOpen;
    /**
     * Only assigned here, so both refresh callbacks always stop the spinner.
     */
    private boolean mIsLoadMore=true;
    /**
     * Set only while revertSwitch turns the switch back, so that change does not send another
     * request.
     */
    private boolean mRevertingSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmanager);
        setOpenEventBus(true);
        setTitle("群管理");
        // initData must come first because initView reads _isOpen and data; attachListener comes
        // last because its listeners use the views and adapter built in initView.
        initData();
        initView();
        attachListener();
    }

    private void initData() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        currentUserName = sharedPreferences.getString("loginnickname", "");
        Intent intent = getIntent();
        // Missing extras leave groupId and targetId null, and they are passed to the server calls
        // and message as they are.
        groupId = intent.getStringExtra("GroupId");
        targetId = intent.getStringExtra("TargetId");
        _isOpen = intent.getIntExtra("isOpen", 0);
        data = new ArrayList<>();
    }

    private void initView() {
        mSwGroupManage = (SwitchButton) findViewById(R.id.sw_group_manage);
        recyclerview=findViewById(R.id.recyclerview);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        // The start state is set here, before attachListener adds the change listener, so it does
        // not send a request to the server.
        if (_isOpen == 1) {
            mSwGroupManage.setChecked(true);
        } else {
            mSwGroupManage.setChecked(false);
        }
        //设置recycleview LayoutManager
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        //设置适配器
        adapter = new GroupManagerAdapter(data);
        //绑定适配器
        adapter.bindToRecyclerView(recyclerview);
        //提供自带的动画
        adapter.openLoadAnimation();
        //禁用自动加载更多的功能
        adapter.disableLoadMoreIfNotFullPage();
        //设置item点击事件监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's bean is looked up by adapter position and passed on to choose
                // the detail screen.
                MemberAuditResp.ResultBean item= (MemberAuditResp.ResultBean) adapter.getItem(position);
                intentActivity(item);
            }
        });
        //设置item中子布局的点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MemberAuditResp.ResultBean item= (MemberAuditResp.ResultBean) adapter.getItem(position);
                // Only the btn_status child is handled, and it opens the same detail screen as a
                // tap on the row; other child ids do nothing.
                switch (view.getId()){
                    case R.id.btn_status:
                        intentActivity(item);
                        break;
                }
            }
        });

        //设置item长按点击事件监听
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final MemberAuditResp.ResultBean item= (MemberAuditResp.ResultBean) adapter.getItem(position);
                // Only the confirm callback acts; the edit and password callbacks of the shared
                // dialog are left empty here.
                DialogWithYesOrNoUtils.getInstance().showDialog(Groupmanager.this, "确认删除群用户申请？", new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        // Passes the long-pressed item; its row is looked up again when the
                        // server confirms.
                        delRequest(item,position);
                    }

                    @Override
                    public void executeEditEvent(String editText) {

                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {

                    }
                });

                // Returning true consumes the long press, so the row's click does not fire as
                // well.
                return true;
            }
        });


    }

    private void attachListener() {
        mRefreshLayout.setOnRefreshListener(this);
        // A programmatic onRefresh call does not show the spinner by itself, so it is turned on
        // before the first load below.
        mRefreshLayout.setRefreshing(true);
        mSwGroupManage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Fires on every toggle, including user taps, and sends the new state to the
                // server at once, except while a rejected change is being turned back.
                if (!mRevertingSwitch) {
                    ManageRequest(isChecked);
                }
            }
        });
        // Starts the first list load; after this, pulling down calls onRefresh again through the
        // listener set above.
        onRefresh();
        //黑名单列表
        findViewById(R.id.ll_banned).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Groupmanager.this, GroupBannedListActivity.class);
                // The banned-list screen is given the group id under the key "groupId", in lower
                // case, unlike the "GroupId" extra this screen reads.
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });
    }

    public void intentActivity(MemberAuditResp.ResultBean mResultBean){
        // A request with is_alone equal to 1 opens the personal apply screen with four extras; any
        // other value opens the invite screen, which also gets is_alone and is_exceed. In both,
        // count goes as a String, for example 3 becomes "3".
        if (mResultBean.getIs_alone()==1){
            intent=new Intent(Groupmanager.this,PersonalApplyDetailsActivity.class);
            intent.putExtra("inviteUserId",mResultBean.getInvite_user_id());
            intent.putExtra("count",String.valueOf(mResultBean.getCount()));
            intent.putExtra("status",mResultBean.getStatus());
            intent.putExtra("groupId", groupId);
        }else {
            intent=new Intent(Groupmanager.this,InviteDetailsActivity.class);
            intent.putExtra("inviteUserId",mResultBean.getInvite_user_id());
            intent.putExtra("count",String.valueOf(mResultBean.getCount()));
            intent.putExtra("status",mResultBean.getStatus());
            intent.putExtra("groupId", groupId);
            intent.putExtra("is_alone",mResultBean.getIs_alone());
            intent.putExtra("is_exceed",mResultBean.getIs_exceed());
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComplete(EventMsg eventMsg) {
        // Only message code 27 reloads the list; all other EventMsg codes are ignored here.
        if (eventMsg.getMsgCode() == 27) {
            onRefresh();
        }
    }

    @Override
    public void finish() {
        // Every exit through finish, including Back, reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.finish();
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * 删除群用户申请
     */
    private void delRequest(final MemberAuditResp.ResultBean mResultBean, final int position) {
        // The blocking dialog shown here is dismissed in both the success and failure callbacks.
        LoadDialog.show(this);
        AsyncTaskManager.getInstance(this).request(3, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // The count is sent as text, for example 5 becomes "5", together with the group
                // and inviting user.
                return new SealAction(Groupmanager.this).delAudit(groupId,
                        mResultBean.getInvite_user_id(), "" + mResultBean.getCount());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(Groupmanager.this);
                if (requestCode == 3 && result != null) {
                    if (((AddAuditResp) result).getCode() == 200) {
                       // The row is found again by indexOf, which compares with equals, instead of
                       // trusting the long-pressed position. If a refresh has replaced the list in
                       // the meantime, the item may not be found, and nothing is removed. A reply
                       // with any code other than 200 changes nothing and shows no message.
                       int index = adapter.getData().indexOf(mResultBean);
                       if (index >= 0) {
                           adapter.remove(index);
                       }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(Groupmanager.this);
                ToastHelper.showToast("请求发生错误", Groupmanager.this);
            }
        });
    }


    /**
     * 群管理开关设置
     */
    private void ManageRequest(final boolean isOpen) {
        LoadDialog.show(this);
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // The switch state goes to the server as "1" for on and "0" for off.
                return new SealAction(Groupmanager.this).getIsOpen(groupId, String.valueOf(isOpen ? 1 : 0));
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(Groupmanager.this);
                // A null result or any code other than 200 turns the switch back. Unlike the
                // branch below, this test does not check requestCode.
                if (result == null || ((IsOpenResp) result).getCode() != 200) {
                    revertSwitch(isOpen);
                }
                if (requestCode == 1 && result != null) {
                    // Only a 200 response posts EventMsg 30 and sends the group notice. Other
                    // codes dismiss the dialog and turn the switch back.
                    if (((IsOpenResp) result).getCode() == 200) {
                        // Tells other EventBus subscribers that the group-management state
                        // changed.
                        EventBus.getDefault().post(new EventMsg(30));
                        if (isOpen) {
                            showMsg("开启群管理");
                            // The notification carries a code string and the current user's
                            // nickname to the group conversation; its send callbacks are empty, so
                            // a send failure is not reported.
                            GroupNotificationMessage inviteMessage = new GroupNotificationMessage("12", currentUserName);
                            RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.GROUP, inviteMessage), "GroupNotificationMessage", null, new IRongCallback.ISendMessageCallback() {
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
                        } else {
                            showMsg("关闭群管理");
                            // Same as the branch above but with the other code string, sent when
                            // the switch is turned off.
                            GroupNotificationMessage inviteMessage = new GroupNotificationMessage("11", currentUserName);
                            RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.GROUP, inviteMessage), "GroupNotificationMessage", null, new IRongCallback.ISendMessageCallback() {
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
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(Groupmanager.this);
                // On a network failure, the switch is turned back before the error toast is shown.
                revertSwitch(isOpen);
                ToastHelper.showToast("请求发生错误", Groupmanager.this);
            }
        });
    }

    /**
     * mRevertingSwitch is true only while setChecked runs, so a change listener called from inside
     * it skips ManageRequest. For example, if the user turns the switch on and the server fails,
     * setChecked(false) runs without sending an "off" request.
     */
    private void revertSwitch(boolean isOpen) {
        mRevertingSwitch = true;
        mSwGroupManage.setChecked(!isOpen);
        mRevertingSwitch = false;
    }


    /**
     * 获取用户的请求列表
     */
    @Override
    public void onRefresh() {
        // Uses request code 2 and shows no blocking dialog; the swipe spinner is the only progress
        // indicator.
        AsyncTaskManager.getInstance(Groupmanager.this).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(Groupmanager.this).getMemberAudit(groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (mIsLoadMore){
                    mRefreshLayout.setRefreshing(false);
                }
                if (requestCode == 2 && result != null) {
                    MemberAuditResp resp = (MemberAuditResp) result;
                    if (resp.getCode() == 200) {
                        // The whole list is replaced with the server's result; returning here
                        // skips the error toast below.
                        adapter.setNewData(resp.getResult());
                        return;
                    }
                }
                // A null result or a code other than 200 falls through to this toast; the spinner
                // has already been stopped above.
                ToastHelper.showToast("请求发生错误", Groupmanager.this);
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // On a network failure, the error toast is shown and the spinner is stopped so the
                // list can be pulled again.
                ToastHelper.showToast("请求发生错误", Groupmanager.this);
                if (mIsLoadMore){
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
