/*
 * Lists the current user's friend relationships fetched from the server and lets the user accept
 * incoming requests. getFriends loads every relationship in the background, drops statuses 31 and
 * 32, moves status-11 entries to the top, and refills the shared datas list that FriendAdapter
 * draws. Tapping a row opens UserDetailActivity for that person. Tapping its agree button runs
 * agreeFriendRequest, which on a 200 reply broadcasts "update_friend" and "update_red_dot", caches
 * the user locally, reloads the list and sends a greeting message. A receiver for "update_friend"
 * is registered in onActivityCreated and removed in onDestroy, so any such broadcast also reloads
 * the list.
 */
package com.valvatro.second.secondui.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.entity.SecondUserEntity;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.AgreeFriendsResponse;
import com.valvatro.second.server.response.UserRelationshipResponse;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.UserDetailActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewFriendFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same list. getFriends clears and refills it in place rather
     * than replacing it, then calls notifyDataSetChanged, so the list should not be reassigned.
     */
    private List<UserRelationshipResponse.ResultBean> datas = new ArrayList<>();
    private FriendAdapter adapter;

    public static NewFriendFragment newInstance() {
        NewFriendFragment fragment = new NewFriendFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain a RecyclerView with id recyclerview, which onActivityCreated
        // looks up.
        return inflater.inflate(R.layout.fragment_my_publish, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = getView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FriendAdapter(datas);
        adapter.bindToRecyclerView(recyclerView);

        // attachListener sets listeners on adapter, so it has to run after the adapter is created
        // and bound above.
        attachListener();
        getFriends();

        // Any "update_friend" broadcast reloads the list from the server. onDestroy removes the
        // receiver by the same action name, so the two strings must match.
        BroadcastManager.getInstance(getActivity()).addAction("update_friend", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getFriends();
            }
        });
    }

    @Override
    public void onDestroy() {
        BroadcastManager.getInstance(getActivity()).destroy("update_friend");
        super.onDestroy();
    }

    private void attachListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserRelationshipResponse.ResultBean resultBean = (UserRelationshipResponse.ResultBean) adapter.getItem(position);
                // A null item is skipped and no screen is opened.
                if (resultBean != null) {
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    // The name is the display name unless that is null or empty, in which case the
                    // nickname is used. For example, displayName "" with nickname "abc" gives
                    // "abc". A null portrait URI is passed as null instead of being parsed.
                    intent.putExtra("friend", new Friend(resultBean.getFriendId(), TextUtils.isEmpty(resultBean.getDisplayName()) ? resultBean.getUser().getNickname() : resultBean.getDisplayName(),
                            resultBean.getUser().getPortraitUri() == null ? null : Uri.parse(resultBean.getUser().getPortraitUri())));
                    startActivity(intent);
                }
            }
        });

        // Child clicks arrive only from views registered with addOnClickListener in convert, and
        // convert registers only friend_agree.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.friend_agree:
                        UserRelationshipResponse.ResultBean resultBean = (UserRelationshipResponse.ResultBean) adapter.getItem(position);
                        if (resultBean != null) {
                            agreeFriendRequest(resultBean);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shows the loading dialog and asks the server in the background to accept the request from
     * this entry's friend id. Both the success and failure callbacks dismiss the dialog first.
     */
    private void agreeFriendRequest(final UserRelationshipResponse.ResultBean resultBean) {
        LoadDialog.show(getContext());
        AsyncTaskManager.getInstance(getContext()).request(13105, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).agreeFriends(resultBean.getFriendId());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                AgreeFriendsResponse agreeFriendsResponse = (AgreeFriendsResponse) result;
                // Any code other than 200 only closes the dialog. No message is shown and the list
                // is not changed.
                if (agreeFriendsResponse.getCode() == 200) {
                    BroadcastManager.getInstance(getContext()).sendBroadcast("update_friend");
                    BroadcastManager.getInstance(getContext()).sendBroadcast("update_red_dot");

                    //保存好友信息到自己本地缓存
                    SecondUserEntity userEntity = new SecondUserEntity(resultBean.getFriendId(), resultBean.getUser().getNickname(), resultBean.getDisplayName(), resultBean.getUser().getPortraitUri());
                    // Caches the friend's id, nickname, display name and portrait so they are
                    // available locally.
                    SecondUserInfoManger.getInstance().putUserToDB(userEntity);

                    // Reloads so the accepted row shows its new status text instead of the agree
                    // button.
                    getFriends();

                    TextMessage textMessage = TextMessage.obtain("我们已经是好友啦，快来秒音一下吧");
                    // Sends the greeting as a private message to the new friend. All three
                    // callbacks are empty, so the outcome of the send is not acted on.
                    RongIM.getInstance().sendMessage(Message.obtain(resultBean.getFriendId(), Conversation.ConversationType.PRIVATE, textMessage), null, null, new IRongCallback.ISendMessageCallback() {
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

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getContext());
                showMsg("添加好友失败，请稍后再试");
            }
        });
    }

    /**
     * Fetches every relationship in the background and, on a 200 reply with a non-empty result,
     * rebuilds datas. A null reply, another code or an empty result leaves the current list as it
     * was.
     */
    public void getFriends() {
        AsyncTaskManager.getInstance(getContext()).request(819, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).getAllUserRelationship();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {

                UserRelationshipResponse response = (UserRelationshipResponse) result;

                if (response != null) {
                    if (response.getCode() == 200) {
                        List<UserRelationshipResponse.ResultBean> list = response.getResult();
                        if (list != null && list.size() > 0) {
                            datas.clear();
                            // The reversal is done in place on the response list. Entries are then
                            // appended, except status 11, which is inserted at index 0. For
                            // example, server order [A(20), B(11), C(11), D(31)] reverses to [D,
                            // C, B, A]. D is dropped, C goes to the front, B goes in ahead of C,
                            // and A is appended, giving [B, C, A].
                            Collections.reverse(list);
                            for (UserRelationshipResponse.ResultBean bean : list) {
                                if (bean.getStatus() == 31 || bean.getStatus() == 32) {
                                    continue;
                                } else if (bean.getStatus() == 11) {
                                    datas.add(0, bean);
                                } else {
                                    datas.add(bean);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            }

            // On failure nothing is shown and the previous list stays on screen.
            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });

    }

    /**
     * Binds one relationship per row of rs_ada_user_ship, showing name, message, avatar and either
     * the agree button or the status text.
     */
    static class FriendAdapter extends BaseQuickAdapter<UserRelationshipResponse.ResultBean, BaseViewHolder> {

        public FriendAdapter(@Nullable List<UserRelationshipResponse.ResultBean> data) {
            super(R.layout.rs_ada_user_ship, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserRelationshipResponse.ResultBean item) {

            // Uses the same name rule as the row click: display name unless empty, otherwise
            // nickname.
            String name = TextUtils.isEmpty(item.getDisplayName()) ? item.getUser().getNickname() : item.getDisplayName();

            helper.setVisible(R.id.ship_message, true);

            helper.setText(R.id.ship_name, name)
                    .setText(R.id.ship_message, item.getMessage())
                    .setText(R.id.ship_state, getStatus(item.getStatus()));

            // Registers the agree button so taps reach onItemChildClick in attachListener.
            helper.addOnClickListener(R.id.friend_agree);

            ImageView user_portrait = helper.getView(R.id.new_header);
            ImageLoaderManager.getInstance().displayAvatar(item.getUser().getPortraitUri(), user_portrait);

            // Both branches set both views because rows are recycled. Otherwise a reused row could
            // keep the previous item's visibility.
            if (item.getStatus() == 11) {
                helper.getView(R.id.friend_agree).setVisibility(View.VISIBLE);
                helper.getView(R.id.ship_state).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.friend_agree).setVisibility(View.GONE);
                helper.getView(R.id.ship_state).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Maps a status code to its label. A code with no case, such as 40, returns the empty
         * string.
         */
        private String getStatus(int status) {
            String stauts = "";

            switch (status) {
                case 31:
                    stauts = "已拉黑";
                    break;
                case 30:
                    stauts = "已删除";
                    break;
                case 11:
                    stauts = "被请求";
                    break;
                case 10:
                    stauts = "已申请";
                    break;
                case 20:
                    stauts = "已添加";
                    break;
                case 32:
                    stauts = "已拉黑(陌生人)";
                    break;
                case 21:
                    stauts = "已忽略";
                    break;
            }
            return stauts;
        }
    }
}
