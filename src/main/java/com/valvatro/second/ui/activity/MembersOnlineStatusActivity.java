/*
 * Shows the members of one group with each one's online state, online members first. onCreate
 * reads the group id from the "targetId" extra and fetches the member list in the background.
 * onSuccess keeps the members that have a user id and sends one online-status query per member to
 * the IM client. Each answer or error records the member in status and calls sortAndShow, which
 * moves online members ahead and redraws, so the list settles as answers arrive. StatusAdapter
 * reads members and status directly, and every change to either is followed by
 * notifyDataSetChanged.
 */
package com.valvatro.second.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGroupMemberResponse;
import com.valvatro.second.server.widget.LoadDialog;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserOnlineStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员在线状态: the members of the group "targetId", each with whether the IM reports him
 * online (on which platform) or offline; the online ones are listed first.
 */
public class MembersOnlineStatusActivity extends BaseActivity {

    /**
     * Request code handed to request() and matched in doInBackground and onSuccess to tell this
     * fetch apart.
     */
    private static final int GET_MEMBERS = 132;

    private String groupId;
    /**
     * Members in display order; sortAndShow reorders it in place after every status answer, and
     * the adapter indexes it by row position.
     */
    private final List<GetGroupMemberResponse.ResultBean> members = new ArrayList<>();
    /** The platform a member is online on, by user id; absent while unknown, null when offline. */
    private final Map<String, UserOnlineStatusInfo.PlatformInfo> status = new HashMap<>();
    private StatusAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_online_status);
        setTitle("群成员在线状态");
        groupId = getIntent().getStringExtra("targetId");
        adapter = new StatusAdapter();
        ((ListView) findViewById(R.id.lv_member_status)).setAdapter(adapter);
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
        if (requestCode != GET_MEMBERS) {
            return;
        }
        LoadDialog.dismiss(mContext);
        GetGroupMemberResponse response = (GetGroupMemberResponse) result;
        // A null body, a code other than 200 or a missing result all count as failure, and the
        // list keeps what it had.
        if (response == null || response.getCode() != 200 || response.getResult() == null) {
            showMsg("获取群成员数据失败");
            return;
        }
        members.clear();
        for (GetGroupMemberResponse.ResultBean bean : response.getResult()) {
            // Members without a user or with an empty id are dropped, because the id is the key in
            // status and getView dereferences getUser().
            if (bean.getUser() != null && !TextUtils.isEmpty(bean.getUser().getId())) {
                members.add(bean);
                // Queries go out as members are added; each reply re-sorts the whole list, so rows
                // can move while replies come in.
                queryStatus(bean.getUser().getId());
            }
        }
        // At first the rows are in server order with blank status text, until the first answer
        // triggers sortAndShow.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        super.onFailure(requestCode, state, result);
        showMsg("获取群成员数据失败");
    }

    private void queryStatus(final String userId) {
        RongIMClient.getInstance().getUserOnlineStatus(userId, new IRongCallback.IGetUserOnlineStatusCallback() {
            @Override
            public void onSuccess(ArrayList<UserOnlineStatusInfo> list) {
                // Of several platforms the highest one is shown, as on the profile screen.
                UserOnlineStatusInfo best = null;
                if (list != null) {
                    for (UserOnlineStatusInfo info : list) {
                        // Entries with service status 0 are skipped, and among the rest the larger
                        // platform value wins: with values 2 and 4, the entry with 4 is kept. If
                        // no entry is left, best stays null and the member counts as offline.
                        if (info.getServiceStatus() != 0 && (best == null
                                || info.getPlatform().getValue() > best.getPlatform().getValue())) {
                            best = info;
                        }
                    }
                }
                // An entry is written even for offline, as a null value, which is how getView
                // tells offline apart from not yet answered.
                status.put(userId, best == null ? null : best.getPlatform());
                sortAndShow();
            }

            @Override
            public void onError(int errorCode) {
                // A failed query is shown as offline rather than left blank.
                status.put(userId, null);
                sortAndShow();
            }
        });
    }

    private boolean online(String userId) {
        // Members with no entry yet and members with a null entry both count as not online.
        return status.get(userId) != null;
    }

    /**
     * A stable partition: two passes keep the current order within each group, so [A offline, B
     * online, C unanswered, D online] becomes [B, D, A, C]. It builds a new list and then refills
     * members, so the adapter keeps the same backing list.
     */
    private void sortAndShow() {
        List<GetGroupMemberResponse.ResultBean> sorted = new ArrayList<>();
        for (GetGroupMemberResponse.ResultBean bean : members) {
            if (online(bean.getUser().getId())) {
                sorted.add(bean);
            }
        }
        for (GetGroupMemberResponse.ResultBean bean : members) {
            if (!online(bean.getUser().getId())) {
                sorted.add(bean);
            }
        }
        members.clear();
        members.addAll(sorted);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns the recorded platform into the status label. Null means offline, and a platform other
     * than the four listed still reads as plain online.
     */
    static String statusText(UserOnlineStatusInfo.PlatformInfo platform) {
        if (platform == null) {
            return "离线";
        }
        switch (platform) {
            case Platform_Android:
                return "Android 在线";
            case Platform_iOS:
                return "iPhone 在线";
            case Platform_Web:
                return "Web 在线";
            case Platform_PC:
                return "电脑在线";
            default:
                return "在线";
        }
    }

    private class StatusAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_member_online_status, parent, false);
            }
            GetGroupMemberResponse.ResultBean bean = members.get(position);
            String userId = bean.getUser().getId();
            ((TextView) convertView.findViewById(R.id.tv_member_name)).setText(TotalGroupMemberActivity.shownName(bean));
            TextView state = (TextView) convertView.findViewById(R.id.tv_member_status);
            // No entry yet, so the text stays blank until the query answers.
            if (!status.containsKey(userId)) {
                state.setText("");
            } else {
                state.setText(statusText(status.get(userId)));
                // Green for online, grey for offline.
                state.setTextColor(online(userId) ? Color.parseColor("#60E23F") : Color.parseColor("#666666"));
            }
            ImageLoaderManager.getInstance().displayAvatar(bean.getUser().getPortraitUri(),
                    (ImageView) convertView.findViewById(R.id.iv_member_head));
            return convertView;
        }
    }
}
