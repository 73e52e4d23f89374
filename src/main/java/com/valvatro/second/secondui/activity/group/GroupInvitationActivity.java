/*
 * Shows a group invitation passed in the intent as a GroupInvitationMessage under "bean", then
 * asks the server whether the current user is already in that group. The join button's action
 * depends on that answer: a member is taken straight into the group chat, and anyone else goes
 * through the inherited joinGroup call. Until the group info has arrived, tapping the button shows
 * an error and closes the screen.
 */
package com.valvatro.second.secondui.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.message.GroupInvitationMessage;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGroupInfoResponse;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;

public class GroupInvitationActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_group_name;
    private TextView tv_group_num;
    private TextView tv_content;
    private ImageView iv_logo;
    private Button btn_join;
    private GroupInvitationMessage entity;
    private GetGroupInfoResponse.ResultBean groupBean;
    /**
     * Membership flag from the group info, where 1 means already joined; it stays 0 until that
     * request succeeds.
     */
    private int isJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invitation);
        initView();
        initData();
    }

    private void initView() {
        tv_group_name= ((TextView) findViewById(R.id.tv_group_name));
        tv_group_num = ((TextView) findViewById(R.id.tv_group_num));
        tv_content = ((TextView) findViewById(R.id.tv_content));
        iv_logo = ((ImageView) findViewById(R.id.iv_logo));
        btn_join = ((Button) findViewById(R.id.btn_join));
        btn_join.setOnClickListener(this);
    }

    private void initData() {
        entity = getIntent().getParcelableExtra("bean");
        // setData fills the header from the invitation and then starts the group info request.
        setData();
    }

    private void setData() {
        tv_group_name.setText(entity.getGroupName());
        tv_group_num.setText(entity.getGroupNum()+"人");
        tv_content.setText(entity.getInvatePeople()+"邀请你加入群聊");
        ImageLoaderManager.getInstance().displayImage(entity.getGroupImg(),iv_logo);
        getGroupInfo();
    }

    private void getGroupInfo() {
        // Request 1 loads the group by the invitation's id. Only a code-200 reply sets groupBean
        // and isJoin, so any other code leaves groupBean null.
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getGroupInfo(entity.getGroupId());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GetGroupInfoResponse response = (GetGroupInfoResponse) result;
                if (response==null){
                    return;
                }
                if (response.getCode()==200){
                    isJoin = response.getResult().getIsJoin();
                    groupBean = response.getResult();
                    if (isJoin==1){
                        // The selected state styles the button as joined. For non-members only the
                        // selection is cleared, and the text stays as laid out.
                        btn_join.setSelected(true);
                        btn_join.setText("进入群聊");
                    }else {
                        btn_join.setSelected(false);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showMsg("获取群信息失败");
            }
        });
    }

    /**
     * Handles the button tap. With no group info yet it reports the error and closes, with isJoin
     * 1 it opens the group chat and closes, and otherwise it calls joinGroup, whose failure
     * callback does nothing here.
     */
    private void joinGroups() {
        if(groupBean==null){
            showMsg("获取群信息失败");
            finish();
            return;
        }
        if(isJoin==1){
            RongIM.getInstance().startGroupChat(mContext, entity.getGroupId(), entity.getGroupName());
            finish();
        }else{
            joinGroup(entity.getGroupId(), new JoinGroupResult() {
                @Override
                public void onFail() {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_join:
                joinGroups();
                break;
        }
    }

}
