/*
 * Lets the group owner mute one member for a chosen term. onCreate reads the member and the group
 * id from the intent, closes if either is missing, and builds one radio button per entry in TERMS,
 * with the minutes stored as the button's tag. Tapping 完成 copies the checked tag into term and
 * starts the ADD_GROUP_SILENT request. doInBackground sends it, and onSuccess, on code 200, sends
 * the notice and closes with RESULT_OK. The term field carries the choice from the click to both
 * the request and the notice.
 */
package com.valvatro.second.secondui.activity.group;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.message.GroupNotificationMessage;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.JoinGroupResponse;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 设置群禁言: the owner picks how long one member ("friend", a Friend) of the group "groupId" stays
 * muted. Done sends group/add_group_silent, tells the member with a directional group notice "15"
 * and returns RESULT_OK.
 */
public class BannedSettingActivity extends BaseActivity {

    /**
     * Request code that routes the background call and its result to the branches below; any other
     * code falls through to the base class.
     */
    private static final int ADD_GROUP_SILENT = 1112;
    /** The terms offered, in minutes: 10 minutes, 1 hour, 12 hours, 1 day, 7 days, 30 days. */
    static final int[] TERMS = {10, 60, 12 * 60, 24 * 60, 7 * 24 * 60, 30 * 24 * 60};

    private Friend friend;
    private String groupId;
    private RadioGroup termGroup;
    /**
     * Minutes chosen at the click, e.g. 1440 when the 1-day button is checked; it is set before
     * the request starts, so doInBackground and onSuccess read the same value.
     */
    private int term;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banned_setting);
        setTitle("设置禁言");
        setHeadRightButtonVisibility(View.GONE);
        setRightText("完成", Color.BLACK);
        friend = getIntent().getParcelableExtra("friend");
        groupId = getIntent().getStringExtra("groupId");
        // Later code dereferences friend and groupId without checks, so the screen closes at once
        // when either extra is absent.
        if (friend == null || groupId == null) {
            showMsg("数据异常");
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_banned_name)).setText(friend.getName());
        ImageLoaderManager.getInstance().displayAvatar(friend.getPortraitUri(), (ImageView) findViewById(R.id.iv_banned_head));
        termGroup = (RadioGroup) findViewById(R.id.rg_banned_term);
        for (int i = 0; i < TERMS.length; i++) {
            RadioButton button = new RadioButton(this);
            // Each button needs its own id for RadioGroup.check and getCheckedRadioButtonId to
            // work; generateViewId gives ids that do not clash with the layout's.
            button.setId(View.generateViewId());
            // The tag carries the minutes, so the click handler reads the term straight from the
            // checked view instead of mapping its index back into TERMS.
            button.setTag(TERMS[i]);
            button.setText(DateUtil.getBannedDes(TERMS[i]));
            button.setPadding(0, 24, 0, 24);
            termGroup.addView(button);
            // Preselecting the first button means 10 minutes is checked until the user picks
            // another term.
            if (i == 0) {
                termGroup.check(button.getId());
            }
        }
    }

    @Override
    public void onHeadRightTxtOnClick(View v) {
        View checked = termGroup.findViewById(termGroup.getCheckedRadioButtonId());
        if (checked == null) {
            showMsg("请选择禁言时长");
            return;
        }
        term = (Integer) checked.getTag();
        LoadDialog.show(mContext);
        request(ADD_GROUP_SILENT);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == ADD_GROUP_SILENT) {
            return action.addGroupSilent(new String[]{friend.getUserId()}, groupId, term);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Only this screen's request is handled here; other codes return before the dialog is
        // dismissed.
        if (requestCode != ADD_GROUP_SILENT) {
            return;
        }
        LoadDialog.dismiss(mContext);
        JoinGroupResponse response = (JoinGroupResponse) result;
        if (response == null || response.getCode() != 200) {
            showMsg("设置禁言失败");
            return;
        }
        showMsg("设置禁言成功");
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        GroupNotificationMessage notice = new GroupNotificationMessage("15", sp.getString("loginnickname", ""), friend.getName());
        notice.setGroupId(groupId);
        notice.setSendId(sp.getString("userid", ""));
        // The notice carries the same minutes sent to the server, e.g. 10080 for the 7-day term.
        notice.setBannedTime(term);
        // Only the muted member is told; the owner's own copy reads "X被你禁言...".
        RongIM.getInstance().sendDirectionalMessage(Conversation.ConversationType.GROUP, groupId, notice,
                new String[]{friend.getUserId()}, null, null, new IRongCallback.ISendMessageCallback() {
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
        // RESULT_OK is set as soon as the notice is handed to RongIM, without waiting for the send
        // callback, whose handlers do nothing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        showMsg("设置禁言失败");
    }
}
