/*
 * First step of shop creation: loads the shop group types from the server, shows them in a
 * three-column grid, and passes the request on with step number 1 once a type is picked. fetchData
 * runs findShopGroupType in the background through AsyncTaskManager and builds the adapter when it
 * succeeds. onItemClick flags one bean as selected and writes its id and name into the shared
 * request. The adapter also preselects the item whose id matches a typeId already in the request,
 * so a restored request shows its earlier choice.
 */
package com.valvatro.second.secondui.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.bean.CreateShopRequest;
import com.valvatro.second.secondui.bean.response.FindGroupTypeResponse;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;

import java.util.List;

/**
 * 店铺类型选择
 */
public class ShopTypeFragment extends ChenjieFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private OnStepCompleteListener listener;
    private RecyclerView mRecyclerView;
    /**
     * The same instance is handed to the adapter, so both tapping and preselection write into the
     * request that is passed on.
     */
    private CreateShopRequest request;

    public void setOnStepCompleteListener(OnStepCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_shop_type;
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        // Missing arguments or a missing parcel leave a new empty request, so next() will ask the
        // user to choose a type.
        if (bundle != null)
            request = bundle.getParcelable("data");
        if (request == null) {
            request = new CreateShopRequest();
        }
        mRecyclerView = find(view, R.id.rv_shop_type_list);
        View mNextView = find(view, R.id.btn_next);
        mNextView.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        fetchData();
    }

    private void fetchData() {
        LoadDialog.show(getContext());
        // Request code 1 identifies this call; doInBackground runs off the main thread and its
        // return value reaches onSuccess as result.
        AsyncTaskManager.getInstance(getContext())
                .request(1, new OnDataListener() {
                    @Override
                    public Object doInBackground(int requestCode, String id) throws HttpException {
                        return new SealAction(getContext()).findShopGroupType();
                    }

                    @Override
                    public void onSuccess(int requestCode, Object result) {
                        // The dialog is dismissed on both success and failure; a null response
                        // leaves the grid empty.
                        LoadDialog.dismiss(getContext());
                        FindGroupTypeResponse response = (FindGroupTypeResponse) result;
                        if (response != null && mRecyclerView != null) {
                            SelectShopTypeAdapter adapter = new SelectShopTypeAdapter(response.getResult(), request);
                            adapter.setOnItemClickListener(ShopTypeFragment.this);
                            adapter.bindToRecyclerView(mRecyclerView);
                        }
                    }

                    @Override
                    public void onFailure(int requestCode, int state, Object result) {
                        LoadDialog.dismiss(getContext());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            next();
        }
    }

    /**
     * typeId stays empty until an item is tapped or preselected from the incoming request.
     */
    private void next() {
        if (TextUtils.isEmpty(request.getTypeId())) {
            showMsg("请选择类型");
        } else if (listener != null) {
            listener.onComplete(request, 1);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every bean's flag is rewritten, so only the tapped one stays selected. For example,
        // tapping position 2 of 5 stores bean 2's id and name and clears beans 0, 1, 3 and 4; null
        // items are skipped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FindGroupTypeResponse.ResultBean bean = (FindGroupTypeResponse.ResultBean) adapter.getItem(i);
            if (bean == null) continue;
            if (i == position) {
                // The id is turned into a string here, matching the string comparison convert()
                // uses for preselection.
                request.setTypeId(bean.getId() + "");
                request.setTypeName(bean.getName());
            }
            bean.setSelected(i == position);
        }
        // A full refresh is needed because the previously selected row also has to be redrawn
        // unselected.
        adapter.notifyDataSetChanged();
    }

    private class SelectShopTypeAdapter extends BaseQuickAdapter<FindGroupTypeResponse.ResultBean, BaseViewHolder> {

        /**
         * Same request as the fragment's, read to restore a previous choice and updated with the
         * matched type name.
         */
        private CreateShopRequest request;

        SelectShopTypeAdapter(@Nullable List<FindGroupTypeResponse.ResultBean> data, CreateShopRequest request) {
            super(R.layout.rv_shop_type, data);
            this.request = request;
        }

        @Override
        protected void convert(BaseViewHolder helper, FindGroupTypeResponse.ResultBean item) {
            TextView view = helper.getView(R.id.tv_shop_type);
            view.setText(item.getName());
            
            // Preselection: an item whose id string equals the stored typeId is flagged and its
            // name copied back, since a request can carry a typeId without a name.
            // ShopVerifyFailureFragment copies typeId but not typeName.
            if (!TextUtils.isEmpty(request.getTypeId()) && String.valueOf(item.getId()).equals(request.getTypeId())) {
                item.setSelected(true);
                request.setTypeName(item.getName());
            }

            // Text colour, background and check mark all follow the selected flag, so onItemClick
            // only needs to change the flags.
            view.setTextColor(Color.parseColor(item.isSelected() ? "#2395FF" : "#333333"));
            view.setBackgroundResource(item.isSelected() ? R.drawable.shop_type_selected : R.drawable.shop_type_normal);
            helper.setVisible(R.id.checkbox, item.isSelected());
        }
    }
}
