/*
 * Runs a checkout screen. It reads either one buy-now product or a list of cart store groups from
 * the launching Intent, fetches the buy-now product when needed, and loads the user's delivery
 * address. It then asks the server for each store's shipping fee and adds the fees to the
 * displayed total. Confirming submits through one of two endpoints, opens a PayDialogFragment, and
 * listens for local broadcasts carrying the chosen payment type, WeChat success and WeChat failure
 * to decide which screen follows. The steps share state through fields, and submission only goes
 * ahead after a freight response with code 200 has set hasExpresspay.
 */
package com.valvatro.second.secondui.activity.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.my.mo.MyAddressActivity;
import com.valvatro.second.secondui.activity.my.mo.MyOrderDetailsActivity;
import com.valvatro.second.secondui.activity.my.mo.MyOrderDiffActivity;
import com.valvatro.second.secondui.activity.my.mo.MyOrderPayFinishActivity;
import com.valvatro.second.secondui.adapter.my.order.ConfirmOrderShopAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.shop.FreightGoodRequest;
import com.valvatro.second.secondui.bean.shopcat.GoodsInfo;
import com.valvatro.second.secondui.bean.shopcat.ShopCarWrapper;
import com.valvatro.second.secondui.bean.shopcat.StoreInfo;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.request.BillingBean;
import com.valvatro.second.secondui.http.bean.request.OneProductSubmitRequest;
import com.valvatro.second.secondui.http.bean.response.BuyProductResponse;
import com.valvatro.second.secondui.http.bean.response.ConfirmOrderBean;
import com.valvatro.second.secondui.http.bean.response.MyAddressBean;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.valvatro.second.secondui.pay.PayDialogFragment;
import com.valvatro.second.secondui.util.BigDecimalUtil;
import com.valvatro.second.secondui.util.CustomLinearLayoutManager;
import com.valvatro.second.secondui.util.DebugLog;
import com.valvatro.second.secondui.util.ItemDivider;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.wxapi.Constant1;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 确认订单界面
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast action handed to the pay dialog. A broadcast on it with a non-empty "String" extra
     * starts the WeChat payment request for the stored orderId.
     */
    public final static String PAY_ORDER = "PAY_ORDER";
    /**
     * 订单id
     */
    private String orderId, prepayId;

    /**
     * Store groups shown in the list. In cart mode this is replaced by the Intent's parcelable
     * list; in buy-now mode one wrapper is appended once the product response arrives. The same
     * list feeds the adapter, the freight request, the fee write-back and the comma-joined store
     * id string.
     */
    private ArrayList<ShopCarWrapper> shopCarDAtas = new ArrayList<>();
    /**
     * total_money is the goods subtotal as a decimal string, without shipping. shipping_total is
     * the summed shipping fee, written after a successful freight response and sent with the
     * multi-store submission.
     */
    private String total_money, shipping_total;
    /**
     * Intent extra keys the caller uses in cart mode: the subtotal string and the parcelable list
     * of ShopCarWrapper.
     */
    public static final String TOTAL_PRIACE = "total_priace";
    public static final String TOTAL_DATA = "total_data";

    private RecyclerView rv_shops;
    private TextView tv_consignee, tv_phone, tv_default, tv_address, tv_total_sum;
    private TextView tv_confirm, mTvRmbSignal;
    /**
     * Used to add up the per-store shipping fees in the freight response.
     */
    private BigDecimalUtil bUtil = new BigDecimalUtil();

    private RelativeLayout rl_address, rl_address_1, rl_address_2;
    private LinearLayout ll_root;
    /**
     * 进入确认订单界面的方式：buyNow 立即购买一个商品，cartNow 从购物车跳过来提交多个商品
     */
    private String mIntoType;
    /**
     * 立即购买所需参数
     */
    private String mId, pidId1, pidId2, mBuyNowCustomOption, mBuyNowProductId;
    /**
     * Both fall back to 0 when the caller omits the extra.
     */
    private int mBuyNowQty, mBuyNowShopId;

    /**
     * Chosen delivery address. It stays null until the address response or the picker result
     * arrives, and doConfirmOrder refuses to submit while it is null.
     */
    private MyAddressBean.DataBean addressBean;
    private ConfirmOrderShopAdapter confirmOrderShopAdapter;
    /**
     * Per-store remarks keyed by store id, filled by the adapter's text callback in cart mode and
     * sent as-is with the multi-store order.
     */
    private Map<String, String> remarkMap = new HashMap<>();

    private PayDialogFragment payDialogFragment;
    /**
     * Passed to the pay dialog and the finish screen. In buy-now mode it comes from the shop_id
     * extra; in cart mode it is set only when exactly one store group arrives.
     */
    private int mShopId;
    /**
     * Selects the failure route: 1 opens the order details, any other value opens the order list.
     * Buy-now sets 1. Cart mode sets the list size only for a single store group, so several
     * groups leave it at 0.
     */
    private int mShopNum;
    /**
     * The single remark used in buy-now mode; the store id from the callback is ignored there.
     */
    private String mRemarkMap;
    /**
     * True only after the latest freight response returned code 200; set false on a non-200 code
     * or a network error. While it is false, both submit methods re-request freight instead of
     * submitting.
     */
    private boolean hasExpresspay;
    /**
     * custom_option_sku from the buy-now response, sent with the single-product order.
     */
    private String productShowOption;
    /**
     * Payment type from the PAY_ORDER broadcast; only whether it is empty is checked.
     */
    private String payType;
    /**
     * Set once an order id has come back, so any later confirm tap closes the screen instead of
     * creating a second order.
     */
    private boolean isConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        setOpenEventBus(true);
        // Views must exist before getBuyProductData, because the cart branch writes tv_total_sum
        // and binds the adapter to rv_shops right away.
        initView();
        getBuyProductData();
        initBroadcast();
    }

    /**
     * 初始化广播
     */
    private void initBroadcast() {

        // The three receivers are removed by action name in onDestroy.
        BroadcastManager.getInstance(this).addAction(PAY_ORDER, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The pay dialog sends the chosen type under the extra key "String".
                payType = intent.getStringExtra("String");
                if (!TextUtils.isEmpty(payType)) {
                    startWXPay(orderId);
                }
            }
        });

        BroadcastManager.getInstance(this).addAction("wx_pay_my_confirm_order", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String reqPrepayId = intent.getStringExtra("String");
                // Success is accepted only when the broadcast's prepay id equals the one saved in
                // startRealWXPay. A match opens the finish screen with the shop info; an empty or
                // different id shows a toast. The screen closes in both cases.
                if (!TextUtils.isEmpty(reqPrepayId) && !TextUtils.isEmpty(prepayId) && prepayId.equals(reqPrepayId)) {
                    Intent intent1 = new Intent(ConfirmOrderActivity.this, MyOrderPayFinishActivity.class);
                    intent1.putExtra("shopId", mShopId);
                    intent1.putExtra("shopNum", mShopNum);
                    intent1.putExtra("intoType", mIntoType);
                    startActivity(intent1);

                } else {
                    ToastHelper.showToast("支付出现问题", getApplicationContext());
                }
                finish();
            }
        });

        // Fired on WeChat payment failure; the route depends on mShopNum.
        BroadcastManager.getInstance(this).addAction("confirm_order_wx_pay_failed", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                openWxPayFailed();
            }
        });

    }

    /**
     * 微信支付失败
     */
    private void openWxPayFailed() {
        // Example: a buy-now order (mShopNum 1) opens its details with orderId and the displayed
        // total. A cart order with two stores left mShopNum at 0, so the order list opens instead.
        if (mShopNum == 1) {
            Intent intent = new Intent(this, MyOrderDetailsActivity.class);
            intent.putExtra("increment_id", orderId);
            intent.putExtra("orderLocation", 1);
            intent.putExtra("prices", tv_total_sum.getText().toString().trim());
            startActivity(intent);
            finish();
        } else {
            openMyOrderDiffActivity();
        }

    }

    /**
     * 上个界面传过来的参数
     */
    private void getBuyProductData() {
        // When intoType is missing or is neither "buyNow" nor "cartNow", nothing loads: the list
        // stays empty and no address request is made.
        Intent intent = getIntent();
        mIntoType = intent.getStringExtra("intoType");
        if (!TextUtils.isEmpty(mIntoType)) {
            if (mIntoType.equals("buyNow")) {
                mId = intent.getStringExtra("id");
                mBuyNowProductId = intent.getStringExtra("product_id");
                mBuyNowQty = intent.getIntExtra("qty", 0);
                mBuyNowCustomOption = intent.getStringExtra("custom_option");
                pidId1 = intent.getStringExtra("pidId1");
                pidId2 = intent.getStringExtra("pidId2");
                mBuyNowShopId = intent.getIntExtra("shop_id", 0);

                mShopId = mBuyNowShopId;
                mShopNum = 1;
                // The list, the total and the address request all wait for this response.
                requestBuyNow(mId);
            } else if (mIntoType.equals("cartNow")) {
                total_money = getIntent().getStringExtra(TOTAL_PRIACE);
                // Replaces the initial empty list with the caller's groups.
                shopCarDAtas = getIntent().getParcelableArrayListExtra(TOTAL_DATA);

                // With exactly one store group, the shop id is parsed from its first goods item,
                // and Integer.valueOf throws on a non-numeric id. With several groups, mShopId and
                // mShopNum stay 0.
                if (shopCarDAtas.size() == 1 && shopCarDAtas.get(0).getChildrens() != null) {
                    mShopId = Integer.valueOf(shopCarDAtas.get(0).getChildrens().get(0).getShop_id());
                    mShopNum = shopCarDAtas.size();
                }
                // Shows the subtotal before shipping; requestExpresspay later overwrites it with
                // subtotal plus shipping.
                tv_total_sum.setText(total_money);
                // Building the adapter also triggers the address request.
                initCurAdapter();
            }
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        setTitle("确认订单");
        tv_consignee = (TextView) findViewById(R.id.tv_consignee);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_default = (TextView) findViewById(R.id.tv_default);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_total_sum = (TextView) findViewById(R.id.tv_total_sum);
        rv_shops = (RecyclerView) findViewById(R.id.rv_shops);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address_1 = (RelativeLayout) findViewById(R.id.rl_address_1);
        rl_address_2 = (RelativeLayout) findViewById(R.id.rl_address_2);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        tv_address = (TextView) findViewById(R.id.tv_address);
        mTvRmbSignal = (TextView) findViewById(R.id.tv_rmb_signal);
        // Currency symbol shown before the total.
        mTvRmbSignal.setText(MyUtils.getRMBSignal());

        tv_confirm.setOnClickListener(this);
        rl_address.setOnClickListener(this);

    }

    /**
     * 初始化适配器
     */
    private void initCurAdapter() {
        // The remark callback is routed by mode: buy-now keeps one string, cart mode keys the
        // remark by store id.
        confirmOrderShopAdapter = new ConfirmOrderShopAdapter(this, shopCarDAtas, new ConfirmOrderShopAdapter.onEditTextInputListener() {
            @Override
            public void onEditTextInput(String storeId, String remark) {
                if (!TextUtils.isEmpty(mIntoType)) {
                    if (mIntoType.equals("buyNow")) {
                        mRemarkMap = remark;
                    } else if (mIntoType.equals("cartNow")) {
                        if (remarkMap != null) {
                            remarkMap.put(storeId, remark);
                        }
                    }
                }
            }
        });
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        // Scrolling is turned off on the custom layout manager before it is attached.
        layoutManager.setScrollEnabled(false);
        rv_shops.setLayoutManager(layoutManager);
        rv_shops.addItemDecoration(new ItemDivider().setDividerWith(1).setDividerColor(Color.parseColor("#ffe2e2e2")));
        // Binding attaches the adapter to rv_shops.
        confirmOrderShopAdapter.bindToRecyclerView(rv_shops);

        confirmOrderShopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // The address is requested only after the adapter exists, so the freight result that
        // follows can refresh the shipping fee of each store row.
        requestAdderss();

    }

    /**
     * 获取默认收货地址
     */
    private void requestAdderss() {

        // The loading dialog is dismissed on completion or on error.
        LoadDialog.show(this);

        HttpMethods.getInstance().myGetGoodsAddress(new Subscriber<MyAddressBean>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(ConfirmOrderActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(ConfirmOrderActivity.this);
            }

            @Override
            public void onNext(MyAddressBean myAddressBean) {

                // A null result is ignored and the address views stay as laid out.
                if (myAddressBean == null) {
                    return;
                }

                if (myAddressBean.getCode() == 200) {
                    // A non-200 code shows the server message, if it has one; addressBean stays
                    // unchanged.
                    getAddressBean(myAddressBean);
                } else {
                    if (!TextUtils.isEmpty(myAddressBean.getMessage())) {
                        ToastHelper.showToast(myAddressBean.getMessage(), ConfirmOrderActivity.this);
                    }
                }
            }
        });

    }

    /**
     * 接收的消息事件类型
     *
     * @param eventMsg 事件消息bean
     */
    @Subscribe
    public void onEventMainThread(EventMsg eventMsg) {

        // Code 18 closes the screen. Code 12 carries "incrementId,price": for example "A123,59.00"
        // opens the details of A123 with the price 59.00. An empty or null payload opens the order
        // list instead.
        switch (eventMsg.getMsgCode()) {
            case 18:
                finish();
                break;
            case 12:
                String object = (String) eventMsg.getObject();
                if (!TextUtils.isEmpty(object)) {
                    String[] split = object.split(",");
                    String incrementId = split[0];
                    String price = split[1];

                    Intent intent = new Intent(this, MyOrderDetailsActivity.class);
                    intent.putExtra("increment_id", incrementId);
                    intent.putExtra("orderLocation", 1);
                    intent.putExtra("prices", price);
                    startActivity(intent);
                    finish();
                } else {
                    openMyOrderDiffActivity();
                }
                break;
        }
    }

    /**
     * 跳转到订单列表界面
     */
    private void openMyOrderDiffActivity() {
        // Both routing helpers finish this screen after starting the next one.
        Intent intent = new Intent(this, MyOrderDiffActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 商品立即购买
     *
     * @param id 传过来的产品的id
     */
    private void requestBuyNow(String id) {

        // Fetches the buy-now product by the id from the Intent.
        HttpMethods.getInstance().buyProductNow(id, new Subscriber<BuyProductResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On a network error a toast is shown, then a background thread waits 2000 ms
                // before calling finish.
                ToastHelper.showToast("网络开小差了，请稍后再试", ConfirmOrderActivity.this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }).start();
            }

            @Override
            public void onNext(BuyProductResponse buyProductResponse) {
                // A null response or null data is ignored silently, leaving the list empty.
                if (buyProductResponse == null || buyProductResponse.getData() == null) {
                    return;
                }
                if (buyProductResponse.getCode() == 200) {
                    BuyProductResponse.DataBean dataBean = buyProductResponse.getData();

                    productShowOption = dataBean.getProducts().getCustom_option_sku();
                    // The subtotal is the unit price times the quantity in BigDecimal. Example:
                    // price "19.90" with qty 3 gives "59.70", which is stored as total_money.
                    int qty = dataBean.getProducts() != null ? dataBean.getProducts().getQty() : mBuyNowQty;
                    BigDecimal mul = new BigDecimal(dataBean.getProducts().getProduct_price()).multiply(new BigDecimal(qty));
                    total_money = mul.toString();
                    // The displayed value is formatted by BigDecimalUtil.decimalFormat, while
                    // total_money keeps the unformatted string for the later shipping sum.
                    tv_total_sum.setText(BigDecimalUtil.decimalFormat(mul.doubleValue()));


                    BuyProductResponse.DataBean.ShopBean shop = buyProductResponse.getData().getShop();
                    // Wraps the response's shop as a StoreInfo with a string id, so it matches the
                    // cart-mode structure the adapter and freight code expect.
                    StoreInfo storeInfo = new StoreInfo(shop.getId() + "", shop.getName(),
                            shop.getLogo_url(), "0");
                    BuyProductResponse.DataBean.ProductsBean product = dataBean.getProducts();
                    List<GoodsInfo> goodsInfos = new ArrayList<>();
                    // A single GoodsInfo is built from the response product, using the response
                    // quantity.
                    GoodsInfo goodsInfo = new GoodsInfo(shop.getId() + "", "", 1, product.getProduct_id(), product.getSku(), product.getName(),
                            product.getQty(), product.getProduct_price(), product.getImg_url(), product.getCustom_option_sku() + "", true);
                    goodsInfos.add(goodsInfo);
                    ShopCarWrapper carWapper = new ShopCarWrapper(storeInfo, goodsInfos);
                    shopCarDAtas.add(carWapper);
                    // Called only after the list has its one entry, so the adapter and the freight
                    // request see the product.
                    initCurAdapter();
                } else {
                    if (!TextUtils.isEmpty(buyProductResponse.getMessage())) {
                        NToast.shortToast(ConfirmOrderActivity.this, buyProductResponse.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 提交订单（单个商品）
     */
    private void requestOneProductSumbit() {
        // After an order id has been received, a second confirm only shows a toast and closes the
        // screen.
        if (isConfirm){
            ToastHelper.showToast("已经下单,请在订单中查看",this);
            finish();
            return;
        }
        // If freight is not confirmed yet, it is requested again and nothing is submitted; the
        // user must tap confirm again.
        if (!hasExpresspay) {
            getNewExpresspay();
            return;
        }

        // Stays empty when no address is chosen, though doConfirmOrder already blocks that case.
        String address_id = "";
        if (addressBean != null) {
            address_id = addressBean.getAddress_id();
        }

        LoadDialog.show(this);

        // Shop id, quantity and option ids come from the launching Intent; productShowOption and
        // the remark are collected on this screen.
        OneProductSubmitRequest oneProductSubmitRequest = new OneProductSubmitRequest(address_id,
                returnBilingBean(), mBuyNowShopId, mBuyNowQty, productShowOption, mBuyNowProductId,
                "", mRemarkMap, pidId1, pidId2);

        HttpMethods.getInstance().oneProductSubmit(oneProductSubmitRequest, new Subscriber<ConfirmOrderBean>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(ConfirmOrderActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(ConfirmOrderActivity.this);

                ToastHelper.showToast("提交订单失败", ConfirmOrderActivity.this);
            }

            @Override
            public void onNext(ConfirmOrderBean confirmOrderBean) {

                // Code 200 with data opens the pay dialog with the new order id. Code 200 with
                // null data does nothing; any other code shows the server message.
                if (confirmOrderBean.getCode() == 200) {
                    if (confirmOrderBean.getData() != null) {
                        showPayDialog(confirmOrderBean.getData().getOrder_id());
                    }

                } else {
                    ToastHelper.showToast(confirmOrderBean.getMessage(), ConfirmOrderActivity.this);
                }
            }
        });

    }

    /**
     * 下单时选定的账单信息
     *
     * @return BillingBean
     */
    private BillingBean returnBilingBean() {

        // Returns null when no address is chosen. Otherwise it maps the address into a BillingBean
        // with country "CN".
        return addressBean != null ? new BillingBean(addressBean.getFirst_name(), "", "",
                addressBean.getTelephone(), addressBean.getStreet1(), addressBean.getStreet2(), "CN",
                addressBean.getState(), addressBean.getCity(), "") : null;
    }

    /**
     * 提交订单（同时多个商品）
     */
    private void requestMoreProductsSumbit() {
        if (isConfirm){
            ToastHelper.showToast("已经下单,请在订单中查看",this);
            finish();
            return;
        }
        if (!hasExpresspay) {
            getNewExpresspay();
            return;
        }

        // Joins the store ids with commas. Example: stores "3" and "7" give "3,7"; an empty list
        // gives "".
        String ids = "";
        if (shopCarDAtas != null) {
            for (int i = 0; i < shopCarDAtas.size(); i++) {
                String shop_id = shopCarDAtas.get(i).getStoreInfo().getId();
                if (i == shopCarDAtas.size() - 1) {
                    ids = ids + shop_id;
                } else {
                    ids = ids + shop_id + ",";
                }
            }
        }

        LoadDialog.show(this);
        // Sends shipping_total from the last successful freight response and the per-store
        // remarkMap.
        HttpMethods.getInstance().singleShopSubmitOrder(addressBean.getAddress_id(), "0", "0",
                "0", shipping_total, remarkMap, returnBilingBean(), ids,
                new Subscriber<ConfirmOrderBean>() {
                    @Override
                    public void onCompleted() {
                        LoadDialog.dismiss(ConfirmOrderActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadDialog.dismiss(ConfirmOrderActivity.this);
                        ToastHelper.showToast("提交订单失败", ConfirmOrderActivity.this);
                    }

                    @Override
                    public void onNext(ConfirmOrderBean confirmOrderBean) {

                        if (confirmOrderBean.getCode() == 200) {
                            if (confirmOrderBean.getData() != null)
                                showPayDialog(confirmOrderBean.getData().getOrder_id());
                        } else {
                            ToastHelper.showToast(confirmOrderBean.getMessage(), ConfirmOrderActivity.this);
                        }
                    }
                });
    }

    /**
     * 显示支付窗口
     *
     * @param orderId 生成的订单号
     */
    private void showPayDialog(String orderId) {
        // isConfirm is set before the dialog appears, and orderId is stored for the PAY_ORDER
        // receiver to use.
        isConfirm = true;
        this.orderId = orderId;
        payDialogFragment = new PayDialogFragment();
        // The dialog reports the chosen payment type back on this action.
        payDialogFragment.setBrocastAction(PAY_ORDER);
        Bundle bundle = new Bundle();
        bundle.putString("Increment_id", orderId);
        // The price passed on is the displayed total, which includes shipping once freight has
        // loaded.
        bundle.putString("price", tv_total_sum.getText().toString().trim());
        bundle.putInt("shopId", mShopId);
        bundle.putInt("shopNum", mShopNum);
        bundle.putString("type", "ConfirmOrderActivity");
        payDialogFragment.setArguments(bundle);
        payDialogFragment.setIncrement_id(orderId);
        payDialogFragment.show(getSupportFragmentManager(), "payDialogFragment");

        // Posts EventMsg code 11 after the dialog is shown.
        EventBus.getDefault().post(new EventMsg(11));
    }

    /**
     * 处理获得的收货地址
     *
     * @param myAddressBean 获得收货地址的集合 并显示到控件上
     */
    private void getAddressBean(MyAddressBean myAddressBean) {

        // Picks the first address whose is_default is "1", otherwise the first entry. If an
        // address was already set and none is default, the earlier choice is kept.
        if (myAddressBean.getData().size() > 0) {
            rl_address_1.setVisibility(View.VISIBLE);
            rl_address_2.setVisibility(View.GONE);

            for (MyAddressBean.DataBean dataBean : myAddressBean.getData()) {
                if (dataBean.getIs_default().equals("1")) {
                    addressBean = dataBean;
                    break;
                }
            }
            if (addressBean == null) {
                addressBean = myAddressBean.getData().get(0);
            }

            // Displaying the address also triggers the freight request.
            setAddressData(addressBean);
        } else {
            // With no addresses, the placeholder row is shown and addressBean stays null, so
            // confirming asks the user to choose one.
            rl_address_1.setVisibility(View.GONE);
            rl_address_2.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 设置收货地址
     *
     * @param addressBean 地址bean类
     */
    private void setAddressData(MyAddressBean.DataBean addressBean) {
        // Also stores the address that the picker returned.
        this.addressBean = addressBean;

        if (addressBean.getIs_default().equals("1")) {
            tv_default.setVisibility(View.VISIBLE);
        } else {
            tv_default.setVisibility(View.GONE);
        }
        tv_consignee.setText("收货人:" + addressBean.getFirst_name());
        tv_phone.setText(addressBean.getTelephone());
        tv_address.setText(addressBean.getState() + addressBean.getCity() + addressBean.getStreet1() + addressBean.getStreet2());
        // Each address change re-requests freight, because the request carries the address's area
        // id.
        getNewExpresspay();
    }

    /**
     * 获取邮费
     */
    private void getNewExpresspay() {
        // Builds one FreightGoodRequest per goods item, each with its store id, area id and
        // quantity. Example: two stores with 2 and 1 items give 3 entries.
        List<FreightGoodRequest> freightGoodRequests = new ArrayList<>();
        if (shopCarDAtas != null) {
            // The area id is empty when no address is set.
            String areaId = "";
            if (addressBean != null) {
                areaId = addressBean.getArea_id();
            }
            for (int i = 0; i < shopCarDAtas.size(); i++) {
                String shopId = shopCarDAtas.get(i).getStoreInfo().getId();
                List<GoodsInfo> childrens = shopCarDAtas.get(i).getChildrens();
                for (int j = 0; j < childrens.size(); j++) {
                    String productId = childrens.get(j).getProduct_id();
                    int qty = childrens.get(j).getQty();
                    FreightGoodRequest request = new FreightGoodRequest(shopId, areaId, qty, productId);
                    freightGoodRequests.add(request);
                }
            }
        }

        requestExpresspay(freightGoodRequests);

    }


    /**
     * 获取邮费
     *
     * @param freightGoodRequests 请求需要的邮费数据
     */
    private void requestExpresspay(List<FreightGoodRequest> freightGoodRequests) {

        // The loading dialog is dismissed on completion or on error.
        LoadDialog.show(this);

        HttpMethods.getInstance().getGoodExpresspay(freightGoodRequests, new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(ConfirmOrderActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                // A failed freight call blocks submission until a later request succeeds.
                hasExpresspay = false;
                LoadDialog.dismiss(ConfirmOrderActivity.this);
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                try {
                    String message = jsonObject.get("message").getAsString();
                    if (jsonObject.get("code").getAsInt() == 200) {
                        // data.money maps store id to fee. It is copied into an org.json
                        // JSONObject so its keys can be iterated.
                        JsonObject money = jsonObject.get("data").getAsJsonObject().get("money").getAsJsonObject();
                        JSONObject expresspayObject = new JSONObject(money.toString());
                        Iterator<String> iterator = expresspayObject.keys();
                        double expresspay = 0;
                        while (iterator.hasNext()) {
                            String shopID = iterator.next().toString();
                            String shopExpresspay = expresspayObject.getString(shopID);
                            // Fees are summed across stores, and each fee is also written onto the
                            // StoreInfo with the same id so its row can show it. Example:
                            // {"3":"5","7":"8.5"} sums to 13.5.
                            expresspay = bUtil.add(expresspay, Double.valueOf(shopExpresspay));
                            for (int i = 0; i < shopCarDAtas.size(); i++) {
                                String shopID1 = shopCarDAtas.get(i).getStoreInfo().getId();
                                if (!TextUtils.isEmpty(shopID) && !TextUtils.isEmpty(shopID1) && shopID1.equals(shopID)) {
                                    shopCarDAtas.get(i).getStoreInfo().setShopShippingPrices(shopExpresspay);
                                }
                            }
                        }
                        if (confirmOrderShopAdapter != null) {
                            confirmOrderShopAdapter.notifyDataSetChanged();
                        }
                        // Continuing the example: shipping_total becomes "13.5", and a subtotal of
                        // "59.70" displays as the formatted sum 73.20.
                        shipping_total = String.valueOf(expresspay);
                        BigDecimal total_sum_bDec = new BigDecimal(total_money);
                        BigDecimal exp_sum_bDec = new BigDecimal(expresspay);
                        BigDecimal sum = total_sum_bDec.add(exp_sum_bDec);
                        tv_total_sum.setText(BigDecimalUtil.decimalFormat(sum.doubleValue()));
                        // Set only after the total has been updated, so a submission always sends
                        // a freight amount that came back with code 200.
                        hasExpresspay = true;

                    } else {
                        if (!TextUtils.isEmpty(message)) {
                            ToastHelper.showToast(message, ConfirmOrderActivity.this);
                        }

                        hasExpresspay = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 调用微信支付
     *
     * @param increment_id 传输到后台需要的id
     */
    private void startWXPay(String increment_id) {
        // The loading dialog is dismissed on error, on a non-200 code, or after the request has
        // been handed to WeChat.
        LoadDialog.show(this);
        HttpMethods.getInstance().startWXPay(increment_id, new Subscriber<WXStartPayResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                LoadDialog.dismiss(ConfirmOrderActivity.this);
            }

            @Override
            public void onNext(WXStartPayResponse wxStartPayResponse) {
                DebugLog.e("onNext:-------------cart");
                // Only code 200 launches the WeChat client, using the server-signed parameters.
                if (wxStartPayResponse.getCode() == 200) {
                    startRealWXPay(wxStartPayResponse.getData());
                } else {
                    LoadDialog.dismiss(ConfirmOrderActivity.this);
                }
            }
        });
    }

    /**
     * 微信支付
     *
     * @param dataBean 微信所需要的参数
     */
    private void startRealWXPay(WXStartPayResponse.DataBean dataBean) {
        // Saved so that the success broadcast can be matched against this payment.
        prepayId = dataBean.getPrepayid();
        // The WeChat API is created with the application context and the configured app id.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(SecondApplication.getInstance().getApplicationContext(),
                Constant1.WEIXIN_APP_ID, true);

        PayReq request = new PayReq();
        request.appId = Constant1.WEIXIN_APP_ID;
        request.partnerId = dataBean.getPartnerid();
        request.prepayId = dataBean.getPrepayid();
        // Fixed package value that WeChat app payment expects alongside the server-signed fields.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = dataBean.getNoncestr();
        request.timeStamp = dataBean.getTimestamp();
        // Tag carried with the pay request that identifies this screen as its origin.
        request.extData = "ConfirmOrder";
        request.sign = dataBean.getSign();
        msgApi.sendReq(request);
        LoadDialog.dismiss(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled address picker is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The picker returns the address as a Serializable under "dataBean".
                        // setAddressData then shows it and refreshes freight.
                        MyAddressBean.DataBean dataBean = (MyAddressBean.DataBean) bundle.getSerializable("dataBean");
                        rl_address_1.setVisibility(View.VISIBLE);
                        rl_address_2.setVisibility(View.GONE);
                        setAddressData(dataBean);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the address row and the confirm button have listeners.
        switch (v.getId()) {
            case R.id.rl_address:
                doChoiceAddress();
                break;
            case R.id.tv_confirm:
                doConfirmOrder();
                break;
        }
    }

    /**
     * 修改配送地址
     */
    private void doChoiceAddress() {
        Intent intent = new Intent(this, MyAddressActivity.class);
        intent.putExtra("type", "ConfirmOrderActivity");
        // Request code 100 matches the case handled in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * 确认下单
     */
    private void doConfirmOrder() {
        // Repeated quick taps are dropped before any check.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        if (addressBean == null) {
            ToastHelper.showToast("请选择地址", this);
        } else {
            // The submit endpoint is chosen by the mode read from the Intent.
            if (!TextUtils.isEmpty(mIntoType)) {
                if (mIntoType.equals("buyNow")) {
                    requestOneProductSumbit();
                } else if (mIntoType.equals("cartNow")) {
                    requestMoreProductsSumbit();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the three receivers registered in initBroadcast, by action name.
        BroadcastManager.getInstance(mContext).destroy(PAY_ORDER);
        BroadcastManager.getInstance(mContext).destroy("wx_pay_my_confirm_order");
        BroadcastManager.getInstance(mContext).destroy("confirm_order_wx_pay_failed");
    }

    /**
     * 限制double只有两位小数
     *
     * @param dblValue double
     * @return double
     */
    private double stringToDouble(String dblValue) {
        // Rounds through the "#.00" format and parses the result back. Example: "3.456" formats to
        // "3.46" and returns 3.46.
        double doubleValue = Double.valueOf(dblValue);
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String style = decimalFormat.format(doubleValue);
        return Double.valueOf(style);
    }

}
