/*
 * Lists shared goods, group-shop and poster links from one conversation, opened from a chat search
 * result. initData reads the conversation from the intent, passes any cached group-member list to
 * the adapter, and starts an asynchronous RongIMClient history query. The query callback converts
 * ShareGoodMessage and SharePosterMessage content into LinkRecordBean rows. A row tap branches on
 * the bean's type string. Types "0" and "1" open ShoppingWebActivity with URLs built from the
 * cached access token and URL-encoded ids. Type "2" hands the parsed poster model to
 * CommonManager.
 */
package com.valvatro.second.secondui.activity.searchchat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.message.ShareGoodMessage;
import com.valvatro.second.message.SharePosterMessage;
import com.valvatro.second.model.SealSearchConversationResult;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.LinkRecordAdapter;
import com.valvatro.second.secondui.bean.GroupMemberInfoRecordsBean;
import com.valvatro.second.secondui.bean.LinkRecordBean;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.ItemDivider;
import com.valvatro.second.secondui.util.Resolution;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkRecordsActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private TextView mNoData;
    private SealSearchConversationResult mResult;
    private int mFlag;
    private int mMatchCount;
    private List<LinkRecordBean> mLinkRecordBeans;
    private LinkRecordAdapter linkRecordAdapter;
    /**
     * Filled only by the sticky EventBus subscriber below and read once in initData. If no list
     * has been delivered by then, the adapter receives null.
     */
    private List<GroupMemberInfoRecordsBean> groupsMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_records);
        setOpenEventBus(true);
        initView();
        initData();
    }

    private void initView() {
        setTitle("链接");
        mRecyclerView = findViewById(R.id.rv_link);
        mNoData = findViewById(R.id.tv_no_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider width is converted from 7 dp to pixels through Resolution, so the gap scales
        // with screen density.
        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(Resolution.getInstance().dp2px(7)).setDividerColor(Color.parseColor("#f4f4f4")));
        mLinkRecordBeans = new ArrayList<>();
        linkRecordAdapter = new LinkRecordAdapter(mLinkRecordBeans);
        // Binds the adapter to the RecyclerView. The bean list passed in is the same instance that
        // getData later fills and passes back through setNewData.
        linkRecordAdapter.bindToRecyclerView(mRecyclerView);
    }

    /**
     * Declared sticky, so EventBus can deliver the most recent posted
     * List<GroupMemberInfoRecordsBean> when this activity registers, even if the event was posted
     * before it was created. Delivery happens on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getGroupsMembers(List<GroupMemberInfoRecordsBean> beans) {
        this.groupsMembers = beans;
    }

    private void initData() {
        Intent intent = getIntent();
        mResult = intent.getParcelableExtra("searchConversationResult");
        mFlag = intent.getIntExtra("flag", -1);
        // Called before getData, so the adapter has whatever member list has arrived up to this
        // point. The value is not pushed to the adapter again if it arrives later.
        linkRecordAdapter.setGroupsMembers(groupsMembers);
        getData();
        linkRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the adapter's own data list, so the position matches what is
                // currently displayed.
                LinkRecordBean linkRecordBean = (LinkRecordBean) adapter.getData().get(position);

                Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                // Type "0" opens a goods detail page. weburl carries the cached token, the good id
                // and both pid values, while weburl1 carries only the id. A type string outside
                // "0", "1" and "2" builds the intent but never starts it.
                if (linkRecordBean.getType().equals("0")) {
                    intent.putExtra("weburl", "https://shop.example/#/details?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&id=" + encodeParam(linkRecordBean.getGoodId()) + "&pidId1=" + encodeParam(linkRecordBean.getPidId1()) + "&pidId2=" + encodeParam(linkRecordBean.getPidId2()));
                    intent.putExtra("weburl1", "http://shop.example/#/details?id=" + encodeParam(linkRecordBean.getGoodId()));
                    mContext.startActivity(intent);
                } else if (linkRecordBean.getType().equals("1")) {
                    // Type "1" uses the good id as the shop_id of a group-shop home page, with the
                    // same token and pid parameters.
                    intent.putExtra("weburl", "https://shop.example/#/groupShop/home?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&shop_id=" + encodeParam(linkRecordBean.getGoodId()) + "&pidId1=" + encodeParam(linkRecordBean.getPidId1()) + "&pidId2=" + encodeParam(linkRecordBean.getPidId2()));
                    intent.putExtra("weburl1", "http://shop.example/#/groupShop/home?shop_id=" + encodeParam(linkRecordBean.getGoodId()));
                    mContext.startActivity(intent);
                } else if (linkRecordBean.getType().equals("2")) {
                    // Poster rows have no web URL here. They depend on the model parsed from the
                    // message JSON, and a missing model produces only an error toast.
                    if (linkRecordBean.getPosterItemModel() != null) {
                        CommonManager.click(view.getContext(), linkRecordBean.getPosterItemModel());
                    } else {
                        NToast.shortToast(view.getContext(), "链接出错");
                    }
                }
            }
        });
    }

    /**
     * Form-encodes any value as UTF-8 after String.valueOf. For example, "a b&c" becomes
     * "a+b%26c", and a null id becomes the literal "null". The catch returns an empty string if
     * the charset name is rejected.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private void getData() {
        Conversation conversation = mResult.getConversation();
        // Requests up to 1000 history messages, filtered to the share-good and share-poster object
        // names.
        RongIMClient.getInstance().getHistoryMessages(conversation.getConversationType(), conversation.getTargetId(),
                Arrays.asList("second:shareGood", "second:sharePoster")
                , 0, 1000, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages != null && messages.size() > 0) {
                            // Unlike the image list, rows keep the order in which the query
                            // returned them.
                            for (Message message : messages) {
                                if (message.getContent() instanceof ShareGoodMessage) {
                                    ShareGoodMessage shareGoodMessage = (ShareGoodMessage) message.getContent();

                                    mLinkRecordBeans.add(new LinkRecordBean(shareGoodMessage.getGoodTitle(), shareGoodMessage.getGoodSubTitle(), shareGoodMessage.getGoodPicUrl(), shareGoodMessage.getGoodPrice(), shareGoodMessage.getGoodId(),
                                            shareGoodMessage.getType(), message.getReceivedTime(), message.getSenderUserId(), shareGoodMessage.getPid1(), shareGoodMessage.getPid2()));
                                } else if (message.getContent() instanceof SharePosterMessage) {
                                    String content = ((SharePosterMessage) message.getContent()).getContent();
                                    if (!TextUtils.isEmpty(content)) {
                                        // Poster content is a JSON string parsed into
                                        // PosterItemModel. Messages with empty content are
                                        // skipped, so no row is added for them.
                                        PosterItemModel itemModel = JSON.parseObject(content, PosterItemModel.class);
                                        mLinkRecordBeans.add(new LinkRecordBean("2", message.getReceivedTime(), message.getSenderUserId(), itemModel));
                                    }
                                }
                            }
                            // A non-empty result in which no message produced a row still ends
                            // here with an empty list, and the no-data view stays hidden.
                            linkRecordAdapter.setNewData(mLinkRecordBeans);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mNoData.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On failure the list is hidden and the no-data view is shown, the same as
                        // for an empty result, with a toast added.
                        NToast.shortToast(mContext, "加载失败");
                        mRecyclerView.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                    }
                });
    }
}
