/*
 * Shows bill notification messages for one conversation as a list. On activity creation it reads
 * the target id from its arguments and a saved message id from preferences. getDatas then asks
 * RongIMClient for that message and for earlier "second:billNotify" messages, and feeds each
 * BillSystemNotifationMessage into BillMessageAdapter. Messages delivered later through EventBus
 * as MsgCenterEvent are inserted at the top, and tapping a row opens WithdrawalDetailsActivity for
 * that bill.
 */
package com.valvatro.second.secondui.messagecenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.message.BillSystemNotifationMessage;
import com.valvatro.second.secondui.activity.my.wallet.WithdrawalDetailsActivity;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.utils.SPUtils;

import io.rong.eventbus.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class BillFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private BillMessageAdapter billMessageAdapter;
    /**
     * Handed to the adapter at construction, and cleared by getDatas before each reload.
     */
    private List<Message> messageList = new ArrayList<>();
    private String targetId;
    /**
     * Id of the newest bill message to start from; -1 means none is saved, in which case getDatas
     * loads nothing.
     */
    private int lastMessageId;
    private boolean hasChange;

    /**
     * Passes the target id through the arguments Bundle so it is restored along with the fragment;
     * onActivityCreated reads it back under the same "targetId" key.
     */
    public static BillFragment newInstance(String targetId) {
        BillFragment fragment = new BillFragment();
        Bundle bundle = new Bundle();
        bundle.putString("targetId", targetId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the fragment_my_publish layout; onActivityCreated expects it to contain a
        // RecyclerView with id recyclerview.
        return inflater.inflate(R.layout.fragment_my_publish, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = getView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        billMessageAdapter = new BillMessageAdapter(messageList);
        // The adapter shows this whenever its list is empty, including when getDatas returns
        // early.
        BaseEmptyView baseEmptyView = new BaseEmptyView(getContext(),
                R.drawable.rc_conversation_list_empty, "暂无通知");
        billMessageAdapter.setEmptyView(baseEmptyView);
        billMessageAdapter.bindToRecyclerView(recyclerView);
        billMessageAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        targetId = getArguments().getString("targetId");
        // Read under the "lastMessageId" key; when the key is absent the default -1 comes back and
        // the cast yields -1.
        lastMessageId = (int) SPUtils.get(getContext(), "lastMessageId", -1);
        // Must run after targetId and lastMessageId are set, because getDatas reads both.
        getDatas();
        // Unregistered in onDestroy. Registering twice would fail, and this method runs again
        // whenever the view is recreated, so register only when not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Attached after the adapter exists, since the listener reads rows back from it by
        // position.
        attachListener();
    }

    private void attachListener() {
        billMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Message message = (Message) adapter.getItem(position);
                // Rows whose content is any other type do nothing when tapped.
                if (message.getContent() instanceof BillSystemNotifationMessage) {
                    BillSystemNotifationMessage billSystemNotifationMessage = (BillSystemNotifationMessage) message.getContent();
                    Intent intent = new Intent(getActivity(), WithdrawalDetailsActivity.class);
                    // The details screen receives the bill id and the bill type (the 1 to 6
                    // rendered below) as the extras "id" and "type".
                    intent.putExtra("id", billSystemNotifationMessage.getBillId());
                    intent.putExtra("type", billSystemNotifationMessage.getType());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name, so the adapter
     * can be changed directly. A new message goes to position 0 and the list scrolls there so it
     * is visible. Events with no message are ignored, and unlike in the load callbacks the content
     * type is not checked here.
     */
    public void onEventMainThread(MsgCenterEvent event) {
        if (event.getMessage() != null) {
            billMessageAdapter.addData(0, event.getMessage());
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register, so the fragment stops receiving events once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getDatas() {
        // Without both a conversation id and a starting message there is nothing to query, so the
        // list stays empty and shows the empty view.
        if (TextUtils.isEmpty(targetId) || lastMessageId == -1) {
            return;
        }

        // Clears earlier results so that a repeated call does not duplicate rows.
        if (messageList.size() > 0) {
            messageList.clear();
        }
        // The first request loads the saved message itself; the second loads earlier messages of
        // the bill type. Both are asynchronous; the saved message is inserted at the top and the
        // history is appended, so the order holds whichever callback arrives first.
        RongIMClient.getInstance().getMessage(lastMessageId, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                NLog.e("getMessage", "onSuccess");
                // Only a message whose content is a BillSystemNotifationMessage is shown; a null
                // result or other content is dropped.
                if (message != null && message.getContent() != null) {
                    if (message.getContent() instanceof BillSystemNotifationMessage) {
                        billMessageAdapter.addData(0, message);
                        if (hasChange) {

                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed lookup is only logged, and the history request below is still made.
                NLog.e("getMessage", "onError");
            }
        });
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                targetId, "second:billNotify", lastMessageId, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // A null or empty result adds nothing.
                        if (messages != null && messages.size() > 0) {
                            for (Message message : messages) {
                                if (message.getContent() instanceof BillSystemNotifationMessage) {
                                    // Each match is appended in the order RongIMClient returns it,
                                    // after anything already listed.
                                    billMessageAdapter.addData(message);
                                }
                            }
                        }
                        if (hasChange) {

                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
    }

    /**
     * Binds one row per Message using item_system_bill_layout, choosing its title, labels and
     * visible sub rows from the bill type.
     */
    static class BillMessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

        public BillMessageAdapter(@Nullable List<Message> data) {
            super(R.layout.item_system_bill_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Message item) {
            // Content other than BillSystemNotifationMessage leaves the row's views untouched.
            if (item.getContent() instanceof BillSystemNotifationMessage) {
                BillSystemNotifationMessage message = (BillSystemNotifationMessage) item.getContent();
                if (message != null) {
                    TextView title = helper.getView(R.id.title);
                    TextView typeTitle = helper.getView(R.id.type_title);
                    TextView price = helper.getView(R.id.price);
                    TextView sub_1 = helper.getView(R.id.sub_1);
                    TextView sub_2 = helper.getView(R.id.sub_2);
                    TextView sub_3 = helper.getView(R.id.sub_3);
                    LinearLayout sub_4 = helper.getView(R.id.sub_4);
                    TextView sub_4_1 = helper.getView(R.id.sub_4_1);
                    TextView sub_4_2 = helper.getView(R.id.sub_4_2);
                    // Each case sets the visibility of all four sub rows because row views are
                    // recycled and would otherwise keep the previous row's layout. Types outside 1
                    // to 6 match no case and set nothing.
                    switch (message.getType()) {
                        case 1:
                            title.setText("零钱提现发起");
                            typeTitle.setText("提现金额");
                            price.setText(MyUtils.getRMBSignal() + message.getMoney());
                            sub_1.setText(getSpannableString("当前状态：" + message.getChannel()));
                            // The creation time is multiplied by 1000 before formatting, so it is
                            // treated as seconds; e.g. 1500 becomes 1500000 milliseconds.
                            sub_2.setText(getSpannableString("申请时间：" + DateUtil.ToYMDHMS_bySymbolDivide(Long.valueOf(message.getCreateTime()) * 1000)));
                            sub_1.setVisibility(View.VISIBLE);
                            sub_2.setVisibility(View.VISIBLE);
                            sub_3.setVisibility(View.GONE);
                            sub_4.setVisibility(View.GONE);
                            break;
                        case 2:
                            title.setText("零钱提现到账");
                            typeTitle.setText("提现金额");
                            price.setText(MyUtils.getRMBSignal() + message.getMoney());
                            sub_1.setText(getSpannableString("提现银行：" + message.getChannel()));
                            sub_2.setText(getSpannableString("申请时间：" + DateUtil.ToYMDHMS_bySymbolDivide(Long.valueOf(message.getCreateTime()) * 1000)));
                            // Type 2 is the only withdrawal case that fills sub_3 with an arrival
                            // time.
                            sub_3.setText(getSpannableString("到账时间：" + DateUtil.ToYMDHMS_bySymbolDivide(Long.valueOf(message.getEndTime()) * 1000)));
                            sub_1.setVisibility(View.VISIBLE);
                            sub_2.setVisibility(View.VISIBLE);
                            sub_3.setVisibility(View.VISIBLE);
                            sub_4.setVisibility(View.GONE);
                            break;
                        case 3:
                            title.setText("零钱提现审核失败");
                            typeTitle.setText("提现金额");
                            price.setText(MyUtils.getRMBSignal() + message.getMoney());
                            sub_1.setText(getSpannableString("提现银行：" + message.getChannel()));
                            sub_2.setText(getSpannableString("申请时间：" + DateUtil.ToYMDHMS_bySymbolDivide(Long.valueOf(message.getCreateTime()) * 1000)));

                            // The reason label is set as plain text, not colored through
                            // getSpannableString.
                            sub_4_1.setText("失败原因：");
                            sub_4_2.setText(message.getReason());
                            sub_1.setVisibility(View.VISIBLE);
                            sub_2.setVisibility(View.VISIBLE);
                            sub_3.setVisibility(View.GONE);
                            sub_4.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            title.setText("零钱提现失败");
                            typeTitle.setText("提现金额");
                            price.setText(MyUtils.getRMBSignal() + message.getMoney());
                            sub_1.setText(getSpannableString("提现银行：" + message.getChannel()));
                            sub_2.setText(getSpannableString("申请时间：" + DateUtil.ToYMDHMS_bySymbolDivide(Long.valueOf(message.getCreateTime()) * 1000)));
                            sub_1.setVisibility(View.VISIBLE);
                            sub_2.setVisibility(View.VISIBLE);
                            sub_3.setVisibility(View.GONE);
                            sub_4.setVisibility(View.GONE);
                            break;
                        case 5:
                            title.setText("红包退还通知");
                            typeTitle.setText("退款金额");
                            price.setText(MyUtils.getRMBSignal() + message.getMoney());
                            sub_1.setText(getSpannableString("退款方式：" + message.getChannel()));

                            // Refund cases 5 and 6 show an arrival time but no application time,
                            // so sub_2 is hidden.
                            sub_3.setText(getSpannableString("到账时间：" + DateUtil.ToYMDHMS_bySymbolDivide(Long.valueOf(message.getEndTime()) * 1000)));

                            sub_4_1.setText("退款原因：");
                            sub_4_2.setText(message.getReason());
                            sub_1.setVisibility(View.VISIBLE);
                            sub_2.setVisibility(View.GONE);
                            sub_3.setVisibility(View.VISIBLE);
                            sub_4.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            // Same rows and labels as case 5; only the title differs.
                            title.setText("广场红包退还通知");
                            typeTitle.setText("退款金额");
                            price.setText(MyUtils.getRMBSignal() + message.getMoney());
                            sub_1.setText(getSpannableString("退款方式：" + message.getChannel()));

                            sub_3.setText(getSpannableString("到账时间：" + DateUtil.ToYMDHMS_bySymbolDivide(Long.valueOf(message.getEndTime()) * 1000)));

                            sub_4_1.setText("退款原因：");
                            sub_4_2.setText(message.getReason());
                            sub_1.setVisibility(View.VISIBLE);
                            sub_2.setVisibility(View.GONE);
                            sub_3.setVisibility(View.VISIBLE);
                            sub_4.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }

        /**
         * Colors the first four characters with one color and the rest with another. Every caller
         * passes a four-character label followed by a full-width colon, so in "当前状态：" indices 0 to
         * 3 take the first color and the colon onward takes the second. A string shorter than four
         * characters makes setSpan throw.
         */
        private SpannableString getSpannableString(String s) {
            SpannableString spannableString = new SpannableString(s);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF929292")), 0, 4, spannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF000000")), 4, s.length(), spannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableString;
        }
    }
}
