/*
 * Loads all friend relationships, lists them with pending requests first, and lets the user agree
 * to or ignore a pending request. Every change to the list goes through GET_ALL and show(). A
 * row's button stores that row in mSelected, which doInBackground and onSuccess then read for
 * AGREE_FRIENDS or IGNORE_FRIENDS. After an agree, the new friend is stored locally, a greeting is
 * sent, and UPDATE_FRIEND and UPDATE_RED_DOT are broadcast. This screen registers for both actions
 * itself, so those broadcasts are also what reload its list.
 */
package com.valvatro.second.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SealAppContext;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.secondui.entity.SecondUserEntity;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.AgreeFriendsResponse;
import com.valvatro.second.server.response.IgnoreFriendResponse;
import com.valvatro.second.server.response.UserRelationshipResponse;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.adapter.NewFriendListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 新的朋友: the friend requests sent and received (friendship/all), pending ones first. A pending
 * request (status 11) can be agreed or ignored here. Opened from the contacts list and by tapping a
 * contact notification.
 */
public class NewFriendListActivity extends BaseActivity implements NewFriendListAdapter.OnItemButtonClick {

    private static final int GET_ALL = 11;
    private static final int AGREE_FRIENDS = 12;
    private static final int IGNORE_FRIENDS = 13;

    private ListView mListView;
    private TextView mEmptyView;
    private NewFriendListAdapter mAdapter;
    /**
     * The row being agreed to or ignored. It is set by the adapter callbacks just before the
     * request, then read on the background thread and in onSuccess.
     */
    private UserRelationshipResponse.ResultBean mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friendlist);
        setTitle("新的朋友");
        mListView = (ListView) findViewById(R.id.shiplistview);
        mEmptyView = (TextView) findViewById(R.id.isData);
        mAdapter = new NewFriendListAdapter(mContext);
        mAdapter.setOnItemButtonClick(this);
        mListView.setAdapter(mAdapter);
        // The right title button opens friend search.
        setRightText3("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewFriendListActivity.this, SearchFriendActivity.class));
            }
        });
        // A request that arrives while the list is open shows at once.
        BroadcastReceiver reload = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                request(GET_ALL);
            }
        };
        // One receiver serves both actions, and onDestroy removes both.
        BroadcastManager.getInstance(this).addAction(SealAppContext.UPDATE_RED_DOT, reload);
        BroadcastManager.getInstance(this).addAction(SealAppContext.UPDATE_FRIEND, reload);
        LoadDialog.show(mContext);
        request(GET_ALL);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case GET_ALL:
                return action.getAllUserRelationship();
            case AGREE_FRIENDS:
                return action.agreeFriends(mSelected.getFriendId());
            case IGNORE_FRIENDS:
                return action.ignoreFriends(mSelected.getFriendId());
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Every request code is handled here, so the dialog is dismissed first for all of them.
        LoadDialog.dismiss(mContext);
        switch (requestCode) {
            case GET_ALL:
                UserRelationshipResponse response = (UserRelationshipResponse) result;
                // If GET_ALL fails, the list keeps what it already showed.
                if (response != null && response.getCode() == 200) {
                    show(response.getResult());
                }
                break;
            case AGREE_FRIENDS:
                AgreeFriendsResponse agree = (AgreeFriendsResponse) result;
                if (agree != null && agree.getCode() == 200) {
                    showMsg(getString(R.string.agreed_friend));
                    UserRelationshipResponse.ResultBean bean = mSelected;
                    // The new friend is written to the local user store at once, with nickname,
                    // display name and portrait.
                    SecondUserInfoManger.getInstance().putUserToDB(new SecondUserEntity(bean.getFriendId(),
                            bean.getUser().getNickname(), bean.getDisplayName(), bean.getUser().getPortraitUri()));
                    // Marks the SYSTEM conversation with this user as read.
                    RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, bean.getFriendId(), null);
                    // The same greeting the profile screen sends after agreeing.
                    TextMessage textMessage = TextMessage.obtain("我们已经是好友啦，快来秒音一下吧");
                    // Sent with empty callbacks, so the greeting's outcome does not change the
                    // screen.
                    RongIM.getInstance().sendMessage(Message.obtain(bean.getFriendId(), Conversation.ConversationType.PRIVATE, textMessage), null, null, new IRongCallback.ISendMessageCallback() {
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
                    BroadcastManager.getInstance(mContext).sendBroadcast(SealAppContext.UPDATE_FRIEND);
                    BroadcastManager.getInstance(mContext).sendBroadcast(SealAppContext.UPDATE_RED_DOT);
                } else {
                    showMsg("添加好友失败，请稍后再试");
                    // A failed agree reloads the list, so the row shows its current state.
                    request(GET_ALL);
                }
                break;
            case IGNORE_FRIENDS:
                IgnoreFriendResponse ignore = (IgnoreFriendResponse) result;
                if (ignore == null || ignore.getCode() != 200) {
                    showMsg("操作失败，请稍后再试");
                }
                // The broadcast and the reload happen whether or not the ignore succeeded.
                BroadcastManager.getInstance(mContext).sendBroadcast(SealAppContext.UPDATE_RED_DOT);
                request(GET_ALL);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        super.onFailure(requestCode, state, result);
    }

    /**
     * Pending requests (status 11) first, then the rest, newest first. Users black-listed while not
     * friends (32) are left out.
     */
    private void show(List<UserRelationshipResponse.ResultBean> list) {
        List<UserRelationshipResponse.ResultBean> rows = new ArrayList<>();
        if (list != null) {
            for (UserRelationshipResponse.ResultBean bean : list) {
                // Rows without a user are dropped, as are rows with status 32.
                if (bean.getUser() != null && bean.getStatus() != 32) {
                    rows.add(bean);
                }
            }
        }
        Collections.sort(rows, new Comparator<UserRelationshipResponse.ResultBean>() {
            @Override
            public int compare(UserRelationshipResponse.ResultBean a, UserRelationshipResponse.ResultBean b) {
                // Pending rows come before the rest, and within each group the larger updatedAt
                // comes first. Pending rows from times 5 and 9 show 9 then 5, and both come before
                // a non-pending row from time 12.
                boolean pa = a.getStatus() == 11;
                boolean pb = b.getStatus() == 11;
                if (pa != pb) {
                    return pa ? -1 : 1;
                }
                return Long.compare(b.getUpdatedAt(), a.getUpdatedAt());
            }
        });
        // Replaces the adapter's rows, so repeated reloads do not add duplicates.
        mAdapter.removeAll();
        mAdapter.addData(rows);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onButtonClick(int position, View view, int status) {
        // Only pending rows can be agreed to; any other status returns false and sends no request.
        if (status != 11) {
            return false;
        }
        mSelected = mAdapter.getItem(position);
        LoadDialog.show(mContext);
        request(AGREE_FRIENDS);
        return true;
    }

    @Override
    public void onIgnoreFriend(int position) {
        // There is no status check here, so the ignore is sent for whatever row the adapter
        // reports.
        mSelected = mAdapter.getItem(position);
        LoadDialog.show(mContext);
        request(IGNORE_FRIENDS);
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are removed by action name.
        BroadcastManager.getInstance(this).destroy(SealAppContext.UPDATE_RED_DOT);
        BroadcastManager.getInstance(this).destroy(SealAppContext.UPDATE_FRIEND);
        super.onDestroy();
    }
}
