/*
 * Shows the user's collected goods in a list that is reloaded from the server each time the screen
 * resumes, keeping only entries of one type. onResume shows a loading dialog and calls
 * requestTreause. Its background call refills treauseList, the same list the adapter shows. Each
 * row is drawn from a JSON string held in the entry's content field. Tapping a row opens a
 * shopping web page for the product id in that JSON. Tapping the delete icon twice on the same row
 * sends a delete request, and the row is removed when the server reports success.
 */
package com.valvatro.second.secondui.activity.my.mo.collection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.http.bean.response.DeleteCollectResponse;
import com.valvatro.second.secondui.http.bean.response.MyCollectionResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TreauseActivity extends BaseActivity {
    private RecyclerView mRv;
    private RecyItemAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it here changes
     * what the adapter shows.
     */
    private List<MyCollectionResponse.ResultBean> treauseList = new ArrayList<>();
    /**
     * Shown when the list has no rows; its type moves between loading, empty and network error as
     * requests progress.
     */
    private BaseEmptyView baseEmptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treause);
        
        showTitle();
        
        initView();
        
        
    }
    
    private void showTitle() {
        
        setHeadVisibility(View.VISIBLE);
        setTitle("宝贝", false);
        showBaseLine(0);
    }
    
    private void initView() {
        mRv=findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new RecyItemAdapter(treauseList);
        mAdapter.bindToRecyclerView(mRv);
        baseEmptyView = new BaseEmptyView(this, R.drawable.iv_no_collect_icon);
        mAdapter.setEmptyView(baseEmptyView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // These live in the listener object, so they persist between taps and record which
            // row, if any, currently shows the confirm hint. Example: tap delete on row 2 shows
            // the hint and sets ckPos to 2. Tapping row 5 moves the hint state to 5. Tapping row 5
            // again sends the delete and resets ckPos to -1.
            boolean isCk=false;
            int ckPos=-1;
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.rl_item:
                         
                         openShopWebActivity(position);
                        break;
                    case R.id.iv_del:
                        // first tap shows the confirm hint, next tap deletes
                        if(!isCk || ckPos != position) {
                            TextView textView = (TextView) adapter.getViewByPosition(position, R.id.tv_confirm_del);
                            textView.setVisibility(View.VISIBLE);
                            isCk=true;
                            ckPos=position;
                        }else {
                            isCk=false;
                            ckPos=-1;
                            // The state is reset before the request is sent, so a further tap
                            // starts the confirm cycle again.
                            delCollectProduct(position);
                        }
                        break;
                }
            }
        });
    }
    
    private void delCollectProduct(int position) {
        // The server id is read on the UI thread at tap time; the background call only ever sees
        // this captured value.
        String id = mAdapter.getItem(position).getId();
        
        AsyncTaskManager.getInstance(TreauseActivity.this).request(4, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(TreauseActivity.this).deleteCollect(id);
            }
            
            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result shows no toast. Only a response with code 200 counts as a
                // successful delete.
                if (result != null) {
                    if (((DeleteCollectResponse)result).getCode() == 200) {
                        ToastHelper.showToast("商品删除成功", TreauseActivity.this);
                        // Removes the row at the position captured when the delete icon was
                        // tapped.
                        mAdapter.remove(position);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastHelper.showToast("商品删除失败", TreauseActivity.this);
                    }
                    
                }
            }
            
            @Override
            public void onFailure(int requestCode, int state, Object result) {
                ToastHelper.showToast("商品删除失败", TreauseActivity.this);
            }
        });
        
        
        
    }
    
    private void openShopWebActivity(int position) {
        // When isFastClick returns true the tap is ignored and no page is opened.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        try {
            
            if (mAdapter != null) {
                String goodDesc = mAdapter.getItem(position).getContent();
                
                // Empty content opens nothing. Malformed JSON throws JSONException, which is
                // caught below, so it also opens nothing.
                if (!TextUtils.isEmpty(goodDesc)) {
                    JSONObject object = new JSONObject(goodDesc);
                    
                    String product_id = object.optString("product_id");
                    Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                            // Uri.encode percent-encodes the id, so characters such as & or #
                            // cannot break the query string it is appended to.
                            String encodedProductId = Uri.encode(product_id);
                            // Two addresses are built: one also carries a value cached through
                            // SpUtils, and one holds the id alone. ShoppingWebActivity receives
                            // them under the extras weburl and weburl1.
                            String url = "https://shop.example/#/details?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&id=" + encodedProductId;
                            String url1 = "https://shop.example/#/details?id=" + encodedProductId;
    
                            intent.putExtra("weburl", url);
                            intent.putExtra("weburl1", url1);
                    startActivity(intent);
                    
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list whenever the user returns to the screen. Both
        // callbacks of requestTreause dismiss this dialog.
        LoadDialog.show(this);
        requestTreause();
    }
    
    private void requestTreause() {
        // The loading state keeps an empty list from being shown as "nothing collected" before the
        // response arrives.
        baseEmptyView.setType(BaseEmptyView.TYPE_LOADING);
        AsyncTaskManager.getInstance(this).request(5, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(TreauseActivity.this).myCollection(5);
            }
            
            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(TreauseActivity.this);
                if (result != null) {
                    MyCollectionResponse response = (MyCollectionResponse) result;
                    if (response.getCode() == 200 && response.getResult() != null) {
                        if (treauseList != null) {
                            treauseList.clear();
                        }
                        for (int i = 0; i < response.getResult().size(); i++) {
                            MyCollectionResponse.ResultBean resultBean = response.getResult().get(i);
                            // Only entries whose type equals the value passed to myCollection are
                            // kept. For example, a response with types 5, 3, 5 leaves two rows.
                            if (resultBean.getType() == 5) {
                                treauseList.add(resultBean);
                            }
                        }
                        mAdapter.setNewData(treauseList);
                        mAdapter.notifyDataSetChanged();
                        // The empty state is set only after the data is bound, so it appears only
                        // when no entry passed the filter.
                        baseEmptyView.setType(BaseEmptyView.TYPE_EMPTY);
                    } else {
                        NToast.shortToast(TreauseActivity.this, R.string.request_data_error);
                    }
                }
            }
            
            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(TreauseActivity.this);
                // On failure, existing rows stay in the adapter and only the empty view switches
                // to its network-error state.
                baseEmptyView.setType(BaseEmptyView.TYPE_NET_ERROR);
            }
        });
    }
    
    /**
     * Binds one collected entry per row from item_treasure. The entry's content JSON is parsed
     * each time a row is bound.
     */
    class RecyItemAdapter extends BaseQuickAdapter<MyCollectionResponse.ResultBean,BaseViewHolder>{
        
        public RecyItemAdapter(List<MyCollectionResponse.ResultBean> data) {
            super(R.layout.item_treasure,data);
        }
        
        @Override
        protected void convert(BaseViewHolder helper, MyCollectionResponse.ResultBean item) {
            if (item != null) {
                try {
                    String content = item.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        // Each key is optional: a missing img, des or price leaves that view
                        // untouched by this method.
                        if (jsonObject.has("img")) {
                            String img = jsonObject.optString("img");
                            ImageLoaderManager.getInstance().displayGoods(img, (ImageView) helper.getView(R.id.iv_good));
                        }
                        if (jsonObject.has("des")) {
                            helper.setText(R.id.tv_good_name,jsonObject.optString("des"));
                        }
                        if (jsonObject.has("price")) {
                            // The price text is the currency sign from MyUtils followed by the raw
                            // price string, for example the sign then "12.50".
                            helper.setText(R.id.tv_price, MyUtils.getRMBSignal() + jsonObject.optString("price"));
                        }
                    }
                    // These registrations let taps on the row and on the delete icon reach the
                    // child-click listener set in initView. They sit inside the try, so content
                    // that fails to parse skips them for that row.
                    helper.addOnClickListener(R.id.rl_item);
                    helper.addOnClickListener(R.id.iv_del);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }
    }
}
