/*
 * Binds one MyOrderDefinedBean per row of an order detail. Each row shows the shop logo and name,
 * and a tap on the name opens ShoppingWebActivity for that shop. The order's items fill a nested
 * list through OrderDetailItemAdapter, which also receives the shop's order status. The mAdapter
 * field is replaced on every bind, so it refers only to the most recently bound row's adapter.
 */
package com.valvatro.second.secondui.adapter.my.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.my.order.item.OrderDetailItemAdapter;
import com.valvatro.second.secondui.bean.MyOrderDefinedBean;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.List;

public class MyOrderDetailAdapter extends BaseQuickAdapter<MyOrderDefinedBean, BaseViewHolder> {

    private Context mContext;
    /**
     * Passed through, together with mContext, to every nested OrderDetailItemAdapter.
     */
    private BaseActivity mActivity;
    private OrderDetailItemAdapter mAdapter;

    public MyOrderDetailAdapter(BaseActivity activity, Context context, List<MyOrderDefinedBean> data) {
        super(R.layout.item_order_detail_good, data);
        this.mActivity = activity;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final MyOrderDefinedBean businessBean) {
        ImageLoaderManager.getInstance().displayGoods(businessBean.getShopBean().getShopLogo(), baseViewHolder.getView(R.id.iv_shop));
        TextView tv_shop_name = baseViewHolder.itemView.findViewById(R.id.tv_shop_name);
        tv_shop_name.setText(businessBean.getShopBean().getShopName());
        tv_shop_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps reported by isFastClick are dropped, so a quick double tap starts
                // only one activity.
                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }
                Intent it = new Intent(mContext, ShoppingWebActivity.class);
                // The "weburl" extra adds the cached access token and the shop id as query
                // parameters, while "weburl1" carries only the shop id.
                it.putExtra("weburl", "https://shoph5.shop.example/#/groupShop/home?token="
                        + SpUtils.getCache(SecondApplication.mContext, "access_token")
                        + "&shop_id=" + businessBean.getShopBean().getShopId());
                it.putExtra("weburl1", "http://shoph5.shop.example/#/groupShop/home?shop_id=" + businessBean.getShopBean().getShopId());
                mContext.startActivity(it);
            }
        });
        RecyclerView rv_goods = baseViewHolder.itemView.findViewById(R.id.rv);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The shop's order status is handed to the child adapter, so each item row is built with
        // that status.
        mAdapter = new OrderDetailItemAdapter(mActivity, mContext, businessBean.getShopBean().getOrderStatus(), businessBean.getList());
        mAdapter.bindToRecyclerView(rv_goods);
    }
}
