/*
 * Shows the products of one order in the order list, one row per product, with image, name,
 * currency-signed price, quantity and option text. The rows come from the order's product list at
 * construction. The order, its list position, a price string and a location value are kept in
 * fields, so a tap on any row opens the same order-details screen for the whole order. A
 * refund-status label is shown only when the location is 0 or 4.
 */
package com.valvatro.second.secondui.adapter.my.order.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyOrderDetailsActivity;
import com.valvatro.second.secondui.http.bean.response.OrderBean;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;

/**
 * 订单列表中的商品Item
 */

public class OrderCommonItemAdapter extends BaseQuickAdapter<OrderBean.DataBean.OrderListBean.ProductListBean.ProductsBean, BaseViewHolder> {
    private Context mContext;
    /**
     * Location value that decides whether the refund label is shown and that is also forwarded to
     * the details screen.
     */
    private int mOrderLocation;
    private int mPosition;
    private String mPrices;
    /**
     * Only this order's increment id is read, when a row is tapped.
     */
    private OrderBean.DataBean.OrderListBean mItem;

    public OrderCommonItemAdapter(Context context, OrderBean.DataBean.OrderListBean item, int position, String prices, int orderLocaltion) {
        // The order must be non-null and have a product list, since the row data is taken straight
        // from it.
        super(R.layout.item_my_order_all_child, item.getProduct_list().getProducts());
        this.mContext = context;
        this.mItem = item;
        this.mPosition = position;
        this.mPrices = prices;
        this.mOrderLocation = orderLocaltion;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.DataBean.OrderListBean.ProductListBean.ProductsBean item) {
        ImageLoaderManager.getInstance().displayGoods(item.getImage(), (ImageView) helper.getView(R.id.iv_goods));
        helper.setText(R.id.tv_product_name, item.getName());

        TextView tvRefundStaus = helper.itemView.findViewById(R.id.tv_refund_status);
        if (mOrderLocation == 0 || mOrderLocation == 4) {// 退款状态 6-退款失败  7-退款成功
            // The text is cleared first because rows are recycled; without this, a row with no
            // refund code would keep the previous row's label.
            tvRefundStaus.setText("");
            String isCancel = item.getIs_cancel();
            // A null or empty code, or a code other than "6" or "7", leaves the label blank but
            // still visible.
            if (!TextUtils.isEmpty(isCancel)) {
                if (isCancel.equals("6")) {
                    tvRefundStaus.setText("\u9000\u6b3e\u5931\u8d25");
                } else if (isCancel.equals("7")) {
                    tvRefundStaus.setText("\u9000\u6b3e\u6210\u529f");
                }
            }
            tvRefundStaus.setVisibility(View.VISIBLE);
        } else {
            tvRefundStaus.setText("");
            tvRefundStaus.setVisibility(View.GONE);
        }

        // The price is joined to the sign as received, with no formatting.
        helper.setText(R.id.tv_price, MyUtils.getRMBSignal() + item.getPrice());
        helper.setText(R.id.tv_count, "x" + item.getQty());
        helper.setText(R.id.tv_details, item.getCustom_option_sku());

        LinearLayout llBg = helper.itemView.findViewById(R.id.ll_bg);
        llBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rapid repeated taps are dropped here, so the details screen is not opened twice.
                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }

                Intent intent = new Intent(mContext, MyOrderDetailsActivity.class);
                intent.putExtra("increment_id", mItem.getIncrement_id());
                intent.putExtra("order_position", mPosition);
                intent.putExtra("prices",mPrices);
                intent.putExtra("orderLocation",mOrderLocation);
                mContext.startActivity(intent);
            }
        });
    }

}
