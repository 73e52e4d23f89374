/*
 * Lists every member of one group in a grid, narrowed by a search box. onCreate reads the group
 * id, shop id and ownership flag from the intent and starts the member request. onSuccess keeps
 * the members that have a user id and then calls filter. filter copies the matching ones into the
 * list the adapter draws. Tapping an avatar builds a Friend and opens UserDetailActivity with
 * extras that depend on the member's role and on isCreated.
 */
package com.valvatro.second.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGroupMemberResponse;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.server.widget.SelectableRoundedImageView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部群成员: every member of the group "targetId", filtered by what is typed in the search box.
 * A tap opens the member's profile the way the group settings grid does: the owner (role 1) as the
 * shop's creator ("shop_id", type 4), and with the group id only when I own the group
 * ("isCreated").
 */
public class TotalGroupMemberActivity extends BaseActivity {

    /**
     * Request code that selects the member fetch in doInBackground and onSuccess.
     */
    private static final int GET_MEMBERS = 131;

    private String groupId;
    private int shopId;
    private boolean isCreated;
    /**
     * Every usable member from the last response; it is refilled only in onSuccess.
     */
    private final List<GetGroupMemberResponse.ResultBean> members = new ArrayList<>();
    /**
     * The filtered subset the adapter reads. Every change to it is followed by
     * notifyDataSetChanged.
     */
    private final List<GetGroupMemberResponse.ResultBean> shown = new ArrayList<>();
    private MemberAdapter adapter;
    private EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_group_member);
        setTitle("全部群成员");
        groupId = getIntent().getStringExtra("targetId");
        // If the extra is absent, -1 is forwarded as "shop_id" when the owner is opened.
        shopId = getIntent().getIntExtra("shop_id", -1);
        isCreated = getIntent().getBooleanExtra("isCreated", false);
        search = (EditText) findViewById(R.id.et_member_search);
        GridView grid = (GridView) findViewById(R.id.gv_total_member);
        adapter = new MemberAdapter(this);
        grid.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on every edit, using the trimmed text.
                filter(s.toString().trim());
            }
        });
        // The dialog stays up until onSuccess or onFailure dismisses it.
        LoadDialog.show(mContext);
        request(GET_MEMBERS);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == GET_MEMBERS) {
            return action.getGroupMember(groupId);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Other request codes return here without touching the dialog.
        if (requestCode != GET_MEMBERS) {
            return;
        }
        LoadDialog.dismiss(mContext);
        GetGroupMemberResponse response = (GetGroupMemberResponse) result;
        // Only code 200 with a non-null result list counts as success.
        if (response == null || response.getCode() != 200 || response.getResult() == null) {
            showMsg("获取群成员数据失败");
            return;
        }
        members.clear();
        for (GetGroupMemberResponse.ResultBean bean : response.getResult()) {
            // Entries without a user or user id are dropped. Later code calls getUser().getId()
            // and getNickname() without null checks.
            if (bean.getUser() != null && !TextUtils.isEmpty(bean.getUser().getId())) {
                members.add(bean);
            }
        }
        // The title counts every kept member, not just the filtered ones.
        setTitle("全部群成员(" + members.size() + ")");
        // Reapplies anything typed while the list was loading.
        filter(search.getText().toString().trim());
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        super.onFailure(requestCode, state, result);
        showMsg("获取群成员数据失败");
    }

    /** The name a member shows: my remark for him, else his name in the group, else his nickname. */
    static String shownName(GetGroupMemberResponse.ResultBean bean) {
        if (!TextUtils.isEmpty(bean.getFriendshipDisplayName())) {
            return bean.getFriendshipDisplayName();
        }
        if (!TextUtils.isEmpty(bean.getDisplayName())) {
            return bean.getDisplayName();
        }
        // This can be null if the nickname is null; filter checks for that.
        return bean.getUser().getNickname();
    }

    private void filter(String keyword) {
        shown.clear();
        for (GetGroupMemberResponse.ResultBean bean : members) {
            String name = shownName(bean);
            // An empty keyword keeps everyone. Otherwise the shown name or the nickname must
            // contain the keyword, case-sensitively, so "an" does not match "Ann".
            if (TextUtils.isEmpty(keyword) || (name != null && name.contains(keyword))
                    || (bean.getUser().getNickname() != null && bean.getUser().getNickname().contains(keyword))) {
                shown.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void openMember(GetGroupMemberResponse.ResultBean data) {
        // Role 3 members are shown but open nothing, as in the group settings grid.
        if (data.getRole() == 3) {
            return;
        }
        // A null portrait becomes an empty Uri rather than failing in Uri.parse.
        String portrait = data.getUser().getPortraitUri();
        Friend friend = new Friend(data.getUser().getId(), data.getUser().getNickname(),
                Uri.parse(portrait == null ? "" : portrait), data.getFriendshipDisplayName());
        Intent intent = new Intent(mContext, UserDetailActivity.class);
        intent.putExtra("friend", friend);
        intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
        // The owner opens as the shop creator, carrying the shop id and the shop-portrait type.
        if (data.getRole() == 1) {
            intent.putExtra("isCreator", true);
            intent.putExtra("shop_id", shopId);
            intent.putExtra("type", UserDetailActivity.CLICK_SHOW_SHOP_USER_PORTRAIT);
        }
        // The group id is passed only when the current user created the group.
        if (isCreated) {
            intent.putExtra("group_id", groupId);
        }
        startActivity(intent);
    }

    /**
     * Draws the shown list with the group-settings grid item layout.
     */
    private class MemberAdapter extends BaseAdapter {
        private final Context context;

        MemberAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled view is rebound fully below, so no stale row data remains.
                convertView = LayoutInflater.from(context).inflate(R.layout.social_chatsetting_gridview_item, parent, false);
            }
            final GetGroupMemberResponse.ResultBean data = shown.get(position);
            SelectableRoundedImageView avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_avatar);
            TextView name = (TextView) convertView.findViewById(R.id.tv_username);
            ImageView badge = (ImageView) convertView.findViewById(R.id.badge_delete);
            // This grid never offers deletion, so the delete badge is always hidden.
            badge.setVisibility(View.GONE);
            name.setText(shownName(data));
            ImageLoaderManager.getInstance().displayAvatar(data.getUser().getPortraitUri(), avatar);
            // The listener is set on every bind, so a recycled view opens the member of its
            // current position.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMember(data);
                }
            });
            return convertView;
        }
    }
}
