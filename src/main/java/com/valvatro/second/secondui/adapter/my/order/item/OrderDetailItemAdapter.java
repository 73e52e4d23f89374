/*
 * Binds each item of an order's details to a row with image, name, option, price and quantity, and
 * a tap on the row opens the product page in a web screen. A refund button appears only when the
 * order-level status given at construction is "2", "3", "5" or "6" and the item has a non-empty
 * order_status, which becomes the button's text. Tapping the button routes on the item's jump
 * value to the apply-refund, refund-service-type or refund-details screen. Each of these is
 * started for result with request code 1 from the stored activity, so that activity receives the
 * result.
 */
package com.valvatro.second.secondui.adapter.my.order.item;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.my.mo.ApplyRefundActivity;
import com.valvatro.second.secondui.activity.my.mo.RefundDetailsActivity;
import com.valvatro.second.secondui.activity.my.mo.RefundServiceTypeActivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.bean.response.OrderDetailResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.ui.activity.BaseActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单详情界面，商品适配器
 */

public class OrderDetailItemAdapter extends BaseQuickAdapter<OrderDetailResponse.DataBean.ItemsBean, BaseViewHolder> {

    /**
     * Used only to start the refund screens for result; mContext builds the intents and starts the
     * web screen.
     */
    private BaseActivity mActivity;
    private Context mContext;
    /**
     * Order-level status, compared against fixed codes to decide whether any row gets a refund
     * button.
     */
    private String mOrderStatus;

    public OrderDetailItemAdapter(BaseActivity activity, Context context, String status, List<OrderDetailResponse.DataBean.ItemsBean> items) {
        super(R.layout.item_order_detail_good_refund, items);
        this.mActivity = activity;
        this.mContext = context;
        this.mOrderStatus = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderDetailResponse.DataBean.ItemsBean item) {
        ImageLoaderManager.getInstance().displayGoods(item.getImage(), (AppCompatImageView) helper.getView(R.id.iv_goods));
        helper.setText(R.id.tv_good_name, item.getName());
        helper.setText(R.id.tv_guige, item.getCustom_option_sku());
        helper.setText(R.id.tv_prices, MyUtils.getRMBSignal() + item.getPrice());
        helper.setText(R.id.tv_num, "x" + item.getQty());

        final LinearLayoutCompat llBg = helper.itemView.findViewById(R.id.ll_bg);
        llBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }

                // Rows whose item has no product id do nothing when tapped.
                if (item != null && !TextUtils.isEmpty(item.getProduct_id())) {
                    Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                    // Two URL extras are passed: the first carries the access token cached under
                    // "access_token" plus the product id, the second carries only the product id.
                    intent.putExtra("weburl", "https://shop.example/#/details?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&id=" + item.getProduct_id());
                    intent.putExtra("weburl1", "http://shop.example/#/details?id=" + item.getProduct_id());
                    mContext.startActivity(intent);
                }
            }
        });


        AppCompatButton btnRefund = helper.itemView.findViewById(R.id.btn_refund);
        String orderButton = item.getOrder_status();
        // Both statuses must be non-empty, or the button is hidden.
        if (!TextUtils.isEmpty(mOrderStatus) && !TextUtils.isEmpty(orderButton)) {
            // 订单是否可退款
            if (mOrderStatus.equals("2") || mOrderStatus.equals("3") || mOrderStatus.equals("5") || mOrderStatus.equals("6")) {
                btnRefund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyUtils.getInstance().isFastClick()) {
                            return;
                        }

                        // The item is captured as final, so the listener acts on the item bound
                        // when the row was last converted.
                        if (item != null)
                            payOrderRefund(item.getJump(), item.getCancel_type(), item);
                    }
                });

                // The label is the item's own order_status string, not fixed text.
                btnRefund.setText(orderButton);
                btnRefund.setVisibility(View.VISIBLE);
            } else {
                // The button is hidden explicitly because a recycled row may still show it from an
                // earlier item.
                btnRefund.setVisibility(View.GONE);
            }
        } else {
            btnRefund.setVisibility(View.GONE);
        }

    }

    /***
     * 点击退款按钮
     */
    private void payOrderRefund(int jump, int cancelType, OrderDetailResponse.DataBean.ItemsBean bean) {
        // A jump value other than 1, 2 or 3 leaves the tap with no effect.
        if (jump == 1) {
            onApplyRefundClick(bean, cancelType);
        } else if (jump == 2) {
            onRefundServiceTypeClick(bean);
        } else if (jump == 3) {
            openRefundDetailClick(cancelType, bean);
        }
    }

    /***
     * 点击退款按钮
     */
    private void sendGoodRefund(int jump, int cancelType, OrderDetailResponse.DataBean.ItemsBean bean) {
        if (jump == 1) {
            onApplyRefundClick(bean, cancelType);
        } else if (jump == 2) {
            onRefundServiceTypeClick(bean);
        } else if (jump == 3) {
            openRefundDetailClick(cancelType, bean);
        }
    }

    /***
     * 进入退款详情页面
     */
    private void openRefundDetailClick(int cancelType, OrderDetailResponse.DataBean.ItemsBean bean) {
        // The screen receives the cancel type and the whole item, which must be Parcelable or
        // Serializable for putExtra.
        Intent intent = new Intent(mContext, RefundDetailsActivity.class);
        intent.putExtra("cancelType", cancelType);
        intent.putExtra("goodBean", bean);
        mActivity.startActivityForResult(intent, 1);
    }

    /***
     * 申请退款页面
     */
    private void onApplyRefundClick(OrderDetailResponse.DataBean.ItemsBean bean, int cancelType) {
        Intent intent = new Intent(mContext, ApplyRefundActivity.class);
        intent.putExtra("goodBean", bean);
        intent.putExtra("cancelType", cancelType);
        // The total is added only when both price and quantity are present. The price must parse
        // as a double and the quantity as an int. For example, price "12.5" and quantity "3" give
        // 12.5 × 3, so "goodPrices" is "37.5".
        if (bean != null && !TextUtils.isEmpty(bean.getPrice()) && !TextUtils.isEmpty(bean.getQty())) {
            BigDecimal decimal = BigDecimal.valueOf(Double.parseDouble(bean.getPrice()));
            BigDecimal decimal2 = decimal.multiply(new BigDecimal(Integer.parseInt(bean.getQty())));
            intent.putExtra("goodPrices", decimal2.toString());//金额
        }
        mActivity.startActivityForResult(intent, 1);
    }

    /***
     * 选择退款类型页面
     */
    private void onRefundServiceTypeClick(OrderDetailResponse.DataBean.ItemsBean bean) {
        // Unlike the other two refund screens, this one receives no cancel type, only the item.
        Intent intent = new Intent(mContext, RefundServiceTypeActivity.class);
        intent.putExtra("goodBean", bean);
        mActivity.startActivityForResult(intent, 1);
    }

}
