/*
 * Shows the current user's groups in a searchable list and, depending on the launch extras, hands
 * the tapped group back to the caller, shares a poster or a goods/shop card into it, or opens its
 * chat. onCreate reads the extras and the stored user id, builds the list over the shared `data`
 * list, attaches the search and click listeners, then starts the group fetch. The fetch fills
 * `data`, and the search box narrows `data` into a separate list for the adapter. A tap picks one
 * branch in a fixed order: `isShare`, then `shareType` "2", then `isShareGood` with content,
 * otherwise just opening the chat.
 */
package com.valvatro.second.secondui.activity.group;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.message.ShareGoodMessage;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.util.DeviceManager;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.secondui.view.tone.SearchEditText;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGroupResponse;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondGroupListActivity extends BaseActivity {

    private SearchEditText group_search;
    private RecyclerView list;
    /**
     * Holds every group kept from the fetch. The adapter is built on this same list instance, so
     * `addAll` plus `notifyDataSetChanged` shows new rows. It also stays the source that search
     * filters from.
     */
    private List<GetGroupResponse.ResultBean> data = new ArrayList<>();
    private ShareGroupAdapter shareGroupAdapter;
    private BaseEmptyView emptyView;
    private boolean isShareGood;
    private String shareContent;
    private String shareType;
    private boolean isShare;
    /**
     * Read from the "config" preferences, and "" when nothing is stored. It decides which
     * link-forbidden groups are kept and which rows get the "my group" tag.
     */
    private String mCurrentUser;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_group_list);
        setTitle("我的群");
        // Missing extras leave the strings null and the flags false, which falls through to the
        // plain "open chat" branch on tap.
        shareContent = getIntent().getStringExtra("shareContent");
        isShareGood = getIntent().getBooleanExtra("shareGood", false);
        shareType = getIntent().getStringExtra("shareType");
        isShare = getIntent().getBooleanExtra("share", false);
        mCurrentUser = getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
        initView();
        attachListener();
        // Must run after initView, because it switches the `emptyView` that initView creates.
        getdata();
    }

    private void getdata() {
        // The loading state stays visible until onSuccess or onFailure changes it or rows appear.
        emptyView.setType(BaseEmptyView.TYPE_LOADING);
        AsyncTaskManager.getInstance(this).request(2, new OnDataListener() {

            @Override public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getGroups();
            }

            @Override public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    // The object returned by `action.getGroups()` in doInBackground is cast back
                    // here.
                    GetGroupResponse groupResponse = (GetGroupResponse) result;
                    if (groupResponse.getResult() != null) {
                        List<GetGroupResponse.ResultBean> temp = new ArrayList<>();
                        for (GetGroupResponse.ResultBean resultBean : groupResponse.getResult()) {
                            // A group with a non-zero forbid-link flag is kept only if the current
                            // user created it. For example, flag 1 with creator "u2" and current
                            // user "u1" is dropped, while any group with flag 0 is kept.
                            if (resultBean.getIs_forbid_link() != 0) {
                                String creatorId = resultBean.getCreatorId();
                                //是否是群主
                                if (mCurrentUser.equals(creatorId)) {
                                    temp.add(resultBean);
                                }
                            } else {
                                temp.add(resultBean);
                            }
                        }
                        // New groups are appended to `data` rather than replacing it.
                        data.addAll(temp);
                        shareGroupAdapter.notifyDataSetChanged();
                    }
                }
                // This covers a null result, a null list, and a list where every group was
                // filtered out.
                if (data.size() == 0) {
                    emptyView.setType(BaseEmptyView.TYPE_EMPTY);
                }
            }

            @Override public void onFailure(int requestCode, int state, Object result) {
                // Failure only changes the view when nothing has been loaded. The network-error
                // state is used when there is no connection, and the empty state otherwise.
                if (data.size() == 0) {
                    if (!DeviceManager.hasInternet()) {
                        //检查网络
                        emptyView.setType(BaseEmptyView.TYPE_NET_ERROR);
                    } else {
                        emptyView.setType(BaseEmptyView.TYPE_EMPTY);
                    }
                }
            }
        });
    }

    private void filterData(String keyword) {
        List<GetGroupResponse.ResultBean> tempList = new ArrayList<>();
        // An empty keyword hands the adapter `data` itself again, so the full list is restored.
        if (TextUtils.isEmpty(keyword)) {
            tempList = data;
        } else {
            for (GetGroupResponse.ResultBean resultBean : data) {
                // The match is a plain case-sensitive substring test on the group name. For
                // example, "球" matches "足球群".
                if (resultBean.getName().contains(keyword)) {
                    tempList.add(resultBean);
                }
            }
        }
        shareGroupAdapter.setNewData(tempList);
        // With no matches, a fresh default BaseEmptyView takes over as the adapter's empty view.
        if (tempList.size() == 0) {
            shareGroupAdapter.setEmptyView(new BaseEmptyView(SecondGroupListActivity.this));
        }
    }

    private void attachListener() {
        group_search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                String filterText = s.toString();
                // Filtering runs on every keystroke, not only when editing ends.
                filterData(filterText);
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        shareGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current list, so a position in a filtered
                // list still maps to the right group.
                GetGroupResponse.ResultBean groupBean = (GetGroupResponse.ResultBean) adapter.getItem(position);
                if (groupBean != null) {
                    // In pick mode, only the group id is returned with RESULT_OK and nothing is
                    // sent.
                    if (isShare) {
                        Intent intent = new Intent();
                        String id = groupBean.getId();
                        intent.putExtra("id", id);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if ("2".equals(shareType)) {
                        // The raw `shareContent` goes to the poster share unparsed, and the screen
                        // closes.
                        CommonManager.sharePoster(SecondGroupListActivity.this, Conversation.ConversationType.GROUP, groupBean.getId(), shareContent);
                        finish();
                    } else if (isShareGood && !TextUtils.isEmpty(shareContent)) {
                        /**
                         * 分享商品或店铺
                         */
                        try {
                            // `shareContent` must be a JSON object. If it is malformed, the catch
                            // below skips sending, but the chat is still opened.
                            JSONObject jsonObject = new JSONObject(shareContent);
                            SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                            String userid = sharedPreferences.getString("userid", "");
                            // A non-empty "id" means a goods card. Otherwise a non-empty "shopId"
                            // means a shop card, and if neither is present nothing is sent.
                            // `optString` gives "" for missing keys.
                            String goodId = jsonObject.optString("id");
                            if (!TextUtils.isEmpty(goodId)) {
                                String goodName = jsonObject.optString("name");
                                String description = jsonObject.optString("description");
                                String icon = jsonObject.optString("image");
                                String price = jsonObject.optString("price");
                                String pid1 = jsonObject.optString("pid1");
                                String pid2 = jsonObject.optString("pid2");
                                // When pid1 is set and differs from the user, it replaces pid2.
                                // For example, user "u1", pid1 "u9", pid2 "u5" sends userid "u1"
                                // and pid2 "u9". When pid1 equals the user, both values stay as
                                // they were.
                                if (pid1 != null && !TextUtils.isEmpty(pid1)) {
                                    if (!pid1.equals(userid)) {
                                        pid2 = pid1;
                                    } else {
                                        userid = pid1;
                                    }
                                }
                                ShareGoodMessage shareGoodMessage = new ShareGoodMessage(goodName, description, icon, price, goodId, shareType, userid, pid2);
                                // The message is addressed to the tapped group as a GROUP
                                // conversation.
                                Message obtain = Message.obtain(groupBean.getId(), Conversation.ConversationType.GROUP, shareGoodMessage);
                                String loginnickname = sharedPreferences.getString("loginnickname", "");
                                // The push text uses the stored nickname. The callbacks are empty,
                                // so the send outcome is not acted on and the code below runs
                                // without waiting for it.
                                RongIM.getInstance().sendMessage(obtain, loginnickname + "给您分享了一条商品链接", "附加字段", new IRongCallback.ISendMessageCallback() {
                                    @Override public void onAttached(Message message) {

                                    }

                                    @Override public void onSuccess(Message message) {

                                    }

                                    @Override public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                            } else {
                                String shopId = jsonObject.optString("shopId");
                                if (!TextUtils.isEmpty(shopId)) {
                                    String name = jsonObject.optString("name");
                                    String description = jsonObject.optString("description");
                                    String logo = jsonObject.optString("logo");
                                    String pid1 = jsonObject.optString("pid1");
                                    String pid2 = jsonObject.optString("pid2");
                                    if (pid1 != null && !TextUtils.isEmpty(pid1)) {
                                        if (!pid1.equals(userid)) {
                                            pid2 = pid1;
                                        } else {
                                            userid = pid1;
                                        }
                                    }
                                    // A shop card passes its logo as the image and an empty price.
                                    ShareGoodMessage shareGoodMessage = new ShareGoodMessage(name, description, logo, "", shopId, shareType, userid, pid2);
                                    Message obtain = Message.obtain(groupBean.getId(), Conversation.ConversationType.GROUP, shareGoodMessage);
                                    String loginnickname = sharedPreferences.getString("loginnickname", "");
                                    RongIM.getInstance().sendMessage(obtain, loginnickname + "给您分享了一条店铺链接", "附加字段", new IRongCallback.ISendMessageCallback() {
                                        @Override public void onAttached(Message message) {

                                        }

                                        @Override public void onSuccess(Message message) {

                                        }

                                        @Override public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs for every goods/shop share, whether or not a message was
                        // built. It opens the chat, posts the event and then closes this screen.
                        RongIM.getInstance().startGroupChat(SecondGroupListActivity.this, groupBean.getId(), groupBean.getName());
                        EventBus.getDefault().post(new EventMsg(28));
                        finish();
                    } else {
                        // In plain browsing, the chat opens but this list stays on the back stack.
                        RongIM.getInstance().startGroupChat(SecondGroupListActivity.this, groupBean.getId(), groupBean.getName());
                    }

                }
            }
        });
    }

    private void initView() {
        group_search = (SearchEditText) findViewById(R.id.group_search);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        shareGroupAdapter = new ShareGroupAdapter(data);
        shareGroupAdapter.bindToRecyclerView(list);
        // Kept in a field so that getdata can switch it between loading, empty and network-error
        // states.
        emptyView = new BaseEmptyView(this, R.drawable.ic_no_data_group);
        shareGroupAdapter.setEmptyView(emptyView);
    }

    class ShareGroupAdapter extends BaseQuickAdapter<GetGroupResponse.ResultBean, BaseViewHolder> {

        public ShareGroupAdapter(@Nullable List<GetGroupResponse.ResultBean> data) {
            super(R.layout.group_item_new, data);
        }

        @Override protected void convert(BaseViewHolder helper, GetGroupResponse.ResultBean item) {
            // Member count is shown with a "人" suffix, for example 12 becomes "12人".
            helper.setText(R.id.groupname, item.getName()).setText(R.id.group_count, item.getMemberCount() + "人");
            ImageView groupuri = helper.getView(R.id.groupuri);
            ImageLoaderManager.getInstance().displayGroup(item.getPortraitUri(), groupuri);
            /**商品群**/
            helper.setVisible(R.id.ic_shop, item.getType() == 2);
            // Compared against the stored user id, so rows are untagged when no id is stored.
            helper.setVisible(R.id.tv_my_group_tag, mCurrentUser.equals(item.getCreatorId())); // 是否是我的群
        }
    }
}
