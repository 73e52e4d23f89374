/*
 * Lists the user's saved items of mixed kinds below a two-entry menu, and works as a picker.
 * Tapping a saved item returns it to the caller as the collectBean extra with RESULT_OK and closes
 * the screen. requestDiffCollects refetches the list on every resume. deleteCollectItem removes an
 * entry on the server and then from collectList at the tapped position. The first menu entry opens
 * ImgAndVideoActivity for a result and relays any item picked there to this screen's own caller;
 * the second opens TreauseActivity. The from extra received at start is passed on to the list
 * adapter and to ImgAndVideoActivity.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.collection.ImgAndVideoActivity;
import com.valvatro.second.secondui.activity.my.mo.collection.TreauseActivity;
import com.valvatro.second.secondui.adapter.my.MyDiffCollectAdapter;
import com.valvatro.second.secondui.bean.CollectGridBean;
import com.valvatro.second.secondui.http.bean.response.DeleteCollectResponse;
import com.valvatro.second.secondui.http.bean.response.MyCollectionResponse;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.SpaceItemDecoration;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {
    private RecyclerView rv_tab;
    private LinearLayout ll_null;
    private ListView lv;

    private MyDiffCollectAdapter diffCollectAdapter;

    /**
     * Rows for the saved-items list, passed to MyDiffCollectAdapter; changed in place and followed
     * by notifyDataSetChanged.
     */
    private List<MyCollectionResponse.ResultBean> collectList = new ArrayList<>();
    /**
     * The intent that started this screen. It is reused as the result intent, so returned results
     * still carry the caller's original extras.
     */
    private Intent intent;
    /**
     * Keeps the empty string only when there is no intent; if the intent lacks the extra,
     * getStringExtra yields null.
     */
    private String from = "";
    private GridItemAdatper gridItemAdatper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
        }
        showTitle();
        initView();
    }

    private void initView() {
        findView();

        initGridView();

        initListView();

    }

    private void showTitle() {
        setHeadVisibility(View.VISIBLE);
        setTitle("收藏", false);
    }

    private void findView() {
        rv_tab = findViewById(R.id.rv_tab);

        lv = findViewById(R.id.lv);
        ll_null = findViewById(R.id.ll_null);
    }

    private void initGridView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rv_tab.addItemDecoration(new SpaceItemDecoration(4, 4));
        rv_tab.setLayoutManager(gridLayoutManager);
        List<CollectGridBean> gridBeans = new ArrayList<>();//菜单
        // Menu order matters. The click handler below treats position 0 as the image/video entry
        // and position 1 as the goods entry, so adding or reordering entries means changing both
        // places.
        CollectGridBean imageBean = new CollectGridBean(R.drawable.iv_collect_photo, "图片/视频");
        CollectGridBean treauseBean = new CollectGridBean(R.drawable.iv_collect_baobei, "宝贝");
        gridBeans.add(imageBean);
        gridBeans.add(treauseBean);
        gridItemAdatper = new GridItemAdatper(this, gridBeans);
        rv_tab.setAdapter(gridItemAdatper);

        gridItemAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == 0) {
                    Intent intent = new Intent(MyCollectionActivity.this, ImgAndVideoActivity.class);
                    intent.putExtra("from", from);
                    // onActivityResult matches request code 201 to relay the item picked in
                    // ImgAndVideoActivity.
                    startActivityForResult(intent, 201);
                } else if (position == 1) {
                    startActivity(TreauseActivity.class);
                }
            }
        });
    }

    private void initListView() {
        diffCollectAdapter = new MyDiffCollectAdapter(this, collectList, from);
        diffCollectAdapter.setOnDeleteItemListener(new MyDiffCollectAdapter.OnDeleteItemListener() {
            @Override
            public void delItem(String id, int position) {
                // Empty ids are skipped, so no delete request is sent for them.
                if (!TextUtils.isEmpty(id)) {
                    deleteCollectItem(id, position);
                }
            }
        });
        lv.setAdapter(diffCollectAdapter);

        diffCollectAdapter.setOnItemClickListener(new MyDiffCollectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Returns the tapped item through the reused start intent and closes the screen.
                // The bean is cast to Serializable, so it must implement that interface or the
                // cast throws ClassCastException.
                intent.putExtra("collectBean", (Serializable) collectList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume rather than once in onCreate, so the list is refreshed whenever
        // the screen comes back to the front.
        requestDiffCollects();
    }

    /*删除收藏的指定条目*/
    private void deleteCollectItem(final String colId, final int position) {
        AsyncTaskManager.getInstance(this).request(4, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {

                // The server call is made in doInBackground, and its return value reaches
                // onSuccess as result.
                return new SealAction(MyCollectionActivity.this).deleteCollect(colId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    DeleteCollectResponse collectResponse = (DeleteCollectResponse) result;
                    int code = collectResponse.getCode();
                    if (code == 200) {
                        if (collectList != null && diffCollectAdapter != null) {
                            // position is the index captured when delete was tapped. Removing that
                            // row locally avoids refetching the whole list.
                            collectList.remove(position);
                            diffCollectAdapter.notifyDataSetChanged();
                        }
                        ToastHelper.showToast("删除成功", MyCollectionActivity.this);
                    } else {
                        ToastHelper.showToast("删除失败", MyCollectionActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                ToastHelper.showToast("删除失败", MyCollectionActivity.this);
            }
        });
    }

    //请求收藏列表
    private void requestDiffCollects() {

        AsyncTaskManager.getInstance(this).request(10, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {

                return new SealAction(MyCollectionActivity.this).myDiffCollects();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    MyCollectionResponse collectResponse = (MyCollectionResponse) result;
                    int code = collectResponse.getCode();
                    if (code == 200) {
                        if (collectResponse.getResult() != null) {
                            // A successful response replaces the whole list; a non-200 code or a
                            // null result leaves the previous rows untouched.
                            if (collectList != null) {
                                collectList.clear();
                            }
                            collectList.addAll(collectResponse.getResult());
                            diffCollectAdapter.notifyDataSetChanged();
                        }
                    }
                    // Visibility is recomputed after every non-null response, whatever its code.
                    // An empty list shows the ll_null placeholder instead of the ListView.
                    if (collectList.size() > 0) {
                        ll_null.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);

                    } else {
                        lv.setVisibility(View.GONE);
                        ll_null.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(MyCollectionActivity.this, R.string.request_data_error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request 201 is relayed. The picked bean is copied into this
        // screen's own result and the screen closes, so the pick reaches the original caller in
        // one step.
        if (resultCode == RESULT_OK && requestCode == 201) {
            MyCollectionResponse.ResultBean resultBean = (MyCollectionResponse.ResultBean) data.getSerializableExtra("collectBean");
            intent.putExtra("collectBean", resultBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class GridItemAdatper extends BaseQuickAdapter<CollectGridBean, BaseViewHolder> {

        public GridItemAdatper(Context context, List<CollectGridBean> data) {
            super(R.layout.item_collect_head_tab, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, CollectGridBean item) {
            // Each menu cell shows the icon resource and the label from its CollectGridBean.
            helper.setImageResource(R.id.iv_tab, item.getImgRes());
            helper.setText(R.id.tv_tab, item.getTabName());
        }
    }
}
