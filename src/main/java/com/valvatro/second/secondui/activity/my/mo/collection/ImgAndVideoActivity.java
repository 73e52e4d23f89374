/*
 * Lists the user's collected images and short videos in a grid, each entry tagged with its server
 * group's time. It either opens an item or, when started with from equal to "im", returns the
 * chosen item to the caller. Each onResume asks the server for the collection and flattens every
 * group's entries into mImgAndVideoBeans. Type 2 entries are kept when their JSON content has
 * img_url, and type 4 entries when it has both media_url and thumb_uri. The empty view shows when
 * the server returns no groups. Clicks index into the same list the adapter shows, so the two stay
 * in step.
 */
package com.valvatro.second.secondui.activity.my.mo.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.ImgAndVideoTimeAdapter;
import com.valvatro.second.secondui.bean.collect.ImgAndVideoBean;
import com.valvatro.second.secondui.http.bean.response.MyCollectImageVideoResponse;
import com.valvatro.second.secondui.http.bean.response.MyCollectionResponse;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.BaseActivity;
import com.trustyapp.gridheaders.TrustyGridGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgAndVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TrustyGridGridView mGridView;
    private List<ImgAndVideoBean> mImgAndVideoBeans;
    /**
     * 图片视频时间分类适配器
     */
    private ImgAndVideoTimeAdapter imgAndVideoTimeAdapter;
    /**
     * The launching intent, kept so the "im" branch of onItemClick can return the chosen item in
     * it through setResult.
     */
    private Intent intent;
    /**
     * "im" switches clicks to return-a-result mode. Null or any other value opens the image detail
     * or the video player instead.
     */
    private String from;
    private LinearLayout ll_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_and_video);
        intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
        }
        showTitle();
        initView();
    }

    private void showTitle() {
        setTitle("图片与视频");
        showBaseLine(0);
    }

    private void initView() {
        mGridView = (TrustyGridGridView) findViewById(R.id.gv_image);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);

        // This same list instance goes to the adapter and is read by onItemClick, so grid
        // positions match list indexes.
        mImgAndVideoBeans = new ArrayList<ImgAndVideoBean>();
        imgAndVideoTimeAdapter = new ImgAndVideoTimeAdapter(this, mImgAndVideoBeans);
        mGridView.setAdapter(imgAndVideoTimeAdapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the detail or player screens opened from
        // here show on return.
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Request code 1. The network call runs in doInBackground, and its result arrives in
        // onSuccess.
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(ImgAndVideoActivity.this).myCollectImgVideo();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    MyCollectImageVideoResponse myCollectImageVideoResponse = (MyCollectImageVideoResponse) result;
                    if (myCollectImageVideoResponse.getCode() == 200) {
                        // Clears earlier entries before rebuilding, so repeated resumes do not
                        // duplicate rows.
                        if (mImgAndVideoBeans != null) {
                            mImgAndVideoBeans.clear();
                            imgAndVideoTimeAdapter.notifyDataSetChanged();
                        }
                        List<MyCollectImageVideoResponse.ResultBean> parent = myCollectImageVideoResponse.getResult();
                        // A null group list skips the loop. Each group's data list is read without
                        // a null check, so the response has to supply it.
                        for (int i = 0; parent != null && i < parent.size(); i++) {
                            MyCollectImageVideoResponse.ResultBean resultBean = parent.get(i);
                            String time = resultBean.getTime();
                            List<MyCollectImageVideoResponse.ResultBean.DataBean> data = resultBean.getData();
                            for (int j = 0; j < data.size(); j++) {
                                MyCollectImageVideoResponse.ResultBean.DataBean dataBean = data.get(j);
                                String content = dataBean.getContent();
                                if (!TextUtils.isEmpty(content)) {
                                    int type = dataBean.getType();
                                    // Server type 2 becomes bean kind 1 (image) and server type 4
                                    // becomes bean kind 2 (video). Entries of any other type are
                                    // skipped.
                                    if (type == 2) {
                                        // 图片收藏
                                        try {
                                            // Content that is not valid JSON raises JSONException.
                                            // The catch logs it and drops only this entry, and the
                                            // loops continue.
                                            JSONObject jsonObject = new JSONObject(content);
                                            String img_url = "";
                                            if (jsonObject.has("img_url")) {
                                                img_url = jsonObject.optString("img_url");
                                            }
                                            if (!TextUtils.isEmpty(img_url)) {
                                                // For an image, the URL fills the same argument slot
                                                // that the video branch uses for thumb_uri. The slot
                                                // before it stays empty, the duration is 0L and the
                                                // kind is 1.
                                                mImgAndVideoBeans.add(new ImgAndVideoBean(dataBean.getId(), dataBean.getCreate_date(),
                                                        dataBean.getCreate_month(), "", "", img_url, dataBean.getTo_nickname(), dataBean.getUser_id(), time, 0L, 1
                                                ));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (type == 4) {
                                        // 小视频收藏
                                        String media_url = "";
                                        // Each field starts empty and stays empty when its key is
                                        // absent, which makes the check below drop the entry.
                                        String thumb_uri = "";
                                        String duration = "";

                                        try {
                                            JSONObject jsonObject = new JSONObject(content);
                                            if (jsonObject.has("media_url")) {
                                                media_url = jsonObject.optString("media_url");
                                            }
                                            if (jsonObject.has("thumb_uri")) {
                                                thumb_uri = jsonObject.optString("thumb_uri");
                                            }
                                            if (jsonObject.has("duration")) {
                                                duration = jsonObject.optString("duration");
                                            }
                                            // Both the video URL and the thumbnail are needed.
                                            // This guarantees the player later receives a
                                            // non-empty path.
                                            if (!TextUtils.isEmpty(media_url) && !TextUtils.isEmpty(thumb_uri)) {
                                                // 没有时长时按 0 处理
                                                long durationValue = TextUtils.isEmpty(duration) ? 0L : Integer.valueOf(duration).intValue();
                                                // For example, a duration of "15" is stored as 15L,
                                                // and an empty duration as 0L, with kind 2.
                                                mImgAndVideoBeans.add(new ImgAndVideoBean(dataBean.getId(), dataBean.getCreate_date(),
                                                        dataBean.getCreate_month(), "", media_url, thumb_uri, dataBean.getTo_nickname(), dataBean.getUser_id(), time, durationValue, 2
                                                ));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        // Passes the same list the adapter already holds, now refilled.
                        imgAndVideoTimeAdapter.setData(mImgAndVideoBeans);
                    } else {
                        NToast.shortToast(ImgAndVideoActivity.this, R.string.request_data_error);
                    }
                    // Visibility depends on how many groups the server returned, not on how many
                    // entries survived filtering. A response with groups whose entries were all
                    // skipped still shows the grid.
                    if (myCollectImageVideoResponse.getResult() == null || myCollectImageVideoResponse.getResult().size() < 1) {
                        mGridView.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    } else {
                        mGridView.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(ImgAndVideoActivity.this, R.string.request_data_error);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mImgAndVideoBeans directly, which relies on the adapter showing that
        // list in the same order.
        ImgAndVideoBean imgAndVideoBean = mImgAndVideoBeans.get(position);
        MyCollectionResponse.ResultBean bean = new MyCollectionResponse.ResultBean();
        switch (imgAndVideoBean.getType()) {
            case 1:
                // from.equals is reached only when from is non-empty.
                if (!TextUtils.isEmpty(from) && from.equals("im")) {
                    bean.setType(2);
                    // Builds a minimal content string holding only img_url, with type 2, the same
                    // shape the server's image entries carry, so the caller can handle it like a
                    // collected item.
                    bean.setContent("{\"img_url\":\"" + imgAndVideoBean.getThumUri() + "\"}");
                    // The result goes back in the launching intent itself under "collectBean".
                    intent.putExtra("collectBean", bean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // 点击图片，进入图片浏览详情
                    Intent intent = new Intent(ImgAndVideoActivity.this, CollectImageDetailActivity.class);
                    intent.putExtra("id", imgAndVideoBean.getId());
                    intent.putExtra("imgUrl", imgAndVideoBean.getThumUri());
                    intent.putExtra("nickName", imgAndVideoBean.getName());
                    intent.putExtra("createDate", imgAndVideoBean.getReceivedTime());
                    startActivity(intent);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(from) && from.equals("im")) {
                    bean.setType(4);
                    // Same return path for a video: type 4 and a content string holding only
                    // media_url.
                    bean.setContent("{\"media_url\":\"" + imgAndVideoBean.getMediaUrl() + "\"}");
                    intent.putExtra("collectBean", bean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    //跳转到视频播放
                    CollectMp4PlayActivity.startActivity(mContext, imgAndVideoBean.getId(), imgAndVideoBean.getName(), imgAndVideoBean.getMediaUrl());
                }
                break;
        }
    }
}
