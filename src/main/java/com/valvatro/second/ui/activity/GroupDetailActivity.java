/*
 * Shows the details screen for one chat group and lets the user manage it: the owner can rename
 * the group, change its portrait, transfer ownership or dismiss the group, and other members can
 * quit. Startup looks up the local group entity for the "TargetId" extra and requests the group
 * info. When that result arrives, setNewGetGroupInfoResult builds mGroup and decides isCreated,
 * then starts the switch, ban, member and banner loads that depend on them. Most server calls go
 * through request(code), which reaches doInBackground, onSuccess and onFailure, each of which
 * switches on the same private request codes. Members, the bulletin and the save and link-shield
 * switches use separate OnDataListener callbacks. Child screens report back through
 * onActivityResult by request code, and group-wide changes are pushed out with BroadcastManager
 * actions and RongIM notification messages.
 */
package com.valvatro.second.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SealAppContext;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.db.Friend;
import com.valvatro.second.db.Groups;
import com.valvatro.second.message.GroupNotificationMessage;
import com.valvatro.second.model.SealSearchConversationResult;
import com.valvatro.second.secondui.activity.group.SetGroupMessageActivity;
import com.valvatro.second.secondui.activity.group.SetGroupNoticeActivity;
import com.valvatro.second.secondui.activity.my.Groupmanager;
import com.valvatro.second.secondui.activity.my.ReportActivity;
import com.valvatro.second.secondui.activity.my.mo.MyQrCodeActivity;
import com.valvatro.second.secondui.activity.second.SettingIMBackgroundActivity;
import com.valvatro.second.secondui.bean.GroupMemberInfoRecordsBean;
import com.valvatro.second.secondui.bean.response.GetSaveGroupResponse;
import com.valvatro.second.secondui.bean.response.SaveGroupResponse;
import com.valvatro.second.secondui.bean.response.SetBulletionResponse;
import com.valvatro.second.secondui.bean.response.ShieldLinkResponse;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.util.DebugLog;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.SetBannerUtil;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.AddGroupMemberResponse;
import com.valvatro.second.server.response.DismissGroupResponse;
import com.valvatro.second.server.response.GetGroupInfoResponse;
import com.valvatro.second.server.response.GetGroupMemberResponse;
import com.valvatro.second.server.response.GroupBanQueryOneResponse;
import com.valvatro.second.server.response.QiNiuTokenResponse;
import com.valvatro.second.server.response.QuitGroupResponse;
import com.valvatro.second.server.response.SetGroupDisplayNameResponse;
import com.valvatro.second.server.response.SetGroupNameResponse;
import com.valvatro.second.server.response.SetGroupPortraitResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.utils.OperationRong;
import com.valvatro.second.server.utils.RongGenerate;
import com.valvatro.second.server.utils.json.JsonMananger;
import com.valvatro.second.server.utils.photo.PhotoUtils;
import com.valvatro.second.server.widget.BottomMenuDialog;
import com.valvatro.second.server.widget.DialogWithYesOrNoUtils;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.server.widget.SelectableRoundedImageView;
import com.valvatro.second.ui.widget.DemoGridView;
import com.valvatro.second.ui.widget.switchbutton.SwitchButton;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.youth.banner.Banner;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PromptPopupDialog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我选择的群聊信息
 */
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes for the shared request() pipeline. Each code is mapped to one server action in
     * doInBackground, and its result is routed by the switches in onSuccess and onFailure, so a
     * new code needs a case in all three.
     */
    private static final int DISMISS_GROUP = 26;
    private static final int QUIT_GROUP = 27;
    private static final int GET_GROUP_INFO = 30;
    private static final int SET_MY_GROUP_NICKNAME = 29;
    private static final int UPDATE_GROUP_HEADER = 25;
    /**
     * Grid of member avatars, filled by GridAdapter. It also holds the trailing add and remove
     * buttons.
     */
    private com.valvatro.second.ui.widget.DemoGridView mGridView;
    private LinearLayout mGroupNameL, groupPortL,groupCode;
    private View v_line3, v_line4;
    private TextView mTextViewMemberSize, mClear,notice;
    private TextView mGroupName;
    private Button mQuitBtn;
    /**
     * Group model built in setNewGetGroupInfoResult. It stays null until group info has loaded,
     * which is why several click handlers and broadcast receivers check it first. Its role is "0"
     * for the owner and "1" for everyone else.
     */
    private Groups mGroup;
    /**
     * Written in setShieldLinkStatus's background step as "1" when shielding links is turned on
     * and "0" when it is turned off, then sent to the server.
     */
    private String isForbidLink;
    private String currentUser;//获取当前用户的ID号
    private String currentUserName;
    /**
     * Creator's user id taken from the group info. It is compared with currentUser to set
     * isCreated, passed to child screens, and used as the only recipient of the quit notice.
     */
    private String createdId;
    private SealSearchConversationResult mResult;
    private Button mDismissBtn;
    private LinearLayout quanganli;
    private SwitchButton messageNotification, group_link_shield;
    private SwitchButton messageTop;
    private SelectableRoundedImageView mGroupHeader;
    private LinearLayout mGroupDisplayName;
    private TextView mGroupDisplayNameText;
    private LinearLayout mSearchMessagesLinearLayout, mGroupAnnouncementDividerLinearLayout;
    private RelativeLayout mGroupNotice;
    private SwitchButton  save_my_group;
    private View ll_save_my_group, ll_shield_link, ll_set_im_bg;
    private Conversation.ConversationType mConversationType;
    /**
     * True only when the stored "userid" equals the group's creator id. It is set in
     * setNewGetGroupInfoResult and nothing in this class sets it back to false. It controls which
     * buttons are visible, the grid size and the owner-only dialogs.
     */
    private boolean isCreated = false;
    /**
     * Photo chosen through PhotoUtils. It is kept here because the upload only starts after the
     * token request returns.
     */
    private Uri selectUri;
    /**
     * Public URL of the uploaded portrait, built in uploadImage and sent by the
     * UPDATE_GROUP_HEADER request.
     */
    private String imageUrl;
    private PhotoUtils photoUtils;
    /**
     * Value from the group info that is passed to the invite and transfer screens. When it is 1, a
     * non-owner's invite produces a directional notice instead of a group-wide one.
     */
    private int isOpen;
    /**
     * Group id read from the "TargetId" extra. It is the target of almost every server and RongIM
     * call on this screen.
     */
    private String fromConversationId;
    private static final int SEARCH_TYPE_FLAG = 1;
    private static final int CLICK_CONVERSATION_USER_PORTRAIT = 1;
    private static final int CLICK_SHOW_SHOP_USER_PORTRAIT = 4;
    private int groupType;
    /**
     * Number of member avatars the grid shows. It is 13 for the owner and 14 for others, so
     * together with the one or two trailing buttons the grid always has 15 cells.
     */
    private int showCount;
    private static final int GET_QI_NIU_TOKEN = 133;
    private FrameLayout totalGroupMember;
    private RelativeLayout memberOnlineStatus;
    /**
     * When the group already has more than this many members, the add button asks for confirmation
     * through showAddMemberDialog before opening the friend picker.
     */
    private static final int MAX_MEMBER_COUNT = 50;
    private static final int UPDATE_GROUP_NAME = 32;
    /**
     * Name the rename request sends. It is set from the rename screen or from an
     * "update_group_name" broadcast, and it is returned as "title" when the header back button is
     * pressed.
     */
    private String newGroupName;
    private UploadManager uploadManager;
    /**
     * Nickname received from the edit screen (request 10011). It is sent by SET_MY_GROUP_NICKNAME
     * and shown on the screen only after the server returns 200.
     */
    private String myGroupNickName;
    /**
     * Locally cached group entity. Rename and portrait updates are written back into it and saved
     * with putGroupToDB. Its type decides whether the save-group row is shown.
     */
    private SecondGroupEntity groupEntity;
    private boolean isFromConversation;
    private boolean isFirstGetgroupinfo;
    private boolean isBan; //群成员是否被禁言
    /**
     * Bulletin text received from the notice editor and sent by setBulletin.
     */
    private String myGroupNotice;
    private BottomMenuDialog dialog;
    /**
     * Shop id from the group info, or -1 until that info has loaded. It is passed to the member
     * grid and the member-list screen.
     */
    private int shopId = -1;
    /**
     * Set just before a failed link-shield save sets the switch back to its old state.
     * onCheckedChanged then sees the flag, clears it, and sends nothing for that change.
     */
    private boolean isSetLinkError = false;

    /**
     * Members kept after filtering in getGroupMembers. The list is cleared and refilled on every
     * reload. The adapter shows a subList view of it, and its size is used in the invite limits.
     */
    List<GetGroupMemberResponse.ResultBean> groupsMembers = new ArrayList<>();
    List<GroupMemberInfoRecordsBean> groupMemberInfoRecordsBeans = new ArrayList<>();
    /**
     * Raw group info from the last successful load. The QR code screen needs it and refuses to
     * open while it is null.
     */
    GetGroupInfoResponse.ResultBean myGroupInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps in onCreate matters. The group entity lookup runs before initViews
        // because initViews reads groupEntity to decide whether the save-group and link-shield
        // rows are shown.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detail_group);

        // The group id comes only from the launching Intent. Every later request depends on it.
        fromConversationId = getIntent().getStringExtra("TargetId");

        groupEntity = SecondUserInfoManger.getInstance().getGroupEntityByID(fromConversationId);
        // If no local entity exists for the id, a message is shown and finish() is called.
        if (groupEntity == null) {
            showMsg("数据异常");
            finish();
        }
        // Starts the group info load. Its success handler fills mGroup and isCreated and then
        // starts the member, ban and banner loads.
        request(GET_GROUP_INFO);

        // Values from the "config" preferences. "userid" is compared with the creator id to decide
        // ownership, and "loginnickname" is used as the sender name in notification messages.
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        currentUser = sharedPreferences.getString("userid", "");
        currentUserName = sharedPreferences.getString("loginnickname", "");
        // Any exception during view setup and listener registration is only logged, so the
        // activity stays open even if setup did not finish.
        try {
            initViews();
            setTitle("群聊资料");
            mConversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
            if (!TextUtils.isEmpty(fromConversationId)) {
                isFromConversation = true;
            }
            // 对头像更改进行监听
            setPortraitChangeListener();
            // Registers the activity with the app context. onBackPressed removes it again with
            // popActivity.
            SealAppContext.getInstance().pushActivity(this);
            setGroupsInfoChangeListener();
        } catch (Exception e) {
            DebugLog.e("message:"+e.getMessage()+"--------------");
        }
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        // Returns the latest group name to the caller as "title" with RESULT_OK. The value is null
        // if the name never changed while this screen was open.
        Intent intent = new Intent();
        intent.putExtra("title", newGroupName);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * 显示图片轮播
     */
    private void  showImgBanner(){
        // Chooses the shop poster or the normal group poster for the banner, depending on whether
        // the app treats the group id as a shop group.
        Banner  ids_logo_banner = (Banner)findViewById(R.id.ids_logo_banner);
        if(ids_logo_banner == null&&mGroup == null){
            return;
        }
          if(SecondUserInfoManger.getInstance().isShopGroup(fromConversationId)){
              SetBannerUtil.getInstance().setShopGroupInfoPoster(this, fromConversationId, ids_logo_banner);
          }else {
              SetBannerUtil.getInstance().setNormalGroupInfoPoster(this, fromConversationId, ids_logo_banner);
          }
    }

    private void getGroupMembers() {
        LoadDialog.show(mContext);
        // Loads the member list through its own listener (request code 123) instead of the shared
        // request() switch.
        AsyncTaskManager.getInstance(this).request(123, new OnDataListener() {

            // 获取群成员信息接口
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // All members come on one page, so the size checks against MAX_MEMBER_COUNT see
                // the whole group.
                return action.getGroupMemberNew(fromConversationId, 1, Integer.MAX_VALUE);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(mContext);
                // Keeps members with a non-empty user id whose role is 3 or whose status is 20.
                // For each kept member a record bean is also built that carries the friendship
                // display name (empty if none), id, nickname and portrait.
                if (result != null) {
                    GetGroupMemberResponse response = (GetGroupMemberResponse) result;
                    if (response != null && response.getCode() == 200) {
                        // The list is cleared before refilling so that a reload after an invite, a
                        // removal or a broadcast does not show anyone twice.
                        groupsMembers.clear();
                        for (GetGroupMemberResponse.ResultBean resultBean : response.getResult()) {
                            GroupMemberInfoRecordsBean groupMemberInfoRecordsBean = new GroupMemberInfoRecordsBean();
                            if (!TextUtils.isEmpty(resultBean.getUser().getId())) {
                                if(resultBean.getRole() == 3){
                                    groupsMembers.add(resultBean);
                                    if(resultBean.getFriendshipDisplayName() != null &&
                                            !TextUtils.isEmpty(resultBean.getFriendshipDisplayName())){
                                        groupMemberInfoRecordsBean.setDisplayName(resultBean.getFriendshipDisplayName());
                                    }else {
                                        groupMemberInfoRecordsBean.setDisplayName("");
                                    }
                                    groupMemberInfoRecordsBean.setId(resultBean.getUser().getId());
                                    groupMemberInfoRecordsBean.setNickname(resultBean.getUser().getNickname());
                                    groupMemberInfoRecordsBean.setPortraitUri(resultBean.getUser().getPortraitUri());
                                    groupMemberInfoRecordsBeans.add(groupMemberInfoRecordsBean);
                                }else if(resultBean.getStatus() == 20 &&
                                            !TextUtils.isEmpty(resultBean.getUser().getId())){
                                    groupsMembers.add(resultBean);
                                    if(resultBean.getFriendshipDisplayName() != null &&
                                            !TextUtils.isEmpty(resultBean.getFriendshipDisplayName())){
                                        groupMemberInfoRecordsBean.setDisplayName(resultBean.getFriendshipDisplayName());
                                    }else {
                                        groupMemberInfoRecordsBean.setDisplayName("");
                                    }
                                    groupMemberInfoRecordsBean.setId(resultBean.getUser().getId());
                                    groupMemberInfoRecordsBean.setNickname(resultBean.getUser().getNickname());
                                    groupMemberInfoRecordsBean.setPortraitUri(resultBean.getUser().getPortraitUri());
                                    groupMemberInfoRecordsBeans.add(groupMemberInfoRecordsBean);
                                }
                            }
                        }
                        // Rebuilds the grid only after a 200 response. Other codes leave the
                        // previous grid and the loader dismissed.
                        initGroupMemberData();
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(mContext);
                showMsg("获取群成员数据失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the three broadcast actions registered in setGroupsInfoChangeListener, so their
        // receivers stop using this finished activity.
        BroadcastManager.getInstance(this).destroy("update_group_name");
        BroadcastManager.getInstance(this).destroy("update_group_member");
        BroadcastManager.getInstance(this).destroy("group_dismiss");
        super.onDestroy();
    }

    /**
     * Needs mGroup to be set. It is called only from setNewGetGroupInfoResult after mGroup is
     * built. It fills the name, reads the pinned and do-not-disturb state from RongIM, and shows
     * the owner or non-owner set of buttons.
     */
    private void initGroupData() {
        mGroupName.setText(mGroup.getName());

        if (RongIM.getInstance() != null) {
            // Sets the pin switch from the local RongIM conversation. When no local conversation
            // exists, the switch keeps its layout default.
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, mGroup.getGroupsId(), new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {

                    if (conversation == null)
                        return;

                        if (conversation.isTop()) {
                            messageTop.setChecked(true);
                        } else {
                            messageTop.setChecked(false);
                        }

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });

            // 获取对会话的读取状态(是否接受消息通知)
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroup.getGroupsId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                    // The do-not-disturb switch is on only for DO_NOT_DISTURB. Every other status
                    // shows as off.
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        messageNotification.setChecked(true);
                    } else {
                        messageNotification.setChecked(false);
                    }

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
        // Owner: the dismiss button is shown only for non-shop groups, quit is hidden, and the
        // transfer row is shown. Non-owner: the transfer row, its two divider lines and dismiss
        // are hidden, and quit keeps its layout visibility.
        if (isCreated) {  // 群主移交权限 ,群主解散群按钮是否隐藏的处理
            if(!SecondUserInfoManger.getInstance().isShopGroup(fromConversationId))
            mDismissBtn.setVisibility(View.VISIBLE);
            mQuitBtn.setVisibility(View.GONE);
            quanganli.setVisibility(View.VISIBLE);
        } else {
            quanganli.setVisibility(View.GONE);
            v_line3.setVisibility(View.GONE);
            v_line4.setVisibility(View.GONE);
            mDismissBtn.setVisibility(View.GONE);
        }
        // The ban query uses mGroup's id, so it can only start once mGroup exists. Its result
        // decides whether the quit and invite notices are sent.
        getGroupBanStatus();
    }

    private void initGroupMemberData() {
        // Picks the visible member count and binds a new adapter each time. Example: an owner with
        // 20 members gets showCount 13, the "all members" entry becomes visible because 20 > 13,
        // and the grid shows 13 avatars plus add and remove.
        if(groupsMembers != null && groupsMembers.size()>0){
            if (isCreated) {
                showCount = 13;
            } else {
                showCount = 14;
            }
            if (groupsMembers.size() > showCount) {
                totalGroupMember.setVisibility(View.VISIBLE);
            }
            mGridView.setAdapter(new GridAdapter(mContext, shopId, groupsMembers));

            // Finds the current user's row by the "loginid" preference and shows that user's group
            // display name, or a placeholder when it is empty.
            for (GetGroupMemberResponse.ResultBean resultBean : groupsMembers) {
                if (resultBean.getUser().getId().equals(getSharedPreferences("config", MODE_PRIVATE).getString("loginid", ""))) {
                    if (!TextUtils.isEmpty(resultBean.getDisplayName())) {
                        mGroupDisplayNameText.setText(resultBean.getDisplayName());
                    }else {
                        mGroupDisplayNameText.setText("无");
                    }
                }
            }
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Runs off the UI thread for the shared request() calls. It turns each request code into
        // one server action that uses the current field values. Fields such as newGroupName,
        // myGroupNickName and imageUrl must be assigned before the matching request() call.
        switch (requestCode) {
            case GET_QI_NIU_TOKEN:
                return action.getQiNiuToken();
            case DISMISS_GROUP:
                return action.dissmissGroup(fromConversationId);
            case QUIT_GROUP:
                return action.quitGroup(fromConversationId);
            case GET_GROUP_INFO:
                return action.getGroupInfo(fromConversationId);
            case SET_MY_GROUP_NICKNAME:
                return action.setGroupDisplayName(fromConversationId,myGroupNickName);
            case UPDATE_GROUP_HEADER:
                return action.setGroupPortrait(fromConversationId,imageUrl);
            case UPDATE_GROUP_NAME:
                return action.setGroupName(fromConversationId, newGroupName);
            default:
                break;
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result skips every handler, so no response code is checked and the toasts and
        // loader changes of the handlers do not run.
        if (result != null) {
            switch (requestCode) {
                case UPDATE_GROUP_HEADER:
                    setGroupPortraitResult(result);
                    break;
                case DISMISS_GROUP:
                    setGroupDismissResult(result);
                    break;
                case QUIT_GROUP:
                    setQuitGroupResult(result);
                    break;
                case GET_GROUP_INFO:
                    setNewGetGroupInfoResult(result);
                    break;
                case SET_MY_GROUP_NICKNAME:
                    setMyGroupNickName(result);
                    break;
                case GET_QI_NIU_TOKEN:
                    getQuNiuToken(result);
                    break;
                case UPDATE_GROUP_NAME:
                    updateGroupName(result);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Dismiss, quit, rename, nickname and portrait requests report failures here. Other
        // requests leave their loader and UI as they were.
        switch (requestCode) {
            case DISMISS_GROUP:
                NToast.shortToast(mContext, "解散群组请求失败");
                LoadDialog.dismiss(mContext);
                break;
            case QUIT_GROUP:
                NToast.shortToast(mContext, "退出群组请求失败");
                LoadDialog.dismiss(mContext);
                break;
            case SET_MY_GROUP_NICKNAME:
            case GET_QI_NIU_TOKEN:
            case UPDATE_GROUP_HEADER:
            case UPDATE_GROUP_NAME:
                NToast.shortToast(mContext, "更改失败");
                LoadDialog.dismiss(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Routes taps on the rows and buttons wired in initViews. Owner-only actions show an
        // explanation dialog to other members instead of opening an editor.
        switch (view.getId()) {
            case R.id.group_displayname://群昵称
                // Opens the shared edit screen in nickname mode, filled with the current nickname.
                // The new value comes back under request code 10011.
                Intent intent = new Intent(this, SetGroupMessageActivity.class);
                intent.putExtra("set_group_msg_type", SetGroupMessageActivity.TYPE_SET_GROUP_USER_NICKNAME);
                intent.putExtra("text", mGroupDisplayNameText.getText().toString());
                startActivityForResult(intent, 10011);
                break;
            case R.id.group_member_size_item: //群成员
                // Drops taps that come too quickly, so the member list screen is not opened twice.
                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }
                Intent intentGroupMember = new Intent(mContext, TotalGroupMemberActivity.class);
                intentGroupMember.putExtra("targetId", fromConversationId);
                intentGroupMember.putExtra("shop_id", shopId);
                intentGroupMember.putExtra("createdId", createdId);
                if(isCreated){
                    intentGroupMember.putExtra("isCreated", true);
                }
                startActivity(intentGroupMember);
                break;
            case R.id.group_announcement:
                String text = notice.getText().toString();
                // A non-owner gets the owner-only dialog only while the notice is empty. When a
                // notice exists, the editor opens for everyone and receives isCreated so it knows
                // whether the user is the owner. An edited notice comes back under request code
                // 10086.
                if(TextUtils.isEmpty(text) && !isCreated){
                    new AlertDialog.Builder(mContext,R.style.MyDialogTheme).setMessage("只有群主才能修改群公告")
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                    return;
                }
                Intent intent1 = new Intent(this, SetGroupNoticeActivity.class);
                intent1.putExtra("text", text);
                intent1.putExtra("isCreated", isCreated);
                startActivityForResult(intent1, 10086);
                break;
            case R.id.group_member_online_status://群成员在线状态
                Intent intent22 = new Intent(mContext, MembersOnlineStatusActivity.class);
                intent22.putExtra("targetId", fromConversationId);
                startActivity(intent22);
                break;
            case R.id.ll_group_name:
                // Only the owner can open the rename screen. The new name comes back under request
                // code 10010 and is then sent by UPDATE_GROUP_NAME.
                if (isCreated) {
                    Intent intent2 = new Intent(this, SetGroupMessageActivity.class);
                    intent2.putExtra("set_group_msg_type", SetGroupMessageActivity.TYPE_SET_GROUP_NAME);
                    intent2.putExtra("text", mGroupName.getText().toString());
                    startActivityForResult(intent2, 10010);
                } else {
                    new AlertDialog.Builder(mContext, R.style.MyDialogTheme).setMessage("只有群主才能修改群名称")
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                }
                break;
            case R.id.ll_group_port:
                // Only the owner gets the camera or gallery menu. The chosen photo then goes
                // through the token, upload and portrait-save chain.
                if(isCreated) {
                    showPhotoDialog();
                }else {
                    new AlertDialog.Builder(mContext, R.style.MyDialogTheme).setMessage("只有群主才能修改群头像")
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                }
                break;

            case R.id.group_quit://退群
                PromptPopupDialog.newInstance(mContext, getString(R.string.confirm_quit_group))
                        .setLayoutRes(R.layout.rc_dialog_popup_prompt)
                        .setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {
                            @Override
                            public void onPositiveButtonClicked() {
                                   // A banned member sends no notice. Otherwise the quit notice is
                                   // sent as a directional message that only the creator receives.
                                   if(!isBan){

                                       GroupNotificationMessage groupNotificationMessage = new GroupNotificationMessage("6",
                                               getSharedPreferences("config", MODE_PRIVATE).getString("loginnickname", ""));
                                       RongIM.getInstance().sendDirectionalMessage(Conversation.ConversationType.GROUP,
                                               fromConversationId, groupNotificationMessage, new String[]{createdId}, null,  null, new IRongCallback.ISendMessageCallback() {
                                                   @Override
                                                   public void onAttached(Message message) {

                                                   }

                                                   @Override
                                                   public void onSuccess(Message message) {

                                                   }

                                                   @Override
                                                   public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                   }
                                               }
                                       );
                                   }

                                // The quit request starts 800 ms after confirmation whether or not
                                // the notice was sent. It runs on a timer and does not wait for
                                // the send callback.
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadDialog.show(mContext);
                                        request(QUIT_GROUP);
                                    }
                                },800);

                            }
                        }).show();

                break;
            case R.id.group_dismiss://解散群
                // The dismiss request is sent only after the user confirms in the yes-or-no
                // dialog. The loader stays up until setGroupDismissResult or onFailure dismisses
                // it.
                DialogWithYesOrNoUtils.getInstance().showDialog(mContext, getString(R.string.confirm_dismiss_group), new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        LoadDialog.show(mContext);
                        request(DISMISS_GROUP);
                    }

                    @Override
                    public void executeEditEvent(String editText) {

                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {

                    }
                });
                break;
            case R.id.group_clean:
                PromptPopupDialog.newInstance(mContext, getString(R.string.clean_group_chat_history)).setLayoutRes(R.layout.rc_dialog_popup_prompt_warning).setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // Clears the local history and also asks the server to clean remote
                        // history up to the current time. Both need mGroup, so nothing happens
                        // before group info has loaded.
                        if (RongIM.getInstance() != null && mGroup != null) {
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, mGroup.getGroupsId(), new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    NToast.shortToast(mContext, getString(R.string.clear_success));
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {
                                    NToast.shortToast(mContext, getString(R.string.clear_failure));
                                }
                            });

                            RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP, mGroup.getGroupsId(), System.currentTimeMillis(), null);
                        }

                    }
                }).show();
                break;
            case R.id.ac_ll_search_chatting_records: //搜索聊天记录
                Intent intent3 = new Intent(this, SealSearchChattingDetailActivity.class);
                intent3.putExtra("filterString", "");
                intent3.putParcelableArrayListExtra("filterMessages", new ArrayList<Message>());
                // Builds a search result for this conversation so the search screen opens with an
                // empty filter and no messages. The title falls back to the group id when the name
                // is empty. Nothing opens until mGroup is loaded.
                mResult = new SealSearchConversationResult();
                Conversation conversation = new Conversation();
                conversation.setTargetId(fromConversationId);
                conversation.setConversationType(mConversationType);
                mResult.setConversation(conversation);
                if (mGroup != null) {
                    String groupImgUri = mGroup.getPortraitUri();
                    mResult.setId(mGroup.getGroupsId());
                    if (!TextUtils.isEmpty(groupImgUri)) {
                        mResult.setPortraitUri(groupImgUri);
                    }
                    if (!TextUtils.isEmpty(mGroup.getName())) {
                        mResult.setTitle(mGroup.getName());
                    } else {
                        mResult.setTitle(mGroup.getGroupsId());
                    }
                    intent3.putExtra("searchConversationResult", mResult);
                    intent3.putExtra("flag", SEARCH_TYPE_FLAG);
                    startActivity(intent3);
                }
                break;
            case R.id.group_zhuangrang: //转让权限
                if (mGroup == null) {
                    return;
                }
                // The transfer screen returns under Groupmanager.OPEN_GROUP_MANGER.
                // onActivityResult then reloads the group info, because ownership may have
                // changed.
                Intent intent4 = new Intent(this, Groupmanager.class);
                intent4.putExtra("GroupId", mGroup.getGroupsId());
                intent4.putExtra("TargetId", fromConversationId);
                intent4.putExtra("isOpen", isOpen);
                startActivityForResult(intent4, Groupmanager.OPEN_GROUP_MANGER);
                break;
            case R.id.group_code: //查看群二维码
                // The serialized group info is passed inside a Bundle under "group_info". Type 0
                // is passed as the "type" extra.
                if(myGroupInfo != null){
                     Intent intentCode = new Intent(this, MyQrCodeActivity.class);
                     intentCode.putExtra("type", 0);
                     Bundle bundle = new Bundle();
                     bundle.putSerializable("group_info",myGroupInfo);
                     intentCode.putExtra("group_info",bundle);
                     startActivity(intentCode);
                 }else {
                     showMsg("获取群信息失败");
                 }
                 break;
            case R.id.ll_set_im_bg:
                Intent intentBg = new Intent(this, SettingIMBackgroundActivity.class);
                intentBg.putExtra("targetId", fromConversationId);
                startActivity(intentBg);
                break;
            case R.id.report_layout:
                ReportActivity.group(this, fromConversationId);
                break;
        }
    }

    private void getQuNiuToken(Object result) {
        // Second step of the portrait chain. A 200 response hands the upload domain and token to
        // uploadImage together with the picked photo. Any other code ends the chain and dismisses
        // the loader.
        QiNiuTokenResponse qiNiuTokenResponse = (QiNiuTokenResponse) result;
        if (qiNiuTokenResponse.getCode() == 200) {
            uploadImage(qiNiuTokenResponse.getResult().getDomain(), qiNiuTokenResponse.getResult().getToken(), selectUri);
        } else {
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, "更改失败");
        }
    }

    private void updateGroupName(Object result) {
        // After a successful rename, the change is spread to every place that caches the name: the
        // label, RongIM's group cache, the local entity and database, a "group_info_update"
        // broadcast, and a group notification message to the conversation.
        SetGroupNameResponse response = (SetGroupNameResponse) result;
        int code = response.getCode();
        if (code == 200) {
            mGroupName.setText(newGroupName);
            // The portrait is kept as it is because only the name changed.
            RongIM.getInstance().refreshGroupInfoCache(new Group(fromConversationId, newGroupName, Uri.parse(mGroup.getPortraitUri())));
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, getString(R.string.update_success));
            groupEntity.setName(newGroupName);
            SecondUserInfoManger.getInstance().putGroupToDB(groupEntity);
            GroupNotificationMessage groupNotificationMessage = new GroupNotificationMessage("2",currentUserName,"",
                    newGroupName,mGroup.getPortraitUri(),mGroup.getGroupsId());
            BroadcastManager.getInstance(mContext).sendBroadcast("group_info_update",groupEntity.toRongGroup());
            RongIM.getInstance().sendMessage(Message.obtain(fromConversationId, mConversationType,
                    groupNotificationMessage), null, null, new IRongCallback.ISendMessageCallback() {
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

        }else if(code == 2010){
            showMsg("这个店铺群名称已存在");
            LoadDialog.dismiss(this);
        } else {
            LoadDialog.dismiss(this);
            showMsg("更改失败");
        }
    }

    private void setGroupDismissResult(Object result) {
        //群组被我解散，关掉我界面并且回到会话列表界面
        DismissGroupResponse response = (DismissGroupResponse) result;
        // For a type 1 group, the saved-group list is told to refresh before the response code is
        // checked.
        if (groupEntity.getType() == 1) {
            BroadcastManager.getInstance(this).sendBroadcast("broadcast_update_save_group");
        }
        // On success, the group is removed from the local database. Then the RongIM history is
        // cleared, and only after that the conversation is removed, because removal runs inside
        // the clear callback. The caller receives RESULT_GROUP_GONE before this screen closes.
        if (response.getCode() == 200) {
            SecondUserInfoManger.getInstance().deleteGroupFromDB(fromConversationId);
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP,
                    fromConversationId, new RongIMClient.ResultCallback<Conversation>() {

                        @Override
                        public void onSuccess(Conversation conversation) {
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, fromConversationId, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, fromConversationId, null);
                                }
                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                }
                            });
                        }
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
            SecondUserInfoManger.getInstance().deleteGroupFromDB(mGroup.getGroupsId());
            BroadcastManager.getInstance(mContext).sendBroadcast("GROUP_LIST_UPDATE");
            setResult(ConversationActivity.RESULT_GROUP_GONE, new Intent());
            NToast.shortToast(mContext, getString(R.string.dismiss_success));
            LoadDialog.dismiss(mContext);
            finish();
        } else {
            NToast.shortToast(mContext, "解散群组请求失败");
            LoadDialog.dismiss(mContext);
        }
    }

    private void setQuitGroupResult(Object result) {

        final QuitGroupResponse response = (QuitGroupResponse) result;
        if (response.getCode() == 200) {
            if (groupEntity.getType() == 1) {
                BroadcastManager.getInstance(this).sendBroadcast("broadcast_update_save_group");
            }
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, fromConversationId, new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, fromConversationId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {

                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, fromConversationId, null);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });

            SecondUserInfoManger.getInstance().deleteGroupFromDB(mGroup.getGroupsId());
            BroadcastManager.getInstance(mContext).sendBroadcast("GROUP_LIST_UPDATE");
            setResult(ConversationActivity.RESULT_GROUP_GONE, new Intent());
            NToast.shortToast(mContext, getString(R.string.quit_success));
            LoadDialog.dismiss(mContext);

            BroadcastManager.getInstance(this).sendBroadcast("update_shop_group");
            SecondUserInfoManger.getInstance().deleteGroupFromDB(fromConversationId);

            finish();
        } else {
            NToast.shortToast(mContext, "退出群组请求失败");
            LoadDialog.dismiss(mContext);
        }

    }

    private void setNewGetGroupInfoResult(Object result) {
        // Central step after group info loads. It stores the raw info and the creator id, then
        // decides ownership. Example: stored userid "42" and creatorId "42" give isCreated true
        // and role "0". Any other creator gives role "1", and the dismiss receiver then closes
        // this screen when the group is dismissed.
        GetGroupInfoResponse groupInfoResponse = (GetGroupInfoResponse) result;
        if(groupInfoResponse.getCode() == 200){
            myGroupInfo = ((GetGroupInfoResponse) result).getResult();
            if(myGroupInfo != null){
                createdId = myGroupInfo.getCreatorId();
                isOpen = myGroupInfo.getIs_open();
                mGroupName.setText(myGroupInfo.getName());
                // An empty bulletin leaves the notice view as it is.
                if(!TextUtils.isEmpty(myGroupInfo.getBulletin())){
                    notice.setText(myGroupInfo.getBulletin());
                }
                // The title shows the member count reported by the server, not the size of the
                // filtered member list.
                setTitle("群聊资料("+myGroupInfo.getMemberCount()+")");
                groupType = myGroupInfo.getType();
                shopId = myGroupInfo.getShop_id();
                if (currentUser.equals(createdId)) {
                    isCreated = true;
                }
                String role = isCreated ? "0" : "1";
                // mGroup has to be assigned before initGroupData, because initGroupData and the
                // ban query it starts both read the group id from mGroup.
                mGroup = new Groups(myGroupInfo.getId(), myGroupInfo.getName(), myGroupInfo.getPortraitUri(), role,createdId,""+myGroupInfo.getType());
                initGroupData();
                getGroupMembers();
                showImgBanner();
                ImageLoaderManager.getInstance().displayGroup(groupInfoResponse.getResult().getPortraitUri(), mGroupHeader);

            }
        }
    }

    private void setMyGroupNickName(Object result){
        // The label changes only on a 200 response. The loader is dismissed in every case, and a
        // failed response shows no message here.
        SetGroupDisplayNameResponse groupDisplayNameResponse = (SetGroupDisplayNameResponse)result;
        if(groupDisplayNameResponse.getCode() == 200){
            mGroupDisplayNameText.setText(myGroupNickName);
        }
        LoadDialog.dismiss(this);
    }

    private void setGroupPortraitResult(Object result) {
        // Last step of the portrait chain. On 200 it shows the new image, refreshes RongIM's group
        // cache, saves the URL into the local entity, broadcasts the change and posts a group
        // notification. Any other code shows a failure message and keeps the old portrait.
        SetGroupPortraitResponse portraitResponse = (SetGroupPortraitResponse) result;
        if(portraitResponse.getCode() == 200){
            ImageLoaderManager.getInstance().displayGroup(imageUrl, mGroupHeader);
            RongIM.getInstance().refreshGroupInfoCache(new Group(fromConversationId, mGroup.getName(), Uri.parse(imageUrl)));
            LoadDialog.dismiss(mContext);

            NToast.shortToast(mContext, getString(R.string.update_success));
            BroadcastManager.getInstance(this).sendBroadcast("GROUP_LIST_UPDATE");
            groupEntity.setPortraitUri(imageUrl);
            SecondUserInfoManger.getInstance().putGroupToDB(groupEntity);
            BroadcastManager.getInstance(mContext).sendBroadcast("group_info_update",groupEntity.toRongGroup());//刷新缓存
            GroupNotificationMessage groupNotificationMessage = new GroupNotificationMessage("3",currentUserName,"",
                    groupEntity.getName(),groupEntity.getPortraitUri(),mGroup.getGroupsId());
            BroadcastManager.getInstance(mContext).sendBroadcast("group_info_update",groupEntity.toRongGroup());
            RongIM.getInstance().sendMessage(Message.obtain(fromConversationId, mConversationType,
                    groupNotificationMessage), null, null, new IRongCallback.ISendMessageCallback() {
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
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, "更改失败");
        }
    }

    /**
     * Grid adapter that shows the member avatars followed by an add button, plus a remove button
     * for the owner.
     */
    private class GridAdapter extends BaseAdapter {
        Context context;
        private List<GetGroupMemberResponse.ResultBean> list;
        private int shop_id=-1;

        public GridAdapter(Context context, int shop_id, List<GetGroupMemberResponse.ResultBean> list) {
            // Shows at most showCount members through a subList view of the caller's list.
            // Example: 20 members and showCount 13 give positions 0 to 12 for members, 13 for add
            // and 14 for remove.
            if (list.size() >= showCount) {
                this.list = list.subList(0, showCount);
            } else {
                this.list = list;
            }
            this.context = context;
            this.shop_id = shop_id;
        }

        /**
         * Adds one trailing cell (add) for a non-owner and two (add, then remove) for the owner,
         * based on isCreated of the outer activity.
         */
        @Override
        public int getCount() {
            if (isCreated) {
                return list.size() + 2;
            } else {
                return list.size() + 1;
            }

        }

        /**
         * Only member positions have an item. The trailing button positions lie past the end of
         * the list.
         */
        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.social_chatsetting_gridview_item, parent, false);
            }

            SelectableRoundedImageView iv_avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_avatar);
            TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            ImageView badge_delete = (ImageView) convertView.findViewById(R.id.badge_delete);

            // The owner's last cell is the remove button. It opens the friend picker in delete
            // mode for this group under request code 101.
            if (position == getCount() - 1 && isCreated) {
                // 多余的一个按钮（展现为“-”）
                tv_username.setText("");
                badge_delete.setVisibility(View.GONE);
                iv_avatar.setBackgroundResource(R.drawable.icon_btn_deleteperson);
                iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mGroup != null) {
                            Intent intent = new Intent(GroupDetailActivity.this, SelectFriendsActivity.class);
                            intent.putExtra("isDeleteGroupMember", true);
                            intent.putExtra("GroupId", mGroup.getGroupsId());
                            startActivityForResult(intent, 101);
                        }
                    }
                });
            } else if ((isCreated && position == getCount() - 2) || (!isCreated && position == getCount() - 1)) {
                // 多余的一个按钮（展现为“+”）
                tv_username.setText("");
                badge_delete.setVisibility(View.GONE);
                iv_avatar.setBackgroundResource(R.drawable.jy_drltsz_btn_addperson);
                iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // More than 50 loaded members means a confirmation dialog first.
                            // Otherwise the picker opens directly under request code 100 with the
                            // open flag and creator id.
                            if(groupsMembers.size()>MAX_MEMBER_COUNT){
                                showAddMemberDialog();
                            }else{
                                    Intent intent = new Intent(GroupDetailActivity.this, SelectFriendsActivity.class);
                                    intent.putExtra("isAddGroupMember", true);
                                    intent.putExtra("GroupId", mGroup.getGroupsId());
                                    intent.putExtra("isOpen",isOpen);
                                    intent.putExtra("createdId",createdId);
                                    startActivityForResult(intent, 100);
                            }

                    }
                });
            } else {
                // Member cell: shows the friendship display name when one is set, otherwise the
                // nickname, and loads the avatar from the user's portrait URI.
                GetGroupMemberResponse.ResultBean data = list.get(position);

                if (data != null && !TextUtils.isEmpty(data.getUser().getId())) {
                    final Friend friend = new Friend(data.getUser().getId(), data.getUser().getNickname(),
                            Uri.parse(data.getUser().getPortraitUri()),data.getFriendshipDisplayName());

                    if (!TextUtils.isEmpty(friend.getDisplayName())) {
                        tv_username.setText(friend.getDisplayName());
                    } else {
                        tv_username.setText(friend.getName());
                    }

                    ImageLoaderManager.getInstance().displayAvatar(data.getUser().getPortraitUri(), iv_avatar);


                    iv_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (friend != null) {
                                // Members with role 3 get no profile screen on tap. Role 1 members
                                // also carry the shop id and the shop-portrait click type.
                                if (data.getRole() != 3) {
                                    Intent intent = new Intent(context, UserDetailActivity.class);
                                    intent.putExtra("friend", friend);
                                    intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
                                    if (data.getRole() == 1) {
                                        intent.putExtra("isCreator", true);
                                        intent.putExtra("shop_id",shop_id);
                                        intent.putExtra("type",UserDetailActivity.CLICK_SHOW_SHOP_USER_PORTRAIT);
                                    }
                                    // Only the owner passes the group id to the profile screen.
                                    if (isCreated) {
                                        intent.putExtra("group_id", mGroup.getGroupsId());
                                    }
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                }

            }

            return convertView;
        }

        //刷新方法
        public void updateListView(List<GetGroupMemberResponse.ResultBean> newDataList) {
            list = newDataList;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful add through request 100 closes this screen with RESULT_OK, and the handling
        // below still runs before the activity finishes.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }

        // Member changes come back as extras: "newAddMember" holds the added friends,
        // "deleteMember" the removed members and "inivteInfo" the invite counts. A notice is built
        // only when the result code is 101.
        if (null != data) {
            List<Friend> newMemberList = (List<Friend>) data.getSerializableExtra("newAddMember");
            List<GetGroupMemberResponse.ResultBean> deleteMemberList = (List<GetGroupMemberResponse.ResultBean>) data.getSerializableExtra("deleteMember");

            // 删除或添加群成员
            // 添加成功，再发一条通知信息
            AddGroupMemberResponse.ResultBean inviteInfo = (AddGroupMemberResponse.ResultBean) data.getSerializableExtra("inivteInfo");
            if ((newMemberList != null && newMemberList.size() > 0) || (deleteMemberList != null && deleteMemberList.size() > 0)) {
                if (resultCode == 101) {
                    SecondGroupEntity group = SecondUserInfoManger.getInstance().getGroupEntityByID(mGroup.getGroupsId());
                    StringBuilder builder = new StringBuilder();

                    // Joins the quoted names with commas, for example friends A and B give
                    // "A","B".
                    for (int i = 0; i < newMemberList.size(); i++) {
                        Friend f1 = newMemberList.get(i);

                        if (i == newMemberList.size() - 1) {
                            builder.append("\"" + f1.getName() + "\"");
                        } else {
                            builder.append("\"" + f1.getName() + "\"" + ",");
                        }
                    }

                    List<String> tempList = new ArrayList<>();
                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                    String ownUserId = sp.getString("userid", "");
                    // The directional invite notice goes only to the creator and the current user,
                    // picked from the loaded members by id.
                    for (GetGroupMemberResponse.ResultBean ResultBean : groupsMembers) {
                        String id = ResultBean.getUser().getId();
                        if (id.equals(createdId) || id.equals(ownUserId)) {
                            tempList.add(ResultBean.getUser().getId());
                        }
                    }
                    String[] memberIdes = new String[tempList.size()];
                    tempList.toArray(memberIdes);
                    // The owner sends a group-wide notice only while the group stays within 50
                    // members. Example: 45 loaded plus 5 new gives 50 and a notice is sent, while
                    // 46 plus 5 gives 51 and none is sent.
                    if(isCreated){
                        //群主发消息
                        if(newMemberList.size() + groupsMembers.size() <= 50) {
                            if (group != null) {
                                GroupNotificationMessage groupNotificationMessage = new GroupNotificationMessage("1",currentUserName,builder.toString(),group.getName()
                                        ,group.getPortraitUri(),group.getGroupId());
                                RongIM.getInstance().sendMessage(Message.obtain(fromConversationId, mConversationType,
                                        groupNotificationMessage), null, null, new IRongCallback.ISendMessageCallback() {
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
                    }else {
                        // A banned non-owner sends nothing. In an open group (isOpen 1) the
                        // directional notice needs the invite info for its counts and returns
                        // early without it. Otherwise the same 50-member rule as for the owner
                        // applies.
                        if (isBan != true) {
                            if (isOpen == 1) {
                                if (inviteInfo == null) {
                                    return;
                                }
                                //不是群主发消息
                                GroupNotificationMessage groupNotificationMessage = new GroupNotificationMessage("13",getSharedPreferences("config", MODE_PRIVATE).getString("loginnickname", ""),newMemberList.size() + "");
                                groupNotificationMessage.setGroupId(mGroup.getGroupsId());
                                groupNotificationMessage.setCount(String.valueOf(inviteInfo.getCount()));
                                groupNotificationMessage.setShenNum(String.valueOf(inviteInfo.getShenNum()));
                                groupNotificationMessage.setSendId(getSharedPreferences("config", MODE_PRIVATE).getString("userid", ""));
                                groupNotificationMessage.setCreatorId(createdId);
                                RongIM.getInstance().sendDirectionalMessage(Conversation.ConversationType.GROUP, mGroup.getGroupsId(), groupNotificationMessage, memberIdes, null,  null, new IRongCallback.ISendMessageCallback() {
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
                                if (newMemberList.size() + groupsMembers.size() <= 50) {
                                    if (group != null) {
                                        GroupNotificationMessage groupNotificationMessage = new GroupNotificationMessage("1", currentUserName, builder.toString(), group.getName()
                                                , group.getPortraitUri(), group.getGroupId());
                                        RongIM.getInstance().sendMessage(Message.obtain(fromConversationId, mConversationType,
                                                groupNotificationMessage), null, null, new IRongCallback.ISendMessageCallback() {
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
                    }

                }

                // The member list is reloaded whenever members were added or removed, whatever the
                // result code, so the grid matches the server.
                getGroupMembers(); // 重新获取群成员列表
            }
        }


        // Dispatches the other child-screen results by request code. The edit screens return their
        // text under "set_group_msg" and count only when they finish with RESULT_OK and data.
        switch (requestCode) {
            case Groupmanager.OPEN_GROUP_MANGER: //查看转让权限，获取群信息
                request(GET_GROUP_INFO);
                break;
            case 501:
                setResult(ConversationActivity.RESULT_GROUP_GONE, new Intent());
                finish();
                break;
            case PhotoUtils.INTENT_TAKE:
            case PhotoUtils.INTENT_SELECT:
            case PhotoUtils.INTENT_CROP:
                // Camera, gallery and crop results go to PhotoUtils, which reports the final image
                // through the onPhotoResult listener set in setPortraitChangeListener.
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
            case 10010: //群名称
                if (resultCode == Activity.RESULT_OK && data != null) { //从群聊天设置，获取新的群名称
                    newGroupName = data.getStringExtra("set_group_msg");
                    LoadDialog.show(mContext);
                    request(UPDATE_GROUP_NAME);
                }
                break;
            case 10086:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    myGroupNotice = data.getStringExtra("set_group_msg");
                    setBulletin();
                }
                break;
            case 10011:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    myGroupNickName = data.getStringExtra("set_group_msg");
                    LoadDialog.show(mContext);
                    request(SET_MY_GROUP_NICKNAME);
                }
                break;
        }

    }

    private void setBulletin() {
        // Sends the bulletin with its own listener (request code 2). On 200 the notice view is
        // updated and a text message made of the notice prefix and the new text is sent,
        // mentioning everyone in the group.
        LoadDialog.show(this);
        AsyncTaskManager.getInstance(this).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return action.setBulletion(myGroupNotice, fromConversationId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(GroupDetailActivity.this);
                if (result != null) {
                    SetBulletionResponse response = (SetBulletionResponse) result;
                    if (null != response && response.getCode() == 200) {
                        showMsg("发布成功");
                        //修改文本内容
                        notice.setText(myGroupNotice);
                        //发布公告成功，发送消息
                        TextMessage textMessage = TextMessage.obtain(RongContext.getInstance().getString(R.string.group_notice_prefix) + myGroupNotice);
                        textMessage.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.ALL, null, null));
                        RongIM.getInstance().sendMessage(Message.obtain(fromConversationId, mConversationType,
                                textMessage), null, null, new IRongCallback.ISendMessageCallback() {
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
                LoadDialog.dismiss(GroupDetailActivity.this);
                showMsg("设置群公告失败");
            }
        });
    }

    /**
     * 监听接受消息事件
     */
    private void setGroupsInfoChangeListener() {
        // The "update_group_name" payload is a JSON list of exactly three strings: target id, new
        // name and the name of the member who changed it. A list of any other length is ignored.
        BroadcastManager.getInstance(this).addAction("update_group_name", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String result = intent.getStringExtra("result");
                    if (result != null) {
                        try {
                            List<String> list = JsonMananger.jsonToBean(result, List.class);
                            if (list.size() != 3) {
                                return;
                            }

                            String targetId = list.get(0);

                            // A null target id is treated as this group. Any other id belongs to
                            // another group, so the broadcast is ignored.
                            if (targetId == null || targetId.equals(fromConversationId)) {

                            } else {
                                return;
                            }
                            // The owner ignores the broadcast, because the owner's own rename
                            // already updates this screen in updateGroupName.
                            if (mGroup != null && mGroup.getRole().equals("0")) {
                                return;
                            }
                            String quitGroupName = list.get(1);
                            String currentUserName = list.get(2);
                            mGroupName.setText(quitGroupName);
                            newGroupName = quitGroupName;
                            NToast.shortToast(mContext, currentUserName + context.getString(R.string.rc_item_change_group_name) + "\"" + quitGroupName + "\"");

                            // When the group has no portrait URI, RongIM's cache gets a default
                            // avatar generated from the new name and the group id.
                            RongIM.getInstance().refreshGroupInfoCache(new Group(fromConversationId, newGroupName, Uri.parse(TextUtils.isEmpty(mGroup.getPortraitUri()) ? RongGenerate.generateDefaultAvatar(newGroupName, mGroup.getGroupsId()) : mGroup.getPortraitUri())));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Reloads members when the broadcast carries this group's id under the "String" extra.
        BroadcastManager.getInstance(this).addAction("update_group_member", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String targetId = intent.getStringExtra("String");
                    if (targetId != null && targetId.equals(fromConversationId)) {
                        // 如果是同一个群，更新成员信息
                        getGroupMembers();
                    }
                }
            }
        });
        BroadcastManager.getInstance(this).addAction("group_dismiss", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String groupID = intent.getStringExtra("String");
                    // Non-owners (role "1"), or anyone before group info has loaded, leave this
                    // screen when the group is dismissed. The owner's own dismissal is handled by
                    // setGroupDismissResult.
                    if (groupID != null && groupID.equals(fromConversationId) && (mGroup == null || mGroup.getRole().equals("1"))) {
                        //群已解散且当前用户不是群主时，返回上一界面
                        backAsGroupDismiss();

                    }


                }
            }
        });
    }

    /**
     * Tells the caller that the group is gone and closes this screen.
     */
    private void backAsGroupDismiss() {
        setResult(ConversationActivity.RESULT_GROUP_GONE, new Intent());
        finish();
    }

    private void setPortraitChangeListener() {
        // Creates the PhotoUtils helper once. Photo results reach it through onActivityResult, so
        // this must run before any camera or gallery request.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = uri;
                    // The portrait change runs as a chain: get an upload token, upload the file,
                    // then save the resulting URL as the group portrait. The loader shown here is
                    // dismissed when the chain completes or any step fails.
                    LoadDialog.show(mContext);
                    request(GET_QI_NIU_TOKEN);
                }
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    private void showPhotoDialog() {

        // Any menu that is still showing is closed before a new one is built, so only one photo
        // menu is open at a time.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(mContext, "拍照", "从手机相册选择", "取消");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The camera option needs both camera and storage permission. If either is
                // missing, both are requested under code 1 and the picture is taken in
                // onRequestPermissionsResult instead.
                if (ContextCompat.checkSelfPermission(GroupDetailActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(GroupDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    photoUtils.takePicture(GroupDetailActivity.this);
                } else {
                    ActivityCompat.requestPermissions(GroupDetailActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The gallery option needs only storage permission. If it is missing, it is
                // requested under code 2.
                if (ContextCompat.checkSelfPermission(GroupDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(GroupDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    photoUtils.selectPicture(GroupDetailActivity.this);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 2 match the requests made in showPhotoDialog. A denied storage request for
        // the gallery opens the permission dialog, while a denied camera request does nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    photoUtils.takePicture(GroupDetailActivity.this);
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoUtils.selectPicture(GroupDetailActivity.this);
                } else {
                    openPermissionDialog();
                }
                break;

            default:
                break;
        }
    }

    public void uploadImage(final String domain, String uploadToken, Uri uri) {
        if (TextUtils.isEmpty(domain) && TextUtils.isEmpty(uploadToken) && TextUtils.isEmpty(uri.toString())) {
            throw new RuntimeException("upload parameter is null!");
        }
        File uploadFile = new File(uri.getPath());
        // The UploadManager is created on the first upload and reused for later ones.
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        uploadManager.put(uploadFile, null, uploadToken,

                new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Any upload or JSON error ends the chain here, with the loader dismissed
                        // and a failure message shown.
                        if (info.isOK()) {
                            String url = null;
                            try {
                                url = (String) response.get("key");
                                imageUrl = "http://" + domain + "/" + url;
                                Log.e("uploadImage", imageUrl);
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    request(UPDATE_GROUP_HEADER);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LoadDialog.dismiss(mContext);
                                NToast.shortToast(mContext, "更改失败");
                            }

                        } else {
                            LoadDialog.dismiss(mContext);
                            NToast.shortToast(mContext, "更改失败");
                        }
                    }
                }, null);
    }

    private void initViews() {
        // Binds the views and click listeners. The state of the switches and the visibility of the
        // owner controls are set later, when the server data arrives.
        notice = (TextView) findViewById(R.id.ids_notice2);
        messageTop = (SwitchButton) findViewById(R.id.sw_group_top);
        messageNotification = (SwitchButton) findViewById(R.id.sw_group_notfaction);
        mGridView = (com.valvatro.second.ui.widget.DemoGridView) findViewById(R.id.gridview);
        mTextViewMemberSize = (TextView) findViewById(R.id.group_member_size);
        mGroupHeader = (SelectableRoundedImageView) findViewById(R.id.group_header);
        mGroupDisplayName = (LinearLayout) findViewById(R.id.group_displayname);
        mGroupDisplayNameText = (TextView) findViewById(R.id.group_displayname_text);
        mGroupName = (TextView) findViewById(R.id.group_name);
        mQuitBtn = (Button) findViewById(R.id.group_quit);
        mDismissBtn = (Button) findViewById(R.id.group_dismiss);
        totalGroupMember = (FrameLayout) findViewById(R.id.group_member_size_item);
        memberOnlineStatus = (RelativeLayout) findViewById(R.id.group_member_online_status);
        mGroupNameL = (LinearLayout) findViewById(R.id.ll_group_name);
        mGroupNotice = (RelativeLayout) findViewById(R.id.group_announcement);
        mSearchMessagesLinearLayout = (LinearLayout) findViewById(R.id.ac_ll_search_chatting_records);
        groupCode = (LinearLayout)findViewById(R.id.group_code);

        groupCode.setOnClickListener(this);
        mGroupNameL.setOnClickListener(this);
        totalGroupMember.setOnClickListener(this);
        mGroupDisplayName.setOnClickListener(this);
        memberOnlineStatus.setOnClickListener(this);
        messageTop.setOnCheckedChangeListener(this);

        findViewById(R.id.report_layout).setOnClickListener(this);

        messageNotification.setOnCheckedChangeListener(this);

        // The member online-status row is shown only when the "isDebug" preference is true.
        boolean isDebug = getSharedPreferences("config", MODE_PRIVATE).getBoolean("isDebug", false);
        if (isDebug) {
            memberOnlineStatus.setVisibility(View.VISIBLE);
        }

        mQuitBtn.setOnClickListener(this);
        mDismissBtn.setOnClickListener(this);
        mGroupNotice.setOnClickListener(this);
        mSearchMessagesLinearLayout.setOnClickListener(this);
        quanganli = (LinearLayout) findViewById(R.id.group_zhuangrang);
        groupPortL = (LinearLayout) findViewById(R.id.ll_group_port);
        v_line3 = findViewById(R.id.v_line3);
        v_line4 = findViewById(R.id.v_line4);

        // The transfer row starts hidden and is shown by initGroupData only for the owner.
        quanganli.setVisibility(View.GONE);

        groupPortL.setOnClickListener(this);
        quanganli.setOnClickListener(this);
        mClear = (TextView) findViewById(R.id.group_clean);
        mClear.setOnClickListener(this);
        ll_set_im_bg = findViewById(R.id.ll_set_im_bg);
        ll_set_im_bg.setOnClickListener(this);

        ll_save_my_group = findViewById(R.id.ll_save_my_group);
        save_my_group = (SwitchButton) findViewById(R.id.save_my_group);

        // The save-group row is shown only for a type 1 group entity. Its switch state is then
        // loaded from the server.
        if (groupEntity != null && groupEntity.getType() == 1) {
            ll_save_my_group.setVisibility(View.VISIBLE);
            getSaveMyGroupStatus();
        }

        ll_shield_link = findViewById(R.id.ll_shield_link);
        group_link_shield = (SwitchButton) findViewById(R.id.group_link_shield);
        // The link-shield row is shown whenever a local group entity exists, and its state is
        // fetched right away.
        if (groupEntity != null) {
            ll_shield_link.setVisibility(View.VISIBLE);
            getShieldLinkStatus();
        }

    }

    /***************************圈组****************************/
    /**
     * 获取保存
     */
    private void getSaveMyGroupStatus() {
        // Reads whether the group is saved. The change listener is attached only after setChecked
        // applies the server state, so loading the state does not send a save request.
        if (TextUtils.isEmpty(fromConversationId)) {
            return;
        }
        AsyncTaskManager.getInstance(this).request(1638, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return action.getSaveGroup(fromConversationId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetSaveGroupResponse response = (GetSaveGroupResponse) result;
                    if (response.getCode() == 200) {
                        save_my_group.setChecked(response.getResult().getStatus() == 1);
                        save_my_group.setOnCheckedChangeListener(GroupDetailActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * 获取群链接屏蔽状态
     */
    private void getShieldLinkStatus() {
        // Same pattern as the save switch. The server's link state is applied first and the
        // listener is attached afterwards, so the initial value is not sent back.
        if (TextUtils.isEmpty(fromConversationId)) {
            return;
        }
        AsyncTaskManager.getInstance(this).request(1638, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return action.getShieldLinkStatus(fromConversationId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    ShieldLinkResponse response = (ShieldLinkResponse) result;
                    if (response.getCode() == 200) {
                        group_link_shield.setChecked(response.getResult().getIs_forbid_link() == 1);
                        group_link_shield.setOnCheckedChangeListener(GroupDetailActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    private void setShieldLinkStatus(final boolean isChecked) {
        // Sends the new link-shield state. On a non-200 result or a failure, it shows a message,
        // sets isSetLinkError and moves the switch back to the previous value.
        if (TextUtils.isEmpty(fromConversationId)) {
            return;
        }
        AsyncTaskManager.getInstance(this).request(1638, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                if (isChecked) {
                    isForbidLink = "1";
                } else {
                    isForbidLink = "0";
                }
                return action.setShieldLinkStatus(fromConversationId, isForbidLink);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    HttpResponse response = (HttpResponse) result;
                    if (response.getCode() == 200) {
                        isSetLinkError = false;
                        showMsg("设置成功！");
                    } else {
                        showMsg("设置失败");
                        isSetLinkError = true;
                        //不成功 ， 去掉勾
                        group_link_shield.setChecked(!isChecked);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showMsg("设置失败！");
                isSetLinkError = true;
                group_link_shield.setChecked(!isChecked);
            }
        });
    }
    /**
     * 设置保存
     */
    private void saveMyGroupStatus(final boolean status) {
        // Saves or removes the group from the saved list. On 200 it tells the saved-group list to
        // refresh. A failure shows no message and leaves the switch where the user put it.
        if (TextUtils.isEmpty(fromConversationId)) {
            return;
        }
        AsyncTaskManager.getInstance(this).request(1639, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return action.saveGroup(fromConversationId, status);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    SaveGroupResponse response = (SaveGroupResponse) result;
                    if (response.getCode() == 200) {
                        BroadcastManager.getInstance(GroupDetailActivity.this).sendBroadcast("broadcast_update_save_group");
                        showMsg(status ? "保存成功" : "移除成功");
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /***************************圈组****************************/

    /**
     * 查询当前用户在群内是否被禁言
     */
    private void getGroupBanStatus() {
        // Asks whether the current user is banned in this group. isBan becomes true only for a 200
        // response with getIsBan 1. A failure leaves the earlier value, which starts as false.
        AsyncTaskManager.getInstance(this).request(1111, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return action.groupBanQueryOne(mGroup.getGroupsId());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GroupBanQueryOneResponse response = (GroupBanQueryOneResponse) result;
                    if (response.getCode() == 200) {
                        isBan = response.getResult().getIsBan() == 1;
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Pin and do-not-disturb changes go to the RongIM conversation settings only once mGroup
        // is loaded. Before that, the switch moves but nothing is saved.
        switch (compoundButton.getId()) {
            case R.id.sw_group_top: //置顶聊天
                if (b) {
                    if (mGroup != null) {
                        OperationRong.setConversationTop(mContext, Conversation.ConversationType.GROUP, mGroup.getGroupsId(), true);
                    }
                } else {
                    if (mGroup != null) {
                        OperationRong.setConversationTop(mContext, Conversation.ConversationType.GROUP, mGroup.getGroupsId(), false);
                    }
                }
                break;

            case R.id.sw_group_notfaction: //消息免打扰
                if (b) {
                    if (mGroup != null) {
                        OperationRong.setConverstionNotif(mContext, Conversation.ConversationType.GROUP, mGroup.getGroupsId(), true);
                    }
                } else {
                    if (mGroup != null) {
                        OperationRong.setConverstionNotif(mContext, Conversation.ConversationType.GROUP, mGroup.getGroupsId(), false);
                    }
                }
                break;
            case R.id.save_my_group://保存群聊
                saveMyGroupStatus(b);
                break;
            case R.id.group_link_shield: //群链接屏蔽
                // While isSetLinkError is true, the toggle is not sent and the flag is cleared.
                // This keeps the automatic revert after a failed save from producing a second request.
                if (!isSetLinkError) {
                    setShieldLinkStatus(b);
                } else {
                    isSetLinkError = false;
                }
                break;
        }
    }

    private void showAddMemberDialog() {
        // Confirmation shown for large groups. "Cancel" does nothing, and "Invite" opens the
        // friend picker with the current member count added under request code 100.
        UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(this, "", "当前群聊人数较多,为减少打扰,对方同意邀请后才会进入群聊,现在邀请?", "取消", "邀请");
        uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            @Override
            public void doLeft() {

            }

            @Override
            public void doRight() {
                    Intent intent = new Intent(GroupDetailActivity.this, SelectFriendsActivity.class);
                    intent.putExtra("isAddGroupMember", true);
                    intent.putExtra("memberListSize",groupsMembers.size());
                    intent.putExtra("GroupId", mGroup.getGroupsId());
                    intent.putExtra("isOpen",isOpen);
                    intent.putExtra("createdId",createdId);
                    startActivityForResult(intent, 100);
            }
        });
        uiAlertViewNew.show();
    }

    @Override
    public void onBackPressed() {
        // Removes this activity from the app context's stack, matching the pushActivity in
        // onCreate.
        SealAppContext.getInstance().popActivity(this);
        super.onBackPressed();
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Returning null means no action mode is started for this window, so no contextual action
        // bar appears.
        return null;
    }


    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Returning false means a search request on this screen opens no search.
        return false;
    }
}
