/*
 * Drives a single-shop order confirmation screen: it shows the goods passed in the Intent, loads
 * the user's shipping address, fetches the freight for that address, submits the order and then
 * starts WeChat payment. Control runs as a chain: initData starts the address request, the chosen
 * address (loaded or picked in MyAddressActivity) goes through setAddressData, which always
 * re-requests freight. Tapping confirm submits only once freight has arrived (isGetTrainMoney) and
 * no order was placed yet (isConfirm). A successful submit opens PayDialogFragment, whose
 * PAY_ORDER broadcast starts the pay request; the prepay id stored then is matched against the
 * later "wx_pay_my_confirm_order" broadcast to decide the outcome.
 */
package com.valvatro.second.secondui.activity.my.singleshop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.my.mo.MyAddressActivity;
import com.valvatro.second.secondui.activity.my.mo.MyOrderDiffActivity;
import com.valvatro.second.secondui.activity.my.mo.MyOrderPayFinishActivity;
import com.valvatro.second.secondui.activity.my.singleshop.adapter.SingleConfirmOrderAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.GoodsInfoSingle;
import com.valvatro.second.secondui.bean.SingleShopCarWrapper;
import com.valvatro.second.secondui.bean.shop.FreightGoodRequest;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.request.BillingBean;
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
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.wxapi.Constant1;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
 * 商品确认订单界面
 */

public class MySingleConfirmOrderActivity extends BaseActivity {

    private EditText et_remarks;
    private RecyclerView rv_confirm_order;
    private TextView tv_consignee;
    private TextView tv_phone;
    private TextView tv_default;
    private TextView tv_address;
    private TextView tv_total_sum;
    private TextView tv_product_count;
    private TextView tv_shop_name;
    private TextView tv_train_money;
    private TextView tv_total_sum_1;
    private TextView tv_confirm;
    private PayDialogFragment payDialogFragment;
    private RelativeLayout rl_address;
    private RelativeLayout rl_address_1;
    private RelativeLayout rl_address_2;
    private RelativeLayout rl_root;
    /**
     * Order id from a successful submit; the PAY_ORDER receiver passes it to startWXPay, so it
     * stays null until an order has been placed.
     */
    private String orderId;
    /**
     * Set in startRealWXPay just before the pay request is sent, and compared with the id carried
     * by the pay-result broadcast.
     */
    private String prepayId;
    private String payType;
    /**
     * Set after a 200 submit response; later confirm taps close the screen instead of creating a
     * second order.
     */
    private boolean isConfirm;

    /**
     * Null until the address list loads or an address is picked; the confirm click refuses to
     * submit while it is null, and getexpresspay reads its area id.
     */
    private MyAddressBean.DataBean addressBean;

    /**
     * Goods total as a String from the Intent; it is parsed with Double.valueOf when freight is
     * added, so a null or non-numeric value throws there.
     */
    private String total_money;
    private BigDecimalUtil mbUtil = new BigDecimalUtil();

    /**
     * Only the first wrapper (index 0) is ever read: its store name, its goods list and, through
     * that list, the freight request.
     */
    private ArrayList<SingleShopCarWrapper> shopCarDAtas = new ArrayList<>();

    /**
     * Freight amount as text from the freight response, or "0.00" when that response is not 200;
     * sent with the order and added to the pay price.
     */
    private String shipping_total;//运费费用
    /**
     * True only after a 200 freight response; onError and non-200 responses reset it, which makes
     * the confirm tap retry freight instead of submitting.
     */
    private boolean isGetTrainMoney; //判定是否获取到运费
    private String mExpressPayErr;
    /**
     * Shop id from the Intent; used as the key of the remark map and as the shop passed to the
     * submit call.
     */
    private String shop_id;
    private TextView mTvRmbSignal;

    /**
     * Broadcast action handed to PayDialogFragment; the receiver registered in onCreate listens on
     * it.
     */
    public static final String PAY_ORDER="PAY_ORDER";
    public static final String TOTAL_PRIACE="total_priace";
    public static final String TOTAL_DATA="total_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_single_confirm_order);
        setOpenEventBus(true);
        initView();
        initData();
        //获取广播事件
        BroadcastManager.getInstance(this).addAction(PAY_ORDER, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                payType = intent.getStringExtra("String");
                if (!TextUtils.isEmpty(payType)) {
                    startWXPay(orderId);
                }
            }
        });
        // Receives the payment outcome; the extra holds a prepay id that must match the one this
        // screen sent.
        BroadcastManager.getInstance(this).addAction("wx_pay_my_confirm_order", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String mPrapay = intent.getStringExtra("String");
                // Both ids must be non-empty and equal, so a result arriving before any pay
                // request (prepayId still null) is treated as a failure.
                if (!TextUtils.isEmpty(mPrapay) && !TextUtils.isEmpty(prepayId) && prepayId.equals(mPrapay)) {
                    startActivity(new Intent(MySingleConfirmOrderActivity.this, MyOrderPayFinishActivity.class));
                } else {
                    ToastHelper.showToast("支付出现问题", getApplicationContext());
                }
                // The screen closes on success and failure alike; on success the pay-finish screen
                // is already started.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the remark keyboard when leaving, so it does not stay over the next screen.
        hideKeyboard(et_remarks);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setTitle("确认订单");
        tv_consignee = findViewById(R.id.tv_consignee);
        tv_phone = findViewById(R.id.tv_phone);
        tv_default = findViewById(R.id.tv_default);
        tv_total_sum_1 = findViewById(R.id.tv_total_sum_1);
        tv_product_count = findViewById(R.id.tv_product_count);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_total_sum = findViewById(R.id.tv_total_sum);
        et_remarks = findViewById(R.id.et_remarks);
        rv_confirm_order = findViewById(R.id.rv_confirm_order);
        rl_address = findViewById(R.id.rl_address);
        rl_address_1 = findViewById(R.id.rl_address_1);
        rl_address_2 = findViewById(R.id.rl_address_2);
        rl_root = findViewById(R.id.rl_root);
        tv_address = findViewById(R.id.tv_address);
        tv_shop_name =  findViewById(R.id.tv_shop_name);
        tv_train_money =  findViewById(R.id.tv_train_money);
        mTvRmbSignal = findViewById(R.id.tv_rmb_signal);
        mTvRmbSignal.setText(MyUtils.getRMBSignal());
        attachListener();
        // These four calls turn the remark box into wrapping multi-line input with text starting
        // at the top.
        et_remarks.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_remarks.setGravity(Gravity.TOP);
        et_remarks.setSingleLine(false);
        et_remarks.setHorizontallyScrolling(false);

    }
    /**
     * 附加点击事件
     */
    private void attachListener() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so one gesture cannot fire two submits.
                if (MyUtils.getInstance().isFastClick()){
                    return;
                }
                if (addressBean == null) {
                    ToastHelper.showToast("请选择地址", MySingleConfirmOrderActivity.this);
                } else {
                  requestConfirmOrder();
                }
            }
        });
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySingleConfirmOrderActivity.this, MyAddressActivity.class);
                intent.putExtra("type", "ConfirmOrderActivity");
                // Request code 100 is the one onActivityResult checks; the "type" extra is passed
                // so the address screen knows it was opened from here.
                startActivityForResult(intent, 100);
            }
        });
        et_remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(et_remarks);
            }
        });
    }

    /**
     * 获取传递的值
     */
    private void initData() {
        total_money = getIntent().getStringExtra(TOTAL_PRIACE);
        // The list must contain at least one wrapper, since index 0 is read right away; a missing
        // extra makes the next line throw.
        shopCarDAtas = getIntent().getParcelableArrayListExtra(TOTAL_DATA);
        shop_id = getIntent().getStringExtra("shop_id");
        // Counts goods lines, not the summed quantities, so two items with count 3 each show as 2
        // pieces.
        int size = shopCarDAtas.get(0).getChildrens().size();
        tv_total_sum.setText(""+total_money);
        tv_total_sum_1.setText(MyUtils.getRMBSignal() + total_money);
        tv_product_count.setText("共" + size + "件商品");
        tv_shop_name.setText(shopCarDAtas.get(0).getStoreInfo().getName());
        // Placeholder freight until getexpresspay returns.
        tv_train_money.setText("快递￥0.00");
        // Starts the address, then freight, chain.
        requestAdderss();
        SingleConfirmOrderAdapter mConfirmOrderAdapter = new SingleConfirmOrderAdapter(shopCarDAtas.get(0).getChildrens());
        CustomLinearLayoutManager accountLinearLayoutManager = new CustomLinearLayoutManager(this);
        accountLinearLayoutManager.setScrollEnabled(false);//禁止滑动
        rv_confirm_order.setLayoutManager(accountLinearLayoutManager);
        // A divider is only added when there is more than one goods line to separate.
        if (shopCarDAtas.get(0).getChildrens().size()>1){
            rv_confirm_order.addItemDecoration(new ItemDivider().setDividerWith(1).setDividerColor(Color.parseColor("#ffe2e2e2")));
        }
        mConfirmOrderAdapter.bindToRecyclerView(rv_confirm_order);
        mConfirmOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * 获取我的地址数据
     */
    private void requestAdderss() {
        // Unlike the other requests, no loading dialog is shown here; onNext still dismisses one,
        // and a non-200 code with a body leaves the address block unchanged without a message.
        HttpMethods.getInstance().myGetGoodsAddress(new Subscriber<MyAddressBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.i("ConfirmOrderActivity", "onError= " + e.getMessage());
                myGoodsAddressFailed();
            }

            @Override
            public void onNext(MyAddressBean bean) {
                LoadDialog.dismiss(mContext);
                if (bean != null) {
                    if (bean.getCode() == 200) {
                        getAddressBean(bean);
                    }
                } else {
                    myGoodsAddressFailed();
                }

            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        int msgCode = msg.getMsgCode();
        switch (msgCode) {
            case 12:
                startActivity(new Intent(this, MyOrderDiffActivity.class));
                finish();
                break;
            case 18:
                finish();
                break;
            default:
                break;

        }

    }

    /**
     * 确认下单----获取运费信息
     */
    private void requestConfirmOrder() {
        // After an order exists, a second confirm only informs the user and closes, so the same
        // cart cannot be submitted twice.
        if (isConfirm){
            ToastHelper.showToast("已经下单,请在订单中查看",this);
            this.finish();
            return;
        }
        // Without freight the tap just re-requests it and stops; the user must tap confirm again
        // after it succeeds.
        if (!isGetTrainMoney) {
            getexpresspay(shopCarDAtas.get(0).getChildrens());
            return;
        }
        // Billing data is copied from the selected address, with the country fixed to "CN".
        BillingBean billingBean = new BillingBean(addressBean.getFirst_name(), "", "",
                addressBean.getTelephone(), addressBean.getStreet1(), addressBean.getStreet2(),
                "CN", addressBean.getState(), addressBean.getCity(), "");
        //留言
        Map<String, String> playMsg = new HashMap<>();
        // The remark is keyed by shop id and trimmed, so a remark of only spaces is sent as an
        // empty string.
        playMsg.put(shop_id, et_remarks.getText().toString().trim());

        // Disabled until onCompleted or onError re-enables it, blocking duplicate submits while
        // the request runs.
        tv_confirm.setEnabled(false);
        LoadDialog.show(this);

        //提交订单
        HttpMethods.getInstance().singleShopSubmitOrder(addressBean.getAddress_id(), "0", "0", "0",shipping_total,
                playMsg, billingBean,shop_id,
                new Subscriber<ConfirmOrderBean>() {
                    @Override
                    public void onCompleted() {
                        tv_confirm.setEnabled(true);
                        LoadDialog.dismiss(MySingleConfirmOrderActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        tv_confirm.setEnabled(true);
                        LoadDialog.dismiss(MySingleConfirmOrderActivity.this);
                        ToastHelper.showToast("请求接口失败" + e.getMessage(),MySingleConfirmOrderActivity.this);
                    }

                    @Override
                    public void onNext(ConfirmOrderBean bean) {
                        Log.i("resp", "code=" + bean.getCode());
                        // Any code other than 200 leaves the screen as it was, with no message and
                        // isConfirm still false.
                        if (bean.getCode() == 200) {
                            isConfirm = true;
                            orderId = bean.getData().getOrder_id();
                            payDialogFragment = new PayDialogFragment();
                            // Ties the dialog to the PAY_ORDER receiver so the selected pay type
                            // comes back to this activity.
                            payDialogFragment.setBrocastAction(PAY_ORDER);
                            Bundle bundle = new Bundle();
                            // Pay price is goods total plus freight; Double.toString prints a
                            // whole sum such as 109 as "109.0".
                            double totalPayPrice = mbUtil.
                                    add(Double.valueOf(total_money),Double.valueOf(shipping_total));
                            DebugLog.e( "totalPayPrice:" + Double.toString(totalPayPrice)+"-------------");
                            bundle.putString("Increment_id", bean.getData().getOrder_id());
                            bundle.putString("price", Double.toString(totalPayPrice));
                            bundle.putString("type","ConfirmOrderActivity");
                            payDialogFragment.setArguments(bundle);
                            payDialogFragment.setIncrement_id(bean.getData().getOrder_id());
                            payDialogFragment.show(getSupportFragmentManager(), "payDialogFragment");
                            EventBus.getDefault().post(new EventMsg(11));
                        }
                    }
                });
    }

    //金额保留两位小数
    public static double stringToDouble(String str){
        // Rounds to two decimals through text: "3.456" formats to "3.46" and parses back as 3.46;
        // a null or non-numeric input throws.
        double result=Double.valueOf(str);
        return Double.valueOf(new DecimalFormat("#.00").format(result));
    }

    /**
     * 是否有收货地址
     *
     * @param bean
     */
    private void getAddressBean(MyAddressBean bean) {
        // An empty list shows the "add address" block and leaves addressBean null, so confirm
        // keeps asking for an address.
        if (bean.getData().size() > 0) {
            rl_address_1.setVisibility(View.VISIBLE);
            rl_address_2.setVisibility(View.GONE);
            for (MyAddressBean.DataBean dataBean : bean.getData()) {
                // The first entry flagged "1" wins.
                if (dataBean.getIs_default().equals("1")) {
                    addressBean = dataBean;
                    break;
                }
            }
            // With no default flagged, the first address in the list is used.
            if (addressBean == null){
                addressBean = bean.getData().get(0);
            }
            setAddressData(addressBean);
        } else {
            rl_address_1.setVisibility(View.GONE);
            rl_address_2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置收货地址信息
     */
    private void setAddressData(MyAddressBean.DataBean dataBean ) {
        // Both the loaded address and the one returned by the picker pass through here, so the
        // field and the display stay in step.
        addressBean = dataBean;
        if (dataBean.getIs_default().equals("1")) {
            tv_default.setVisibility(View.VISIBLE);
        } else {
            tv_default.setVisibility(View.GONE);
        }
        tv_consignee.setText("收货人:" + dataBean.getFirst_name());
        tv_phone.setText(dataBean.getTelephone());
        tv_address.setText(dataBean.getState() + dataBean.getCity() + dataBean.getStreet1() + dataBean.getStreet2());
        // Freight depends on the address area, so every address change requests it again.
        getexpresspay(shopCarDAtas.get(0).getChildrens());
    }

    /**
     * 获取运费费用
     */
    private void getexpresspay(List<GoodsInfoSingle> childrens) {
        // Builds one freight request per goods line, each carrying its shop id, goods id, count
        // and the current address's area id.
        List<FreightGoodRequest> mFreightGoodRequestList = new ArrayList<>();
        String area_id = addressBean.getArea_id();//地区id
        for (int i = 0; i < childrens.size(); i++) {
            String shopId = childrens.get(i).getShopId();
            String goodsId = childrens.get(i).getId();
            int goodsCount = childrens.get(i).getCount();
            FreightGoodRequest mFreightGoodRequest = new FreightGoodRequest(shopId, area_id, goodsCount, goodsId);
            mFreightGoodRequestList.add(mFreightGoodRequest);
        }
        // Dismissed in onCompleted or onError.
        LoadDialog.show(MySingleConfirmOrderActivity.this);
        HttpMethods.getInstance().getGoodExpresspay(mFreightGoodRequestList, new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(MySingleConfirmOrderActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(MySingleConfirmOrderActivity.this);
                // shipping_total keeps its previous value, but the flag forces confirm to retry
                // freight before submitting.
                isGetTrainMoney = false;
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                try {
                    // The message is read before the code check so it can be shown when the code
                    // is not 200.
                    String strMsg = jsonObject.get("message").getAsString();
                    int code = jsonObject.get("code").getAsInt();
                    if (code == 200) {
                        // data.money is an object of key/value pairs; the loop keeps the value of
                        // the last key iterated, so {"k":"8.00"} gives a freight of "8.00" and
                        // with several entries only the last one survives.
                        JsonElement jsonElement = jsonObject.get("data").getAsJsonObject().get("money");
                        JsonObject mMonyJSObj = jsonElement.getAsJsonObject();
                        JSONObject mMoneyJsonObject = new JSONObject(mMonyJSObj.toString());
                        Iterator it = mMoneyJsonObject.keys();
                        String key="";
                        String vol = "";
                        while (it.hasNext()){
                             key = it.next().toString();
                             vol = mMoneyJsonObject.getString(key);
                            DebugLog.e( "key:" + key + "_vol:" + vol+"--------------");
                        }
                        shipping_total = vol;
                        tv_train_money.setText("快递￥" + shipping_total);
                        // Recomputed from the original goods total each time, so a new address
                        // replaces the earlier freight rather than adding to it: 99.00 plus 8.00
                        // shows 107.0.
                        double totalPayPrice = mbUtil.add(Double.valueOf(total_money),Double.valueOf(vol));
                        tv_total_sum_1.setText("￥ " + String.valueOf(totalPayPrice));
                        tv_total_sum.setText(String.valueOf(totalPayPrice));
                        isGetTrainMoney = true;
                    } else {
                        if (!TextUtils.isEmpty(strMsg)) {
                            ToastHelper.showToast(strMsg, MySingleConfirmOrderActivity.this);
                        }
                        // Freight is shown as 0.00, but the flag stays false, so the order cannot
                        // be submitted with this value.
                        shipping_total = "0.00";
                        tv_train_money.setText("快递￥" + shipping_total);
                        isGetTrainMoney = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void myGoodsAddressFailed() {
        LoadDialog.dismiss(mContext);
        ToastHelper.showToast("收货地址，获取失败！", mContext);
    }

    /**
     * 唤起微信支付
     */
    private void startWXPay(String mIncrement_id) {
        // The loading dialog stays up until startRealWXPay sends the request, or until an error or
        // a non-200 response dismisses it.
        LoadDialog.show(this);
        HttpMethods.getInstance().startWXPay(mIncrement_id, new Subscriber<WXStartPayResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(MySingleConfirmOrderActivity.this);
            }

            @Override
            public void onNext(WXStartPayResponse wxStartPayResponse) {
                DebugLog.e("onNext:-------------cart");
                if (wxStartPayResponse.getCode() == 200) {
                    startRealWXPay(wxStartPayResponse.getData());
                } else {
                    LoadDialog.dismiss(MySingleConfirmOrderActivity.this);
                }
            }
        });
    }

    /**
     * 微信支付
     *
     * @param mData
     */
    private void startRealWXPay(WXStartPayResponse.DataBean mData) {
        // Stored before sending so the result receiver in onCreate can match the outcome to this
        // request.
        prepayId = mData.getPrepayid();
        // The pay request fields below come from the server response, apart from the app id,
        // package value and extData.
        IWXAPI api = WXAPIFactory.createWXAPI(SecondApplication.getInstance().getApplicationContext(), Constant1.WEIXIN_APP_ID, true);
        PayReq payReq = new PayReq();
        payReq.appId = Constant1.WEIXIN_APP_ID;
        payReq.partnerId = mData.getPartnerid();
        payReq.prepayId = mData.getPrepayid();
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = mData.getNoncestr();
        payReq.timeStamp = mData.getTimestamp();
        payReq.extData = "ConfirmOrder";
        payReq.sign = mData.getSign();
        // Hands off to WeChat; this screen learns the result only through the
        // "wx_pay_my_confirm_order" receiver registered in onCreate.
        api.sendReq(payReq);
        LoadDialog.dismiss(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled address picker keeps the current address and freight.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 100 && data!=null && data.getExtras()!=null){
            // The picked address arrives as a Serializable under "dataBean"; it replaces the
            // current one and triggers a new freight request.
            MyAddressBean.DataBean mDataBean = (MyAddressBean.DataBean) data.getExtras().getSerializable("dataBean");
            rl_address_1.setVisibility(View.VISIBLE);
            rl_address_2.setVisibility(View.GONE);
            setAddressData(mDataBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both actions registered in onCreate, so later broadcasts do not reach a
        // destroyed activity.
        BroadcastManager.getInstance(mContext).destroy(PAY_ORDER);
        BroadcastManager.getInstance(mContext).destroy("wx_pay_my_confirm_order");
    }
}
