/*
 * Shows one pending group-join application and lets the user approve it. initData reads the
 * invitee, count and group id from the intent and fires request 66; onSuccess stores the returned
 * entity, and setData fills in the name, message, avatar and button state. Tapping the affirm
 * button fires request 67, and every argument it sends comes from that stored entity, so approval
 * depends on the details having loaded first. A successful approval posts an EventBus event, sends
 * a group notification message and closes the screen once that send succeeds.
 */
package com.valvatro.second.secondui.activity.group;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.message.GroupNotificationMessage;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.http.bean.response.AddAuditResp;
import com.valvatro.second.secondui.http.bean.response.InviteDesResp;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalApplyDetailsActivity extends BaseActivity {

    private AppCompatTextView tv_name;
    private AppCompatTextView tv_message;
    private AppCompatImageView mHead;
    private AppCompatButton mAffirmBtn;
    private AppCompatButton mAlreadyAffirmBtn;

    private String inviteUserId;
    private String count;
    private String groupId;
    /**
     * Set only by a successful request 66; request 67 reads its first invite member.
     */
    private InviteDesResp.ResultBean entity;
    private List<String> groups;
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_apply_details);
        setTitle("申请详情");
        initView();
        initData();
    }

    private void initData() {
        inviteUserId = getIntent().getStringExtra("inviteUserId");
        count = getIntent().getStringExtra("count");
        groupId = getIntent().getStringExtra("groupId");
        // Defaults to 1 when the extra is absent; setData overwrites it with the server's value.
        status = getIntent().getIntExtra("status",1);
        // Request codes 66 and 67 are routed through doInBackground and onSuccess below; 66
        // fetches the application details.
        request(66);


    }

    private void setData(InviteDesResp.ResultBean entity) {
        tv_name.setText(entity.getInviteUser().getNickname());
        // Only the first invite member's message is shown, so that list must hold at least one
        // entry.
        tv_message.setText(entity.getInviteMemder().get(0).getMessage());
        ImageLoaderManager.getInstance().displayImage(entity.getInviteUser().getPortrait_uri(), mHead);

        status = entity.getInviteUser().getStatus();
        // Status 1 shows the affirm button. Status 2 swaps in the second button with its layout
        // text. Any other value shows that same second button with its text replaced.
        if (status == 1) {
            mAffirmBtn.setVisibility(View.VISIBLE);
            mAlreadyAffirmBtn.setVisibility(View.GONE);
        } else if (status == 2) {
            mAffirmBtn.setVisibility(View.GONE);
            mAlreadyAffirmBtn.setVisibility(View.VISIBLE);
        } else {
            mAffirmBtn.setVisibility(View.GONE);
            mAlreadyAffirmBtn.setVisibility(View.VISIBLE);
            mAlreadyAffirmBtn.setText("已过期");
        }
    }

    private void initView() {
        tv_name = (AppCompatTextView) findViewById(R.id.tv_name);
        tv_message = (AppCompatTextView) findViewById(R.id.tv_message);
        mHead = (AppCompatImageView) findViewById(R.id.iv_head);
        mAffirmBtn = (AppCompatButton) findViewById(R.id.btn_affirm);
        mAlreadyAffirmBtn = (AppCompatButton) findViewById(R.id.btn_already_affirm);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 66:
                return action.getInviteDes(inviteUserId, count, groupId);

            case 67:
                // Approves only the first invite member, passing its id as a one-element list and
                // its count converted to a string.
                return action.addAudit(groupId, Collections.singletonList(entity.getInviteMemder().get(0).getId()), String.valueOf(entity.getInviteMemder().get(0).getCount()), entity.getInviteMemder().get(0).getIs_alone());
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is ignored for both request codes, leaving the screen unchanged.
        if (result == null) {
            return;
        }

        switch (requestCode) {
            case 66:
                InviteDesResp resp = (InviteDesResp) result;
                // Any code other than 200 leaves the views empty and entity null.
                if (resp.getCode() == 200) {
                    entity = resp.getResult();
                    setData(entity);
                }
                break;
            case 67:
                AddAuditResp auditResp = (AddAuditResp) result;
                if (auditResp.getCode() == 200) {
                    // The event is posted before the notification is sent, so listeners learn of
                    // the approval even if that send later fails.
                    EventBus.getDefault().post(new EventMsg(27));
                    NToast.shortToast(PersonalApplyDetailsActivity.this, "确认成功..");
                    GroupNotificationMessage message = new GroupNotificationMessage("5", entity.getInviteUser().getNickname());
                    Message message1 = Message.obtain(groupId, Conversation.ConversationType.GROUP, message);
                    RongIM.getInstance().sendMessage(message1, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            // The screen closes only after the notification is delivered; onError
                            // leaves it open with the affirm button still visible.
                            finish();
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                        }
                    });

                } else if (auditResp.getCode() == 2013) {
                    // Code 2013 gets its own toast; any other non-200 code shows nothing.
                    NToast.shortToast(this, "该群聊人数已满..");
                }
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The same toast covers both request codes, with no retry.
        ToastHelper.showToast("请求发生错误", PersonalApplyDetailsActivity.this);
    }

    public void doClick(View view) {

        // Only the affirm button id is handled; request 67 reads entity, so it needs request 66 to
        // have succeeded.
        if (view.getId() == R.id.btn_affirm) {
            request(67);
        }


    }
}
