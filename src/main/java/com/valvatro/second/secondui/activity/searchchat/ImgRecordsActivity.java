/*
 * Shows a grid of the image and short-video messages exchanged in one conversation, opened from a
 * chat search result. The conversation comes from the "searchConversationResult" parcelable extra,
 * and the message history is fetched asynchronously through the RongIMClient API. The callback
 * turns each image or sight message into an ImgRecordBean, adds it to the list the adapter already
 * holds, and then refreshes the adapter. Tapping a cell maps the grid position back to the stored
 * message list and opens either the photo pager or the sight pager with that Message.
 */
package com.valvatro.second.secondui.activity.searchchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.valvatro.second.R;
import com.valvatro.second.message.SecondSightMessage;
import com.valvatro.second.model.SealSearchConversationResult;
import com.valvatro.second.secondui.adapter.TimeLineAdapter;
import com.valvatro.second.secondui.bean.ImgRecordBean;
import com.valvatro.second.secondui.util.preview.PhotoPagerActivity;
import com.valvatro.second.secondui.util.preview.SightPagerActivity;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.trustyapp.gridheaders.TrustyGridGridView;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImgRecordsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TrustyGridGridView mGridView;
    private TimeLineAdapter timeLineAdapter;
    private SealSearchConversationResult mResult;
    private int mFlag;
    private LinearLayout mNoData;
    /**
     * The same list instance is handed to TimeLineAdapter in initView and is only filled later in
     * onSuccess, so initView must run before initData.
     */
    private List<ImgRecordBean> mImgRecordBeans;
    /**
     * Holds the raw history returned by the query, in query order, so a click can forward the
     * original Message rather than the bean built from it.
     */
    private List<Message> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_records);
        initView();
        initData();
    }

    private void initView() {
        setTitle("图片与视频");
        mGridView = findViewById(R.id.gv_image);
        mNoData = findViewById(R.id.no_data);

        mImgRecordBeans = new ArrayList<>();
        timeLineAdapter = new TimeLineAdapter(this, mImgRecordBeans);
        mGridView.setAdapter(timeLineAdapter);
        mGridView.setOnItemClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // The extra is required: mResult is dereferenced right away, so starting this activity
        // without it fails here.
        mResult = intent.getParcelableExtra("searchConversationResult");
        mFlag = intent.getIntExtra("flag", -1);
        Conversation conversation = mResult.getConversation();
        LoadDialog.show(this);
        // Asks for up to 1000 history messages, filtered to the two listed object names, and shows
        // a loading dialog until either callback dismisses it.
        RongIMClient.getInstance().getHistoryMessages(conversation.getConversationType(), conversation.getTargetId(), Arrays.asList("RC:ImgMsg", "second:sight"), 0, 1000, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                LoadDialog.dismiss(ImgRecordsActivity.this);
                if (messages != null && messages.size() > 0) {
                    ImgRecordsActivity.this.messages = messages;
                    // Walks the result from its last index down to 0, so the bean list is the
                    // reverse of the returned order.
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        if (messages.get(i).getContent() instanceof ImageMessage) {
                            ImageMessage content = (ImageMessage) messages.get(i).getContent();
                            mImgRecordBeans.add(new ImgRecordBean(content.getLocalUri(), content.getMediaUrl(), content.getThumUri(), content.getName(), messages.get(i).getSenderUserId(), messages.get(i).getReceivedTime(), 0, ImgRecordBean.TYPE_IMAGE));
                        }
                        if (messages.get(i).getContent() instanceof SecondSightMessage) {
                            SecondSightMessage content = (SecondSightMessage) messages.get(i).getContent();
                            // A video bean puts the media URL in the slot that holds the thumbnail
                            // URI for images, and passes the sight duration where images pass 0.
                            mImgRecordBeans.add(new ImgRecordBean(content.getLocalPath(), content.getMediaUrl(), content.getMediaUrl(), content.getName(), messages.get(i).getSenderUserId(), messages.get(i).getReceivedTime(), content.getDuration(), ImgRecordBean.TYPE_VIDEO));
                        }
                    }
                    timeLineAdapter.setData(mImgRecordBeans);
                } else {
                    // A null or empty result swaps the grid for the no-data layout. A non-empty
                    // result with no matching content leaves the grid visible but empty.
                    mGridView.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On failure only a toast is shown, and the grid stays visible with no items.
                LoadDialog.dismiss(ImgRecordsActivity.this);
                NToast.shortToast(ImgRecordsActivity.this, "查找记录发生错误");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Beans were built from the message list in reverse order
        switch (mImgRecordBeans.get(position).getType()) {
            case 1:
                Intent intent_icon = new Intent(this, PhotoPagerActivity.class);
                // Maps a grid position back to the message by undoing the reversal. For example,
                // with three image messages [A, B, C] the beans are [C, B, A], and position 0
                // gives messages.get(3 - 1 - 0), which is C.
                intent_icon.putExtra("message", messages.get(messages.size() - 1 - position));
                startActivity(intent_icon);
                break;
            case 2:
                Intent intent_sight = new Intent(mContext, SightPagerActivity.class);
                intent_sight.putExtra("message", messages.get(messages.size() - 1 - position));
                mContext.startActivity(intent_sight);
                break;
        }
    }
}
