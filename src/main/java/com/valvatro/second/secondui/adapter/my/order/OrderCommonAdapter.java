/*
 * Binds one order per row of a RecyclerView list: it shows the shop logo and name, sums each
 * product's price times quantity plus the shipping fee into a total, fills a nested product list,
 * and maps the order status code to a label and up to two action buttons. Taps are not handled
 * here. They are forwarded to two listener interfaces that the host sets through setOrderBtnsClick
 * and setOpenActivity. The one exception is the shop name, which opens ShoppingWebActivity
 * directly. Both listeners are optional, because every forwarding click checks for null first.
 * Status codes are strings from "1" to "7".
 */
package com.valvatro.second.secondui.adapter.my.order;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.my.order.item.OrderCommonItemAdapter;
import com.valvatro.second.secondui.http.bean.response.OrderBean;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Each row uses the item_my_order_all_parent layout, and BaseQuickAdapter calls convert for every
 * row it binds, so any view state a row needs must be set again inside convert.
 */
public class OrderCommonAdapter extends BaseQuickAdapter<OrderBean.DataBean.OrderListBean, BaseViewHolder> {

    private Context mContext;
    private FragmentActivity mActivity;
    /**
     * This value is only passed unchanged to each nested OrderCommonItemAdapter; this class does
     * not read it otherwise.
     */
    private int orderLocation;

    public OrderCommonAdapter(Context context, FragmentActivity activity, List<OrderBean.DataBean.OrderListBean> data,int orderLocation) {
        super(R.layout.item_my_order_all_parent, data);
        this.mContext = context;
        this.mActivity = activity;
        this.orderLocation = orderLocation;
    }

    //为不同的按钮设置的点击事件
    private OnOrderBtnClickListener onOrderBtnListener;
    /**
     * These two fields are overwritten on every convert call, so they describe only the row being
     * bound at that moment; click handlers read the item itself instead.
     */
    private String mOrderStatus;
    private String statusName = "";
    private OnOpenActivityListener onOpenActivityListener;
    /**
     * A new item adapter is stored here on each bind, so the field holds only the one for the most
     * recently bound row.
     */
    private OrderCommonItemAdapter mItemAdapter;

    /**
     * A null listener, including one never set, makes the action buttons do nothing when tapped.
     */
    public void setOrderBtnsClick(OnOrderBtnClickListener onOrderBtnListener) {
        this.onOrderBtnListener = onOrderBtnListener;
    }

    /**
     * Used by both the order-details area and the refund-details button; while it is null, those
     * taps do nothing.
     */
    public void setOpenActivity(OnOpenActivityListener onOpenActivityListener) {
        this.onOpenActivityListener = onOpenActivityListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.DataBean.OrderListBean item) {


        // If the item, product list or shop is null, or the logo URL is empty, no image call is
        // made and the view is left as it was.
        if (item != null && item.getProduct_list() != null && item.getProduct_list().getShop() != null) {

            if (!TextUtils.isEmpty(item.getProduct_list().getShop().getLogo_url())) {
                ImageLoaderManager.getInstance().displayGoods(item.getProduct_list().getShop().getLogo_url(), (ImageView) helper.getView(R.id.iv_shop));
            }
        }


        TextView tv_shop_name = (TextView) helper.itemView.findViewById(R.id.tv_shop_name);
        tv_shop_name.setText(item.getProduct_list().getShop().getName());
        tv_shop_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap when MyUtils reports a click that came too soon after the
                // previous one.
                if(MyUtils.getInstance().isFastClick()){
                    return;
                }
                Intent intent =new Intent(mContext, ShoppingWebActivity.class);
                // Two addresses are passed: weburl carries the cached access_token and the shop
                // id, and weburl1 carries only the shop id.
                intent.putExtra("weburl","https://mall.example/#/groupShop/home?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token")+"&shop_id="+item.getProduct_list().getShop().getId());
                intent.putExtra("weburl1","https://mall.example/#/groupShop/home?shop_id="+item.getProduct_list().getShop().getId());
                mContext.startActivity(intent);
            }
        });

        TextView tv_all_prices = helper.itemView.findViewById(R.id.tv_all_prices);

        // Each product adds price times quantity, and shipping is added once after the loop. For
        // example, prices 10 and 4 with quantities 2 and 3 plus shipping 6 give 10*2 + 4*3 + 6 =
        // 38. An empty product list leaves just the shipping fee.
        BigDecimal finalPrices = new BigDecimal(0);
        //将每个商品的价格数加一起，得出最终价格
        for (int i = 0; i < item.getProduct_list().getProducts().size(); i++) {

            OrderBean.DataBean.OrderListBean.ProductListBean.ProductsBean products = item.getProduct_list().getProducts().get(i);
            BigDecimal price = new BigDecimal(products.getPrice());
            price = price.multiply(new BigDecimal(products.getQty()));
            finalPrices = finalPrices.add(price);

        }

        BigDecimal shipping_total = new BigDecimal(item.getShipping_total());

        finalPrices = finalPrices.add(shipping_total);
        // The total is shown as the RMB sign from MyUtils followed by BigDecimal.toString, with no
        // rounding, so the scale shown is whatever the parsed inputs produce.
        tv_all_prices.setText("合计:" + MyUtils.getRMBSignal() + finalPrices.toString());

        // The count shown comes from the server's items_count field, not from the size of the
        // product list summed above.
        helper.setText(R.id.tv_goods_num, "共" + item.getItems_count() + "件商品");
        LinearLayout ll_train_money = (LinearLayout) helper.itemView.findViewById(R.id.ll_train_money);
        TextView tv_train_money = (TextView) helper.itemView.findViewById(R.id.tv_train_money);
        // The shipping fee is shown as the raw value from getShipping_total, not as the BigDecimal
        // used in the total.
        tv_train_money.setText(MyUtils.getRMBSignal() + item.getShipping_total());

        ll_train_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The same total string is captured for the nested adapter, the details tap and the
        // refund-details tap, so all three use the amount shown in this row.
        String finalPrices1 = finalPrices.toString();
        RecyclerView rv_goods = (RecyclerView) helper.itemView.findViewById(R.id.rv_goods);
        // A new layout manager and item adapter are built on every bind, so a recycled row shows
        // this order's products rather than the previous order's.
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The position is read at bind time here. The click handlers below call getAdapterPosition
        // again when tapped, so they get the row's position at that moment.
        mItemAdapter = new OrderCommonItemAdapter(mContext, item, helper.getAdapterPosition(), finalPrices1,orderLocation);
        mItemAdapter.bindToRecyclerView(rv_goods);
        //查看订单详情
        LinearLayout ll_order_details = (LinearLayout) helper.itemView.findViewById(R.id.ll_order_details);
        ll_order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is dropped on fast repeats, the same way as the shop-name tap.
                if(MyUtils.getInstance().isFastClick()){
                    return;
                }
                if (onOpenActivityListener != null) {
                    onOpenActivityListener.openOrderDetail(item.getIncrement_id(), helper.getAdapterPosition(), finalPrices1, item.getOrder_status());
                }
            }
        });

        mOrderStatus = item.getOrder_status();
        // Resetting the label before the status check clears text left by a recycled row. An empty
        // or unknown code then shows an empty label.
        statusName = "";

        TextView tv_order_status = (TextView) helper.itemView.findViewById(R.id.tv_order_status);
        // Codes 4 and 6 both map to the trade-success label, and code 7 maps to an empty label.
        if (!TextUtils.isEmpty(mOrderStatus)) {
            if (mOrderStatus.equals("1")) {
                statusName = "等待买家付款";
            } else if (mOrderStatus.equals("2")) {
                statusName = "买家已付款";
            } else if (mOrderStatus.equals("3")) {
                statusName = "卖家已发货";
            } else if (mOrderStatus.equals("4")) {
                statusName = "交易成功";
            } else if (mOrderStatus.equals("5")) {
                statusName = "交易关闭";
            } else if (mOrderStatus.equals("6")) {
                statusName = "交易成功";
            } else if (mOrderStatus.equals("7")) {
                statusName = "";
            }
        }



        tv_order_status.setText(statusName);

        Button btn_cancel = (Button) helper.itemView.findViewById(R.id.btn_cancel);
        Button btn_affirm = (Button) helper.itemView.findViewById(R.id.btn_affirm);
        // Both buttons start hidden on every bind, so a recycled row does not keep buttons from
        // its old status. Each branch below then shows only the buttons it wires. INVISIBLE keeps
        // their layout space, so the row height does not change.
        btn_cancel.setVisibility(View.INVISIBLE);
        btn_affirm.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(mOrderStatus)) {
            // Code 1 is awaiting payment and offers cancel and pay.
            if (mOrderStatus.equals("1")) {
                btn_cancel.setText("取消订单");
                btn_affirm.setText("付款");
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(MyUtils.getInstance().isFastClick()){
                            return;
                        }

                        if (onOrderBtnListener != null) {
                            // The position passed to the listener is read when the button is
                            // tapped, so it matches the row's current place in the list.
                            onOrderBtnListener.cancelOrder(item.getIncrement_id(), helper.getAdapterPosition());
                        }
                    }
                });


                // The pay amount is the product-plus-shipping total, passed with the shop id from
                // this row.
                String payPrices = finalPrices.toString();
                btn_affirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderBtnListener != null) {
                            onOrderBtnListener.payOrder(item.getIncrement_id(), payPrices, item.getProduct_list().getShop().getId());
                        }
                    }
                });
                btn_cancel.setVisibility(View.VISIBLE);
                btn_affirm.setVisibility(View.VISIBLE);
            } else if (mOrderStatus.equals("2")) {
                btn_affirm.setText("提醒发货");
                btn_affirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderBtnListener != null) {
                            onOrderBtnListener.remindSendOrder();
                        }
                    }
                });
                btn_cancel.setVisibility(View.INVISIBLE);
                btn_affirm.setVisibility(View.VISIBLE);
            } else if (mOrderStatus.equals("3")) {
                btn_cancel.setText("查看物流");
                btn_affirm.setText("确认收货");
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderBtnListener != null) {
                            onOrderBtnListener.seeLogistics(item.getTracking_number());
                        }
                    }
                });
                btn_affirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderBtnListener != null) {
                            // The tip switch and tip amount come straight from the item, so the
                            // listener can act on them during confirmation.
                            onOrderBtnListener.affirmReceiveOrder(item.getIncrement_id(), item.getTip_switch(), item.getTip());
                        }
                    }
                });
                btn_cancel.setVisibility(View.VISIBLE);
                btn_affirm.setVisibility(View.VISIBLE);
            } else if (mOrderStatus.equals("4")) {
                btn_cancel.setText("查看物流");
                btn_affirm.setText("删除订单");
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderBtnListener != null) {
                            onOrderBtnListener.seeLogistics(item.getTracking_number());
                        }
                    }
                });
                btn_affirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderBtnListener != null) {
                            onOrderBtnListener.deleteOrder(item.getIncrement_id(), helper.getAdapterPosition());
                        }
                    }
                });
                btn_cancel.setVisibility(View.VISIBLE);
                btn_affirm.setVisibility(View.VISIBLE);
            } else if (mOrderStatus.equals("5")) {
                btn_affirm.setText("删除订单");
                btn_affirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderBtnListener != null) {
                            onOrderBtnListener.deleteOrder(item.getIncrement_id(), helper.getAdapterPosition());
                        }
                    }
                });
                btn_cancel.setVisibility(View.INVISIBLE);
                btn_affirm.setVisibility(View.VISIBLE);
            } else if (mOrderStatus.equals("6")) {
                btn_cancel.setText("查看物流");
                btn_affirm.setText("删除订单");
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderBtnListener != null) {
                            onOrderBtnListener.seeLogistics(item.getTracking_number());
                        }
                    }
                });
                btn_affirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderBtnListener != null) {
                            onOrderBtnListener.deleteOrder(item.getIncrement_id(), helper.getAdapterPosition());
                        }
                    }
                });
                btn_cancel.setVisibility(View.VISIBLE);
                btn_affirm.setVisibility(View.VISIBLE);
            } else if (mOrderStatus.equals("7")) {

                //先根据是否有快递单号进行选择，如果有快递单号就显示 ”查看物流“ 与 ”退款详情“
                //如果没有快递单号就只显示 "退款详情"

                if (item == null) {
                    return;
                }

                // TextUtils.isEmpty treats both null and "" as no tracking number.
                if (!TextUtils.isEmpty(item.getTracking_number())) {
                    btn_cancel.setText("查看物流");
                    btn_affirm.setText("退款详情");
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_affirm.setVisibility(View.VISIBLE);

                    //点击 查看物流 的响应事件
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onOrderBtnListener != null) {
                                onOrderBtnListener.seeLogistics(item.getTracking_number());
                            }
                        }
                    });
                    //点击 退款详情 的响应事件
                    btn_affirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onOpenActivityListener != null) {
                                // Refund details reuse openOrderDetail. The listener receives the
                                // item's status, "7" here, which is the only thing that sets this
                                // tap apart from the order-details tap.
                                onOpenActivityListener.openOrderDetail(item.getIncrement_id(), helper.getAdapterPosition(), finalPrices1,item.getOrder_status());
                            }

                        }
                    });
                } else {
                    btn_affirm.setText("退款详情");
                    btn_cancel.setVisibility(View.INVISIBLE);
                    btn_affirm.setVisibility(View.VISIBLE);

                    //点击 退款详情 的响应事件
                    btn_affirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onOpenActivityListener != null) {
                                onOpenActivityListener.openOrderDetail(item.getIncrement_id(), helper.getAdapterPosition(), finalPrices1,item.getOrder_status());
                            }
                        }
                    });
                }


            }
        }

    }

    /**
     * Parses the string, formats it with the pattern #.00 to two decimals, and parses the result
     * back. For example, "3.456" becomes 3.46 under DecimalFormat's default half-even rounding.
     * Non-numeric input makes Double.valueOf throw NumberFormatException.
     */
    private double stringToDouble(String string) {
        Double m = Double.valueOf(string);
        DecimalFormat df = new DecimalFormat("#.00");
        Double valueOf = Double.valueOf(df.format(m));
        return valueOf;
    }


    /**
     * Implemented by the host to open a detail screen. It receives the order id, the row position,
     * the displayed total and the status code.
     */
    public interface OnOpenActivityListener {
        //跳转至  退款详情  或  订单详情  界面
        void openOrderDetail(String increment_id, int mActionPosition, String finalPrices, String orderStatus);
    }

    /**
     * Callbacks for the row's action buttons. Each one receives the identifiers the adapter reads
     * from the tapped order, so the host can act on that order and update its row.
     */
    public interface OnOrderBtnClickListener {

        //取消订单
        void cancelOrder(String increment_id, int mActionPosition);

        //去付款
        void payOrder(String increment_id, String finalPrices, int shop_id);

        //删除订单
        void deleteOrder(String increment_id, int mActionPosition);

        //确认收货  tip_toggle 小费开关 tipPrices 小费金额
        void affirmReceiveOrder(String increment_id, int tip_toggle, String tipPrices);

        //提醒发货
        void remindSendOrder();

        //查看物流
        void seeLogistics(String increment_id);

        //退款详情
        void seeRefundDetails(String increment_id, String refund_type);

    }
}
