/*
 * Shows one order's details and lets the buyer act on it according to its numeric status. onCreate
 * reads the increment id and price from the intent, registers two broadcast receivers, builds the
 * views and then fetches the order; a successful response fills the text fields, the date rows,
 * the goods list and the two action buttons. Paying runs through broadcasts: the pay dialog sends
 * the chosen pay type, startWXPay fetches signed parameters, startRealWXPay sends the WeChat
 * request and keeps its prepay id, and a second broadcast reports the result. Cancelling,
 * confirming receipt, deleting and paying each send REFRESH_ORDER_LIST with the list position, and
 * some then close the page.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.my.order.MyOrderDetailAdapter;
import com.valvatro.second.secondui.bean.MyOrderDefinedBean;
import com.valvatro.second.secondui.bean.response.OrderDetailResponse;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.pay.PayDialogFragment;
import com.valvatro.second.secondui.util.MyCenterDialogUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.wxapi.Constant1;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 订单详情页
 */
public class MyOrderDetailsActivity extends BaseActivity {

    /**
     * Action name handed to PayDialogFragment through setBrocastAction; the same name keys the
     * receiver in initBroadcast and its removal in onDestroy, so all three must match.
     */
    public static final String MY_ORDER_DETAIL_PAY_ORDER = "MY_ORDER_DETAIL_PAY_ORDER";
    private PayDialogFragment payDialogFragment;
    /**
     * orderId is set only in showPayDialog and read by the pay-type receiver, so a payment always
     * uses the order last opened in the pay dialog. mPrices comes from the intent, not from the
     * response.
     */
    private String orderId, payType, mIncrement_id, mPrices;

    private LinearLayoutCompat ll_order_details, ll_pay_date, ll_send_date, ll_submit_date;
    private AppCompatTextView tv_pay_date, tv_send_date, tv_freight_money, tv_prices,
            tv_copy, tv_person, tv_phone, tv_address, tv_orderId, tv_create_date, tv_order_status;
    private TextView tv_submit_date;
    private RecyclerView rv_goods;
    private AppCompatButton btn_cancel, btn_pay;
    private MyOrderDetailAdapter mGoodsAdapter;
    /**
     * This one list instance is given to the adapter in bindAdapter and is then refilled in place,
     * so the adapter always sees current data; it holds at most one order group.
     */
    private List<MyOrderDefinedBean> orderList = new ArrayList<>();

    private int mOrderLocation;
    private double mShippingTotal;
    /**
     * Set in startRealWXPay just before the request goes out and compared in the pay-result
     * receiver; while it is still null, any result broadcast leads to the error toast.
     */
    private String prepayId;
    /**
     * Taken from the latest order response and passed to the pay dialog and the finish page; it
     * stays 0 until the first successful response.
     */
    private int mShopId;

    /**
     * Created on the first delete prompt and reused for later ones.
     */
    private MyCenterDialogUtil dialogUtil;
    /**
     * From the order_position extra, default 0; sent with every REFRESH_ORDER_LIST broadcast so
     * the list page can locate its entry.
     */
    private int mOrderPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details3);
        // initData must run before requestData because the request uses mIncrement_id read here.
        initData();
        initBroadcast();
        // The views and the adapter must exist before requestData, since the response callback
        // writes into them.
        initView();
        requestData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (data == null) {
            return;
        }
        // Reloads only for request code 1 with RESULT_OK. A null result intent skips the
        // reload even when the result is OK.
        if (resultCode == RESULT_OK && requestCode == 1) {
            requestData();
        }
    }

    /**
     * Registers both receivers with BroadcastManager under fixed action names; onDestroy removes
     * them by the same names.
     */
    private void initBroadcast() {
        //选择支付方式后发起微信支付
        BroadcastManager.getInstance(this).addAction(MY_ORDER_DETAIL_PAY_ORDER, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The pay type arrives under the extra key "String"; a missing or empty value
                // starts no payment.
                payType = intent.getStringExtra("String");
                if (!TextUtils.isEmpty(payType)) {
                    startWXPay(orderId);
                }
            }
        });

        //微信支付结果
        BroadcastManager.getInstance(this).addAction("wx_pay_my_order_details", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String prepayid = intent.getStringExtra("String");
                // Success needs both ids non-empty and equal: with a stored "abc" and a received
                // "abc" the finish page opens, while a received "xyz" or an empty value only shows
                // the error toast.
                if (TextUtils.isEmpty(prepayid) || TextUtils.isEmpty(prepayId) || !prepayId.equals(prepayid)) {
                    ToastHelper.showToast("支付出现问题", MyOrderDetailsActivity.this);
                } else {
                    Intent startIntent = new Intent(MyOrderDetailsActivity.this, MyOrderPayFinishActivity.class);
                    startIntent.putExtra("shopId", mShopId);
                    // The finish page is told this was a single-shop order opened from the details
                    // screen.
                    startIntent.putExtra("shopNum", 1);
                    startIntent.putExtra("intoType", "orderDetails");
                    startActivity(startIntent);
                    //订单列表 全部数据刷新
                    BroadcastManager.getInstance(MyOrderDetailsActivity.this).sendBroadcast("REFRESH_ORDER_LIST", "0,1", mOrderPosition);
                }
                // Runs in both branches, so the page closes after any pay result, good or bad.
                finish();
            }
        });
    }


    private void initData() {
        // Kept as text and parsed with Double.parseDouble in setDataIntoView, so it must hold a
        // number by then.
        mPrices = getIntent().getStringExtra("prices");
        mIncrement_id = getIntent().getStringExtra("increment_id");
        mOrderPosition = getIntent().getIntExtra("order_position", 0);
        mOrderLocation = getIntent().getIntExtra("orderLocation", 0);
    }

    private void initView() {
        setTitle("订单详情");
        finViewById();
        bindAdapter();
    }


    private void finViewById() {
        rv_goods = (RecyclerView) findViewById(R.id.rv_goods);
        tv_order_status = (AppCompatTextView) findViewById(R.id.tv_order_status);
        tv_person = (AppCompatTextView) findViewById(R.id.tv_person);
        tv_phone = (AppCompatTextView) findViewById(R.id.tv_phone);
        tv_address = (AppCompatTextView) findViewById(R.id.tv_address);
        tv_orderId = (AppCompatTextView) findViewById(R.id.tv_orderId);
        tv_copy = (AppCompatTextView) findViewById(R.id.tv_copy);
        tv_create_date = (AppCompatTextView) findViewById(R.id.tv_create_date);
        tv_prices = (AppCompatTextView) findViewById(R.id.tv_prices);
        tv_freight_money = (AppCompatTextView) findViewById(R.id.tv_freight_money);
        btn_cancel = (AppCompatButton) findViewById(R.id.btn_cancel);
        btn_pay = (AppCompatButton) findViewById(R.id.btn_pay);
        ll_order_details = (LinearLayoutCompat) findViewById(R.id.ll_order_details);

        /**付款 发货 交易日期**/
        ll_pay_date = (LinearLayoutCompat) findViewById(R.id.ll_pay_date);
        tv_pay_date = (AppCompatTextView) findViewById(R.id.tv_pay_date);
        ll_send_date = (LinearLayoutCompat) findViewById(R.id.ll_send_date);
        tv_send_date = (AppCompatTextView) findViewById(R.id.tv_send_date);
        ll_submit_date = (LinearLayoutCompat) findViewById(R.id.ll_submit_date);
        tv_submit_date = (TextView) findViewById(R.id.tv_submit_date);

    }

    private void bindAdapter() {
        rv_goods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mGoodsAdapter = new MyOrderDetailAdapter(this, MyOrderDetailsActivity.this, orderList);
        mGoodsAdapter.bindToRecyclerView(rv_goods);
    }

    private void requestData() {
        LoadDialog.show(this);
        // The loading dialog is closed in onCompleted or in onError; both can run after this page
        // has started closing.
        HttpMethods.getInstance().getOrderInfo(mIncrement_id, new Subscriber<OrderDetailResponse>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(MyOrderDetailsActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                NToast.shortToast(MyOrderDetailsActivity.this, "获取订单详情失败");
                LoadDialog.dismiss(MyOrderDetailsActivity.this);
            }

            @Override
            public void onNext(OrderDetailResponse orderDetailResponse) {
                // A null item changes nothing; the loading dialog still closes in onCompleted.
                if (orderDetailResponse == null) {
                    return;
                }
                // Only code 200 with data updates the screen; any other code leaves what is
                // already shown.
                if (orderDetailResponse.getCode() == 200 && orderDetailResponse.getData() != null) {
                    setDataIntoView(orderDetailResponse.getData());

                    mShopId = orderDetailResponse.getData().getShop_id();
                    //展示 时间的  线性布局
                    showDiffDateLayout(String.valueOf(orderDetailResponse.getData().getOrder_status()));

                    //商品列表数据 处理
                    MyOrderDefinedBean.ShopDefinedBean shopDefinedBean = new MyOrderDefinedBean.ShopDefinedBean(
                            orderDetailResponse.getData().getShop_id(), orderDetailResponse.getData().getShop_logo(),
                            orderDetailResponse.getData().getShop_name(), String.valueOf(orderDetailResponse.getData().getOrder_status()));
                    // Each response gives one shop header with its items, which replaces the
                    // previous group.
                    bindDataAdapter(shopDefinedBean, orderDetailResponse.getData().getItems());
                }
            }
        });
    }

    /**
     * 状态:1待支付   2待发货;  3待提货   5交易关闭    4交易成功   0全部
     */
    private void showDiffDateLayout(String type) {
        // Rows are only ever made visible, never hidden again: 2 shows the pay date, 3 also the
        // ship date, 4 and 6 all three, while 1, 5 and other values change nothing.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("2")) {
                ll_pay_date.setVisibility(View.VISIBLE);
            } else if (type.equals("3")) {
                ll_pay_date.setVisibility(View.VISIBLE);
                ll_send_date.setVisibility(View.VISIBLE);
            } else if (type.equals("4") || type.equals("6")) {
                ll_pay_date.setVisibility(View.VISIBLE);
                ll_send_date.setVisibility(View.VISIBLE);
                ll_submit_date.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindDataAdapter(MyOrderDefinedBean.ShopDefinedBean shopDefinedBean,
                                 List<OrderDetailResponse.DataBean.ItemsBean> list) {
        //商品列表数据 处理
        MyOrderDefinedBean myOrderDefinedBean = new MyOrderDefinedBean(shopDefinedBean, list);
        // Clearing first makes a reload replace the order instead of appending a second copy.
        if (orderList != null && orderList.size() > 0) {
            orderList.clear();
        }

        orderList.add(myOrderDefinedBean);
        if (mGoodsAdapter != null) {
            mGoodsAdapter.notifyDataSetChanged();
        }
    }


    private void setDataIntoView(final OrderDetailResponse.DataBean data) {
        //订单状态 1.待支付   2待发货;  3待提货   5交易关闭    4交易成功   0全部
        String orderStatus = String.valueOf(data.getOrder_status());
        // Status 4 and 6 both read as a successful trade; a value not listed leaves the previous
        // status text.
        if (!TextUtils.isEmpty(orderStatus)) {
            if (orderStatus.equals("1")) {  //待付款
                tv_order_status.setText("等待付款");
            } else if (orderStatus.equals("2")) {//待发货
                tv_order_status.setText("买家已付款");
            } else if (orderStatus.equals("3")) {//待提货
                tv_order_status.setText("卖家已发货");
            } else if (orderStatus.equals("4") || orderStatus.equals("6")) {//交易完成
                tv_order_status.setText("交易成功");
            } else if (orderStatus.equals("5")) {//交易取消
                tv_order_status.setText("交易关闭");
            }
        }
        tv_person.setText("收货人:" + data.getCustomer_firstname());
        tv_phone.setText(data.getCustomer_telephone());
        // The address parts are joined with no separator: state, city, street1, street2.
        tv_address.setText(data.getCustomer_address_state() + data.getCustomer_address_city()
                + data.getCustomer_address_street1() + data.getCustomer_address_street2());
        tv_orderId.setText(String.valueOf(data.getIncrement_id()));

        // The listener captures this response's data, so each reload swaps in a listener that
        // copies the newest increment id.
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showToast("复制订单编号成功", MyOrderDetailsActivity.this);
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed increment id from the response, with a null clip label. The success toast
                // appears before the copy is made.
                ClipData mClipData = ClipData.newPlainText(null, String.valueOf(data.getIncrement_id()));
                cm.setPrimaryClip(mClipData);
            }
        });

        tv_create_date.setText(data.getCreated_at());//创建订单时间

        tv_pay_date.setText(data.getPay_at());//支付时间
        tv_send_date.setText(data.getShipping_time());//发货时间
        tv_submit_date.setText(data.getConfirm_receipt_time());//提交确认收货操作的时间

        // The freight shows the raw server string after the currency sign; the same string is
        // parsed on the next line, so it must be numeric.
        tv_freight_money.setText(MyUtils.getRMBSignal() + data.getShipping_total());//运费
        mShippingTotal = Double.parseDouble(data.getShipping_total());

        // The goods total comes from the intent price, not the response. The BigDecimal is built
        // from the double's binary value and rounded HALF_UP to two places, e.g. "12.5" becomes
        // "12.50" and "3" becomes "3.00".
        tv_prices.setText(MyUtils.getRMBSignal() + new BigDecimal(Double.parseDouble(mPrices)).setScale(2, RoundingMode.HALF_UP).toString());//商品总价，不含运费

        // The grand total goes through Double.valueOf and back to text, so "20" arrives as "20.0";
        // the tracking number is passed as text for the logistics page.
        showDiffBtnEvent(orderStatus, String.valueOf(data.getIncrement_id()),
                String.valueOf(Double.valueOf(data.getGrand_total()).doubleValue()), String.valueOf(data.getTracking_number()),
                data.getTip_switch(), data.getTip()
        );//按钮事件
    }


    /**
     * 按钮事件
     */
    private void showDiffBtnEvent(String orderStatus, final String increment_id, final String grandTotal,
                                  final String number, final int tip_switch, final String tip) {
        // Each branch sets its own text, listeners and visibility. A branch that skips a button
        // keeps the listener from an earlier round, and INVISIBLE hides the button but keeps its
        // space in the layout.
        if (!TextUtils.isEmpty(orderStatus)) {
            if (orderStatus.equals("1")) {  //待付款
                //取消订单/立即付款
                btn_cancel.setText("取消订单");
                btn_pay.setText("付款");

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelOrder(increment_id);
                    }
                });
                btn_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The pay dialog gets the intent price in mPrices, the same value shown as
                        // the goods total.
                        showPayDialog(increment_id, mPrices);
                    }
                });

                btn_cancel.setVisibility(View.VISIBLE);
                btn_pay.setVisibility(View.VISIBLE);

            } else if (orderStatus.equals("2")) {  //待发货
                btn_pay.setText("提醒发货");
                // The reminder only shows a toast; no request is made.
                btn_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastHelper.showToast("已提醒卖家发货", MyOrderDetailsActivity.this);
                    }
                });

                btn_cancel.setVisibility(View.INVISIBLE);
                btn_pay.setVisibility(View.VISIBLE);
            } else if (orderStatus.equals("3")) {//已经发货
                //查看物流   确认收货
                btn_cancel.setText("查看物流");
                btn_pay.setText("确认收货");

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seeWuLiu(number);
                    }
                });
                btn_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //弹框确认
                        if (tip_switch == 1) {
                            showRefundDialog(increment_id,tip);
                        } else {
                            affirmReceiveOrder(increment_id);
                        }
                    }
                });


                btn_cancel.setVisibility(View.VISIBLE);
                btn_pay.setVisibility(View.VISIBLE);


            } else if (orderStatus.equals("4")) {//交易成功
                //查看物流 删除订单
                btn_cancel.setText("查看物流");
                btn_pay.setText("删除订单");

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seeWuLiu(number);
                    }
                });

                // A successful delete closes this page through refreshMyOrderList.
                btn_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOrderDialog(increment_id);
                    }
                });


                btn_cancel.setVisibility(View.VISIBLE);
                btn_pay.setVisibility(View.VISIBLE);
            } else if (orderStatus.equals("5")) {//交易取消

                //弹框删除  订单
                btn_pay.setText("删除订单");

                btn_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOrderDialog(increment_id);
                    }
                });

                btn_cancel.setVisibility(View.INVISIBLE);
                btn_pay.setVisibility(View.VISIBLE);


            } else if (orderStatus.equals("6")) {//订单成功
                //订单成功 操作 和4一样
                btn_cancel.setText("查看物流");
                btn_pay.setText("删除订单");

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        seeWuLiu(number);
                    }
                });

                btn_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOrderDialog(increment_id);
                    }
                });


                btn_cancel.setVisibility(View.VISIBLE);
                btn_pay.setVisibility(View.VISIBLE);
            }
        }
    }

    // 确认收货前有提示信息时，先弹窗提醒
    private void showRefundDialog(final String increment_id, String message) {
        // A new dialog helper is built on each call, unlike the delete prompt, which reuses
        // dialogUtil.
        MyCenterDialogUtil myCenterDialogUtil = new MyCenterDialogUtil(mContext);
        myCenterDialogUtil.showDialog(message, "取消", "确认",new MyCenterDialogUtil.MyCenterDialogListener() {
            @Override
            public void clickConfirm() {
                affirmReceiveOrder(increment_id);
            }

            @Override
            public void clickCancel() {
            }
        });
    }


    //展示删除订单确认框
    private void deleteOrderDialog(final String increment_id) {
        if (dialogUtil == null) {
            dialogUtil = new MyCenterDialogUtil(this);
        }
        // Both buttons use the same colour resource.
        dialogUtil.showDialog("确认删除订单？", "取消", "确认", R.color.frag_blue, R.color.frag_blue, new MyCenterDialogUtil.MyCenterDialogListener() {
            @Override
            public void clickConfirm() {
                deleteOrder(increment_id);
            }

            @Override
            public void clickCancel() {

            }
        });
    }

    //删除订单
    private void deleteOrder(String orderIds) {
        LoadDialog.show(this);
        // The loading dialog is closed in onError and in onNext; onCompleted does nothing.
        HttpMethods.getInstance().deleteOrder(orderIds, new Subscriber<BaseBean>() {

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(MyOrderDetailsActivity.this);
                NToast.shortToast(MyOrderDetailsActivity.this, "删除订单失败");
            }

            @Override
            public void onNext(BaseBean baseBean) {
                LoadDialog.dismiss(MyOrderDetailsActivity.this);
                if (baseBean == null) {
                    return;
                }
                // Only code 200 counts as success; other codes close the loading dialog with no
                // message.
                if (Integer.valueOf(baseBean.code) == 200) {
                    NToast.shortToast(MyOrderDetailsActivity.this, "删除订单成功");

                    // Refreshes the all tab and closes the page, since the deleted order can no
                    // longer be shown.
                    refreshMyOrderList("0", true);
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }


    //触发确认收货订单
    private void affirmReceiveOrder(final String increment_id) {
        LoadDialog.show(this);
        HttpMethods.getInstance().affirmReceiveOrder(increment_id, new Subscriber<BaseBean>() {
            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(MyOrderDetailsActivity.this);
                NToast.shortToast(MyOrderDetailsActivity.this, "确认收货失败");
            }

            @Override
            public void onNext(BaseBean baseBeen) {
                LoadDialog.dismiss(MyOrderDetailsActivity.this);
                if (baseBeen == null) {
                    return;
                }
                if (Integer.valueOf(baseBeen.code) == 200) {
                    NToast.shortToast(MyOrderDetailsActivity.this, "确认收货成功");
                    // Refreshes the all tab and the awaiting-pickup tab ("0,3"), then closes the
                    // page.
                    refreshMyOrderList("0,3", true);

                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void seeWuLiu(String number) {
        // Rapid repeated taps return here, so only one logistics page opens.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        intent.putExtra("showTitle", true);
        intent.putExtra("title", "查看物流");
        // The web page address carries the cached access token and the tracking number as query
        // parameters.
        intent.putExtra("weburl", "https://mall.example/#/logistics?" + "token=" +
                SpUtils.getCache(SecondApplication.mContext, "access_token") + "&number=" + number);
        startActivity(intent);
    }

    //支付
    private void showPayDialog(String increment_id, String prices) {
        // Saved so the pay-type receiver can start the payment for this order once the dialog
        // reports a choice.
        orderId = increment_id;

        payDialogFragment = new PayDialogFragment();

        // The dialog sends the chosen pay type on this action, which reaches the first receiver in
        // initBroadcast.
        payDialogFragment.setBrocastAction(MY_ORDER_DETAIL_PAY_ORDER);
        Bundle args = new Bundle();
        args.putString("Increment_id", increment_id);
        args.putString("price", prices);
        args.putInt("shopId", mShopId);
        args.putInt("shopNum", 1);
        args.putString("type", "MyOrderDetailsActivity");
        payDialogFragment.setArguments(args);
        payDialogFragment.setIncrement_id(increment_id);
        payDialogFragment.show(getSupportFragmentManager(), "payDialogFragment");
    }


    //获取微信支付参数
    private void startWXPay(String increment_id) {
        LoadDialog.show(this);
        // The loading dialog is closed on error or on a non-200 code; on 200 it stays up until
        // startRealWXPay has sent the request.
        HttpMethods.getInstance().startWXPay(increment_id, new Subscriber<WXStartPayResponse>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(MyOrderDetailsActivity.this);
            }

            @Override
            public void onNext(WXStartPayResponse response) {
                if (response.getCode() == 200) {
                    startRealWXPay(response.getData());
                } else {
                    LoadDialog.dismiss(MyOrderDetailsActivity.this);
                }
            }
        });
    }

    //调起微信支付
    private void startRealWXPay(WXStartPayResponse.DataBean response) {
        // Stored before sendReq so the result broadcast can be matched against this payment.
        prepayId = response.getPrepayid();
        IWXAPI api = WXAPIFactory.createWXAPI(SecondApplication.getInstance().getApplicationContext()
                , Constant1.WEIXIN_APP_ID, true);
        PayReq request = new PayReq();
        request.appId = Constant1.WEIXIN_APP_ID;
        request.partnerId = response.getPartnerid();
        request.prepayId = response.getPrepayid();
        // The pay request uses the fixed package value "Sign=WXPay", and extData tags it as coming
        // from this screen.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = response.getNoncestr();
        request.timeStamp = response.getTimestamp();
        request.extData = "MyOrderDetails";
        request.sign = response.getSign();
        api.sendReq(request);
        // The loading dialog closes once the request has been handed to the SDK, before any pay
        // result comes back.
        LoadDialog.dismiss(this);
    }

    //取消订单
    private void cancelOrder(final String orderId) {
        LoadDialog.show(this);
        HttpMethods.getInstance().cancelOrder(orderId, new Subscriber<BaseBean>() {

            @Override
            public void onError(Throwable e) {
                NToast.shortToast(MyOrderDetailsActivity.this, "取消订单失败");
                LoadDialog.dismiss(MyOrderDetailsActivity.this);
            }

            @Override
            public void onNext(BaseBean baseBean) {
                LoadDialog.dismiss(MyOrderDetailsActivity.this);
                if (baseBean == null) {
                    return;
                }
                // On success the page stays open: it reloads this order, which then shows the
                // closed state, and tells the list to refresh tabs 0 and 1.
                if (Integer.valueOf(baseBean.code) == 200) {
                    NToast.shortToast(MyOrderDetailsActivity.this, "取消订单成功");
                    //重新请求订单
                    requestData();
                    //发送广播 到我的订单页面
                    refreshMyOrderList("0,1", false);
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Sends REFRESH_ORDER_LIST with the given comma-separated status tabs and this order's
     * position, then closes the page when finish is true.
     */
    private void refreshMyOrderList(String orderStatus, boolean finish) {
        //通知订单列表刷新，按需关闭本页
        BroadcastManager.getInstance(this).sendBroadcast("REFRESH_ORDER_LIST", orderStatus, mOrderPosition);
        if (finish)
            finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both receivers added in initBroadcast, so no pay broadcast reaches this page
        // once it is destroyed.
        BroadcastManager.getInstance(this).destroy(MY_ORDER_DETAIL_PAY_ORDER);
        BroadcastManager.getInstance(this).destroy("wx_pay_my_order_details");
    }
}
