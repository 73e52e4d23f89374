/*
 * One list and one set of picked ids serve five jobs, chosen by boolean extras. In the member
 * modes, onCreate first fetches the group's members and records their ids. Delete mode then lists
 * those members, while add mode goes on to fetch friends minus the members. Create and share modes
 * fetch friends directly. Row taps toggle ids in mPicked, and the header text button shows the
 * count and is enabled only while something is picked. Its click either shares at once or starts
 * the create, add or delete request. Every network step runs through BaseActivity's request,
 * doInBackground and onSuccess, keyed by the request codes below.
 */
package com.valvatro.second.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.db.Friend;
import com.valvatro.second.message.ShareGoodMessage;
import com.valvatro.second.secondui.activity.group.SecondGroupListActivity;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.AddGroupMemberResponse;
import com.valvatro.second.server.response.CreateGroupResponse;
import com.valvatro.second.server.response.DeleteGroupMemberResponse;
import com.valvatro.second.server.response.GetGroupMemberResponse;
import com.valvatro.second.server.response.UserRelationshipResponse;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.server.widget.SelectableRoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Picks people, for one of these jobs (chosen by the extras):
 * - "createGroup": start a group chat with the picked friends (group/create);
 * - "isAddGroupMember" (with "GroupId", "isOpen", "createdId", "memberListSize"): add friends who
 *   are not members yet; returns 101 with "newAddMember" (and "inivteInfo" when the owner must
 *   approve);
 * - "isDeleteGroupMember" (with "GroupId"): remove members; returns RESULT_OK with "deleteMember";
 * - "share" (media: "shareContent" is {url, duration}) or "shareGood" ("shareType" 2 poster,
 *   3 text, else a goods or shop card): forward to the picked friends, or to a group picked through
 *   SecondGroupListActivity.
 */
public class SelectFriendsActivity extends BaseActivity {

    /**
     * Request codes for request(), doInBackground and onSuccess; PICK_GROUP instead is the
     * startActivityForResult code for the group picker.
     */
    private static final int GET_FRIENDS = 10;
    private static final int GET_MEMBERS = 11;
    private static final int CREATE_GROUP = 12;
    private static final int ADD_MEMBERS = 13;
    private static final int DELETE_MEMBERS = 14;
    private static final int PICK_GROUP = 20;
    /** Above this many members an invite waits for the invitee (GroupDetailActivity's limit). */
    private static final int MAX_MEMBER_COUNT = 50;
    /** How many picked names the new group's name lists. */
    private static final int NAMES_IN_GROUP_NAME = 3;

    /**
     * Mode flags. The title checks share first, then add, then delete, with create as the
     * fallback; the confirm click follows the same order.
     */
    private boolean isCreateGroup;
    private boolean isAddGroupMember;
    private boolean isDeleteGroupMember;
    private boolean isShare;
    private boolean isShareGood;
    private String shareType;
    private String shareContent;
    private String groupId;
    private String createdId;
    /**
     * A value of 1 makes mustBeApproved true for anyone other than createdId.
     */
    private int isOpen;
    private int memberListSize;
    /**
     * Own user id from the "config" preferences. It is compared with createdId and skipped in the
     * member list.
     */
    private String mCurrentUser;

    /**
     * The rows on screen, either friends or members; list positions index into this list.
     */
    private final List<Friend> mCandidates = new ArrayList<>();
    /**
     * Picks are kept by user id, so tapping a row twice unpicks it and picks survive a refill of
     * mCandidates.
     */
    private final Set<String> mPicked = new HashSet<>();
    /**
     * Ids of the group's members. It is filled only in member modes, so in other modes no friend
     * is excluded.
     */
    private final Set<String> mMemberIds = new HashSet<>();
    private final List<GetGroupMemberResponse.ResultBean> mMembers = new ArrayList<>();
    private final List<Friend> mFriends = new ArrayList<>();
    private PickAdapter mAdapter;
    private TextView mEmpty;
    /**
     * Built on the UI thread in the confirm click, before CREATE_GROUP runs, so doInBackground can
     * read it.
     */
    private String mNewGroupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friends);
        Intent intent = getIntent();
        isCreateGroup = intent.getBooleanExtra("createGroup", false);
        isAddGroupMember = intent.getBooleanExtra("isAddGroupMember", false);
        isDeleteGroupMember = intent.getBooleanExtra("isDeleteGroupMember", false);
        isShare = intent.getBooleanExtra("share", false);
        isShareGood = intent.getBooleanExtra("shareGood", false);
        shareType = intent.getStringExtra("shareType");
        shareContent = intent.getStringExtra("shareContent");
        groupId = intent.getStringExtra("GroupId");
        createdId = intent.getStringExtra("createdId");
        isOpen = intent.getIntExtra("isOpen", 0);
        memberListSize = intent.getIntExtra("memberListSize", 0);
        mCurrentUser = getSharedPreferences("config", MODE_PRIVATE).getString("userid", "");

        if (isShare || isShareGood) {
            setTitle("选择好友");
        } else if (isAddGroupMember) {
            setTitle("添加群成员");
        } else if (isDeleteGroupMember) {
            setTitle("删除群成员");
        } else {
            setTitle("发起群聊");
        }
        // The header's image button is replaced by the text button that acts as confirm.
        mBtnRight.setVisibility(View.GONE);
        mHeadRightText.setVisibility(View.VISIBLE);
        updateConfirm();

        mEmpty = (TextView) findViewById(R.id.select_empty);
        View groupRow = findViewById(R.id.select_group_row);
        groupRow.setVisibility(isShare || isShareGood ? View.VISIBLE : View.GONE);
        groupRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickGroup();
            }
        });
        ListView listView = (ListView) findViewById(R.id.select_list);
        mAdapter = new PickAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set.remove returns false when the id was absent, so the id is added instead.
                String userId = mCandidates.get(position).getUserId();
                if (!mPicked.remove(userId)) {
                    mPicked.add(userId);
                }
                mAdapter.notifyDataSetChanged();
                updateConfirm();
            }
        });

        // The loading dialog stays up until the first result arrives; onSuccess dismisses it.
        LoadDialog.show(mContext);
        // Adding and removing members need the group's members first; the friends come after.
        request(isAddGroupMember || isDeleteGroupMember ? GET_MEMBERS : GET_FRIENDS);
    }

    private void updateConfirm() {
        String text = isShare || isShareGood ? "发送" : "确定";
        // For example, two picks in share mode show "发送(2)"; with no picks the plain text shows
        // and the button is disabled.
        mHeadRightText.setText(mPicked.isEmpty() ? text : text + "(" + mPicked.size() + ")");
        mHeadRightText.setEnabled(!mPicked.isEmpty());
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case GET_FRIENDS:
                return action.getAllUserRelationship();
            case GET_MEMBERS:
                return action.getGroupMember(groupId);
            case CREATE_GROUP:
                // A copy of the picked ids is handed to createGroup.
                List<String> ids = new ArrayList<>(pickedIds());
                return action.createGroup(mNewGroupName, ids);
            case ADD_MEMBERS:
                // The same check picks the invite call here and the toast text in onSuccess.
                if (mustBeApproved()) {
                    return action.newGroupMember(groupId, pickedIds(), String.valueOf(memberListSize));
                }
                return action.addGroupMember(groupId, pickedIds());
            case DELETE_MEMBERS:
                return action.deleGroupMember(groupId, pickedIds());
        }
        return super.doInBackground(requestCode, id);
    }

    /** A member who is not the owner of an approval group, or a large group, only invites. */
    private boolean mustBeApproved() {
        // Examples: isOpen 1 with the current user not the creator gives an invite; 51 members
        // gives an invite whoever adds; the creator adding to a 30-member group adds directly.
        return (isOpen == 1 && !mCurrentUser.equals(createdId)) || memberListSize > MAX_MEMBER_COUNT;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed at the top of every branch. The member fetch in add mode shows the dialog
        // again before the friends request.
        LoadDialog.dismiss(mContext);
        switch (requestCode) {
            case GET_FRIENDS:
                onFriends((UserRelationshipResponse) result);
                break;
            case GET_MEMBERS:
                GetGroupMemberResponse members = (GetGroupMemberResponse) result;
                // On failure the list stays empty.
                if (members == null || members.getCode() != 200 || members.getResult() == null) {
                    showMsg("获取群成员失败");
                    return;
                }
                mMembers.clear();
                for (GetGroupMemberResponse.ResultBean m : members.getResult()) {
                    // Members without a user are left out, so later getUser() calls on mMembers
                    // never return null.
                    if (m.getUser() != null) {
                        mMembers.add(m);
                        mMemberIds.add(m.getUser().getId());
                    }
                }
                // Delete mode lists members at once; add mode still needs the friends, minus these
                // ids.
                if (isDeleteGroupMember) {
                    showMembers();
                } else {
                    LoadDialog.show(mContext);
                    request(GET_FRIENDS);
                }
                break;
            case CREATE_GROUP:
                CreateGroupResponse created = (CreateGroupResponse) result;
                if (created == null || created.getCode() != 200 || created.getResult() == null) {
                    showMsg("创建群组失败");
                    return;
                }
                String newId = created.getResult().getId();
                // The new group is stored locally with oneself as creator, an empty portrait and
                // the value 1. The broadcast lets group lists refresh, and the chat is opened
                // before this screen closes.
                SecondUserInfoManger.getInstance().putGroupToDB(new SecondGroupEntity(newId, mCurrentUser, mNewGroupName, "", 1));
                BroadcastManager.getInstance(mContext).sendBroadcast("GROUP_LIST_UPDATE");
                RongIM.getInstance().startGroupChat(this, newId, mNewGroupName);
                finish();
                break;
            case ADD_MEMBERS:
                AddGroupMemberResponse added = (AddGroupMemberResponse) result;
                if (added == null || added.getCode() != 200) {
                    showMsg("添加群成员失败");
                    return;
                }
                Intent data = new Intent();
                // The picked friends are returned as Friend objects. "inivteInfo" is added only
                // when the response has a result.
                data.putExtra("newAddMember", pickedFriends());
                if (added.getResult() != null) {
                    data.putExtra("inivteInfo", added.getResult());
                }
                showMsg(mustBeApproved() ? "邀请已发出，等待群主审核" : "添加成功");
                // Result code 101 signals an add, as opposed to RESULT_OK for a delete.
                setResult(101, data);
                finish();
                break;
            case DELETE_MEMBERS:
                DeleteGroupMemberResponse deleted = (DeleteGroupMemberResponse) result;
                if (deleted == null || deleted.getCode() != 200) {
                    showMsg("删除群成员失败");
                    return;
                }
                ArrayList<GetGroupMemberResponse.ResultBean> removed = new ArrayList<>();
                // The removed members are returned in member order, matched against the picked
                // ids.
                for (GetGroupMemberResponse.ResultBean m : mMembers) {
                    if (mPicked.contains(m.getUser().getId())) {
                        removed.add(m);
                    }
                }
                Intent out = new Intent();
                out.putExtra("deleteMember", removed);
                setResult(RESULT_OK, out);
                finish();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        super.onFailure(requestCode, state, result);
    }

    /** The friends (status 20), less the group's members when adding members. */
    private void onFriends(UserRelationshipResponse response) {
        if (response == null || response.getCode() != 200) {
            showMsg("获取好友失败");
            return;
        }
        mFriends.clear();
        if (response.getResult() != null) {
            for (UserRelationshipResponse.ResultBean r : response.getResult()) {
                UserRelationshipResponse.ResultBean.UserBean u = r.getUser();
                // Entries without a user are skipped, as are group members in add mode.
                if (r.getStatus() != 20 || u == null || mMemberIds.contains(u.getId())) {
                    continue;
                }
                // A null portrait becomes "" for Uri.parse, and the relationship's display name is
                // kept as the remark.
                mFriends.add(new Friend(u.getId(), u.getNickname(),
                        Uri.parse(u.getPortraitUri() == null ? "" : u.getPortraitUri()), r.getDisplayName()));
            }
        }
        mCandidates.clear();
        mCandidates.addAll(mFriends);
        mAdapter.notifyDataSetChanged();
        mEmpty.setVisibility(mCandidates.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The members but oneself, for removal. */
    private void showMembers() {
        mCandidates.clear();
        for (GetGroupMemberResponse.ResultBean m : mMembers) {
            GetGroupMemberResponse.ResultBean.UserBean u = m.getUser();
            // One's own entry is skipped, so the user cannot pick themselves for removal.
            if (u.getId().equals(mCurrentUser)) {
                continue;
            }
            // The name shown prefers one's friendship remark for that member over the member's
            // group display name.
            String displayName = !TextUtils.isEmpty(m.getFriendshipDisplayName()) ? m.getFriendshipDisplayName() : m.getDisplayName();
            mCandidates.add(new Friend(u.getId(), u.getNickname(),
                    Uri.parse(u.getPortraitUri() == null ? "" : u.getPortraitUri()), displayName));
        }
        mAdapter.notifyDataSetChanged();
        mEmpty.setVisibility(mCandidates.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHeadRightTxtOnClick(View v) {
        // The header button is already disabled with no picks; this guard repeats the check.
        if (mPicked.isEmpty()) {
            showMsg("请至少选择一位好友");
            return;
        }
        if (isShare || isShareGood) {
            // Picked friends are reached through private conversations; groups go through
            // pickGroup instead.
            share(Conversation.ConversationType.PRIVATE, pickedIds());
            return;
        }
        LoadDialog.show(mContext);
        if (isAddGroupMember) {
            request(ADD_MEMBERS);
        } else if (isDeleteGroupMember) {
            request(DELETE_MEMBERS);
        } else {
            mNewGroupName = groupName();
            request(CREATE_GROUP);
        }
    }

    /** My nickname and the first picked names, e.g. "小明、小红、小刚". */
    private String groupName() {
        // Starts with one's own nickname. The separator is added only when the builder is
        // non-empty, so an empty nickname gives no leading "、".
        StringBuilder name = new StringBuilder(getSharedPreferences("config", MODE_PRIVATE).getString("loginnickname", ""));
        int n = 0;
        for (Friend f : pickedFriends()) {
            // n++ == 3 breaks on the fourth pick, so at most three names follow. For example, own
            // nickname "A" with picks B, C, D and E gives "A、B、C、D".
            if (n++ == NAMES_IN_GROUP_NAME) {
                break;
            }
            if (name.length() > 0) {
                name.append("、");
            }
            name.append(showName(f));
        }
        return name.toString();
    }

    /**
     * The order follows mCandidates, not the order of the taps; a picked id missing from
     * mCandidates is dropped.
     */
    private ArrayList<String> pickedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Friend f : mCandidates) {
            if (mPicked.contains(f.getUserId())) {
                ids.add(f.getUserId());
            }
        }
        return ids;
    }

    private ArrayList<Friend> pickedFriends() {
        ArrayList<Friend> picked = new ArrayList<>();
        for (Friend f : mCandidates) {
            if (mPicked.contains(f.getUserId())) {
                picked.add(f);
            }
        }
        return picked;
    }

    private static String showName(Friend f) {
        // The remark is shown when the friend has one, otherwise the nickname.
        return f.isExitsDisplayName() ? f.getDisplayName() : f.getName();
    }

    /**
     * Media picks a group through SecondGroupListActivity's "share" result; goods, posters and text
     * are sent by SecondGroupListActivity itself.
     */
    private void pickGroup() {
        Intent intent = new Intent(this, SecondGroupListActivity.class);
        // For media, this screen waits for the chosen group's id. For the other kinds,
        // SecondGroupListActivity receives the content and does the sending, and this screen
        // closes immediately.
        if (isShare) {
            intent.putExtra("share", true);
            startActivityForResult(intent, PICK_GROUP);
        } else {
            intent.putExtra("shareGood", true);
            intent.putExtra("shareType", shareType);
            intent.putExtra("shareContent", shareContent);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with a non-empty "id" shares; a cancel leaves this screen open.
        if (requestCode == PICK_GROUP && resultCode == RESULT_OK && data != null) {
            String id = data.getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                List<String> ids = new ArrayList<>();
                ids.add(id);
                share(Conversation.ConversationType.GROUP, ids);
            }
        }
    }

    private void share(Conversation.ConversationType type, List<String> targetIds) {
        // With no content nothing is sent and the screen stays open.
        if (TextUtils.isEmpty(shareContent)) {
            showMsg("没有可分享的内容");
            return;
        }
        // Media uses CommonManager.share; shareType "2" sends a poster, "3" sends text, and any
        // other value, including null, sends goods.
        if (isShare) {
            CommonManager.share(this, type, targetIds, shareContent);
        } else if ("2".equals(shareType)) {
            CommonManager.senSharePoster(this, type, targetIds, shareContent);
        } else if ("3".equals(shareType)) {
            CommonManager.sendText(type, targetIds, shareContent);
        } else {
            // Goods cards are built and sent one target at a time.
            for (String targetId : targetIds) {
                sendGoods(type, targetId);
            }
        }
        // The toast and finish happen right after the sends are started, without waiting for any
        // send callback.
        showMsg("已发送");
        finish();
    }

    /**
     * A goods card ("id" in the content) or a shop card ("shopId"), with the referrers worked out
     * as SecondGroupListActivity does for groups.
     */
    private void sendGoods(Conversation.ConversationType type, String targetId) {
        try {
            JSONObject json = new JSONObject(shareContent);
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            String userid = sp.getString("userid", "");
            // Referrer example: if pid1 is "u1" and one's own id is "u2", the card carries userid
            // "u2" and pid2 "u1". If pid1 equals one's own id, userid keeps that id and pid2 stays
            // as in the JSON. An empty pid1 leaves both unchanged.
            String pid1 = json.optString("pid1");
            String pid2 = json.optString("pid2");
            if (!TextUtils.isEmpty(pid1)) {
                if (!pid1.equals(userid)) {
                    pid2 = pid1;
                } else {
                    userid = pid1;
                }
            }
            ShareGoodMessage content;
            String push;
            String goodId = json.optString("id");
            // A goods "id" takes precedence over "shopId"; with neither, nothing is sent to this
            // target.
            if (!TextUtils.isEmpty(goodId)) {
                content = new ShareGoodMessage(json.optString("name"), json.optString("description"),
                        json.optString("image"), json.optString("price"), goodId, shareType, userid, pid2);
                push = "给您分享了一条商品链接";
            } else if (!TextUtils.isEmpty(json.optString("shopId"))) {
                // A shop card uses "logo" as its image, an empty price and "shopId" as its id.
                content = new ShareGoodMessage(json.optString("name"), json.optString("description"),
                        json.optString("logo"), "", json.optString("shopId"), shareType, userid, pid2);
                push = "给您分享了一条店铺链接";
            } else {
                return;
            }
            // The push text is one's nickname followed by the phrase. The callbacks are empty, so
            // the send outcome is not reported.
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, content),
                    sp.getString("loginnickname", "") + push, "附加字段", new IRongCallback.ISendMessageCallback() {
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
        } catch (JSONException e) {
            // Malformed JSON sends nothing to this target.
            e.printStackTrace();
        }
    }

    private class PickAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCandidates.size();
        }

        @Override
        public Friend getItem(int position) {
            return mCandidates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so the name, check state and avatar are all set again on
            // every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_friend, parent, false);
            }
            // The check box mirrors mPicked; picking itself happens in the list's item click.
            Friend f = mCandidates.get(position);
            ((TextView) convertView.findViewById(R.id.select_name)).setText(showName(f));
            ((CheckBox) convertView.findViewById(R.id.select_check)).setChecked(mPicked.contains(f.getUserId()));
            ImageLoaderManager.getInstance().displayAvatar(f.getPortraitUri(),
                    (SelectableRoundedImageView) convertView.findViewById(R.id.select_portrait));
            return convertView;
        }
    }
}
