/*
 * Shows one group invitation and lets the user confirm it. Intent extras supply the inviter id,
 * count, group id and the status, is_alone and is_exceed flags. onCreate fires request 66, which
 * doInBackground maps to getInviteDes; onSuccess then fills the inviter header, the member grid,
 * the quoted nickname text and the groups id list. The affirm button fires request 67, which sends
 * those ids and flags to addAudit. On success it posts EventMsg(27) and either closes at once or
 * first sends a group notification message.
 */
package com.valvatro.second.secondui.activity.group;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.valvatro.second.R;
import com.valvatro.second.message.GroupNotificationMessage;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.http.bean.response.AddAuditResp;
import com.valvatro.second.secondui.http.bean.response.InviteDesResp;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InviteDetailsActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private InviteDetailsAdapter adapter;
    /**
     * Empty list given to the adapter at creation; the request 66 handler replaces it with the
     * response's member list, and that same list is then passed to setNewData.
     */
    private List<InviteDesResp.ResultBean.InviteMemderBean> data;
    private AppCompatImageView mInviteHead;

    //邀请人
    private String inviteUserId, count;

    private AppCompatTextView mInviteName;

    //邀请人数
    private AppCompatTextView mInviteNum;

    private AppCompatTextView mInvited;
    private InviteDesResp.ResultBean.InviteUserBean mInviteUserBean;

    //确认
    private AppCompatButton mAffirmBtn;

    //已经确认
    private AppCompatButton mAlreadyAffirmBtn;

    private String groupId;

    /**
     * Read from the intent with defaults 1, 0 and 0. is_exceed and is_alone are overwritten by
     * request 66 and later decide which branch runs after addAudit.
     */
    private int status, is_alone, is_exceed;

    /**
     * Ids of the invited members, appended in response order by the request 66 handler and sent as
     * addAudit's list.
     */
    private List<String> groups;

    /**
     * Quoted, comma-joined nicknames built by the request 66 handler and reused in the
     * notification message. It stays null until that request succeeds with code 200.
     */
    private StringBuilder stringBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_details);
        setTitle("邀请详情");
        initData();
        initView();
        // Must come after initView, because the response handler writes straight into the views
        // and the adapter.
        request(66);
    }

    private void initData() {
        inviteUserId = getIntent().getStringExtra("inviteUserId");
        count = getIntent().getStringExtra("count");
        groupId = getIntent().getStringExtra("groupId");
        status = getIntent().getIntExtra("status", 1);
        is_alone = getIntent().getIntExtra("is_alone", 0);
        is_exceed = getIntent().getIntExtra("is_exceed", 0);

        data = new ArrayList<>();
        groups = new ArrayList<>();

    }

    private void initView() {

        mInviteHead = findViewById(R.id.iv_invite_head);

        mInviteName = findViewById(R.id.tv_invite_name);
        mInviteNum = findViewById(R.id.tv_invite_num);
        mInvited = findViewById(R.id.tv_invited);

        mAffirmBtn = findViewById(R.id.btn_affirm);
        mAlreadyAffirmBtn = findViewById(R.id.btn_already_affirm);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new InviteDetailsAdapter(data);
        adapter.bindToRecyclerView(recyclerview);
        adapter.openLoadAnimation();
        adapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 66:
                // Request codes: 66 loads the invitation, 67 submits the confirmation; any other
                // code falls through to the superclass.
                return action.getInviteDes(inviteUserId, count, groupId);
            case 67:
                // Uses the ids and flags left by request 66. If that request has not succeeded
                // yet, groups is still empty and the flags are the intent values.
                return action.addAudit(groupId, groups, count, is_exceed, is_alone, inviteUserId);
            default:
                break;

        }
        return super.doInBackground(requestCode, id);

    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        if (result != null) {
            switch (requestCode) {
                case 66:
                    InviteDesResp inviteDesResp = (InviteDesResp) result;

                    // Only code 200 updates the screen; any other code is dropped without a
                    // message.
                    if (inviteDesResp.getCode() == 200) {
                        mInviteUserBean = inviteDesResp.getResult().getInviteUser();
                        data = inviteDesResp.getResult().getInviteMemder();

                        Glide.with(mContext).load(mInviteUserBean.getPortrait_uri()).into(mInviteHead);

                        mInviteName.setText(mInviteUserBean.getNickname());

                        mInviteNum.setText("邀请" + data.size() + "位朋友加入群聊");

                        // The flags come from the first invited member alone. This needs a
                        // non-empty member list; with no members, get(0) throws.
                        is_exceed = inviteDesResp.getResult().getInviteMemder().get(0).getIs_exceed();
                        is_alone = inviteDesResp.getResult().getInviteMemder().get(0).getIs_alone();

                        stringBuilder = new StringBuilder();

                        //循环截取所添加的好友昵称   以逗号拼接起来
                        for (int i = 0; i < data.size(); i++) {
                            groups.add(data.get(i).getId());

                            if (i == data.size() - 1) {
                                stringBuilder.append("\"" + data.get(i).getNickname() + "\"");
                            } else {
                                stringBuilder.append("\"" + data.get(i).getNickname() + "\"" + ",");
                            }
                        }

                        // Inviter status 1 shows the confirm button; every other value shows the
                        // already-confirmed button instead.
                        if (mInviteUserBean.getStatus() == 1) {
                            mAffirmBtn.setVisibility(View.VISIBLE);
                            mAlreadyAffirmBtn.setVisibility(View.GONE);
                        } else {
                            mAffirmBtn.setVisibility(View.GONE);
                            mAlreadyAffirmBtn.setVisibility(View.VISIBLE);
                        }

                        mInvited.setText(stringBuilder.toString());

                        adapter.setNewData(inviteDesResp.getResult().getInviteMemder());


                    }
                    break;
                case 67:
                    AddAuditResp addAuditResp = (AddAuditResp) result;
                    if (addAuditResp.getCode() == 200) {
                        // is_exceed 1 with is_alone 0 toasts and closes without notifying the
                        // group. Every other combination sends a GroupNotificationMessage to the
                        // group conversation with type "1", the inviter's nickname and the joined
                        // names.
                        if (is_exceed == 1 && is_alone == 0) {
                            EventBus.getDefault().post(new EventMsg(27));
                            NToast.shortToast(this, "确认成功..");
                            finish();

                        } else {
                            // EventMsg(27) is posted in both branches before any message is sent,
                            // so listeners hear of the confirmation even if the send later fails.
                            EventBus.getDefault().post(new EventMsg(27));

                            //通知加群成功
                            GroupNotificationMessage groupNotificationMessage = new GroupNotificationMessage("1", mInviteUserBean.getNickname(), stringBuilder.toString());
                            // The activity closes whether or not the send succeeds, because the
                            // confirmation itself has already been accepted.
                            RongIM.getInstance().sendMessage(Message.obtain(groupId, Conversation.ConversationType.GROUP, groupNotificationMessage), null, null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message) {
                                    // A successful send closes without a toast; the toast appears
                                    // only on the error path.
                                    finish();
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    NToast.shortToast(InviteDetailsActivity.this, "确认成功..");
                                    finish();
                                }
                            });

                        }


                    }
                    break;
            }
        }


    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

        // The same toast covers both request codes, and the activity stays open so the user can
        // retry.
        ToastHelper.showToast("请求发生错误", this);

    }

    /**
     * Only btn_affirm is handled, and it submits request 67; clicks from other views do nothing.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.btn_affirm:
                request(67);
                break;
        }


    }

}
