/*
 * Shows the personal ad positions a user can buy and runs the purchase through WeChat Pay.
 * onRefresh loads positions into the list, and the pay row requests an order. startPay then opens
 * the payment dialog, and two local broadcasts carry back first the chosen pay type and then the
 * WeChat result. The position id, price, order id and prepay id are fields because each step fills
 * one that a later step reads, so the order id must exist before paying and the prepay id before
 * the result arrives.
 */
package com.valvatro.second.secondui.frag.ad.union;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.base.BaseListFragment;
import com.valvatro.second.secondui.base.QuickAdapter;
import com.valvatro.second.secondui.bean.FinishActivityEvent;
import com.valvatro.second.secondui.bean.poster.PosterPositionModel;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.valvatro.second.secondui.pay.PayDialogFragment;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.wxapi.Constant1;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class BuyPosterPositionFragment extends BaseListFragment<PosterPositionModel> {

    /**
     * Both start at "1" and keep that value only when the loaded list has no type-1 position;
     * otherwise they hold the id and money of the last type-1 position seen.
     */
    private String buyPositionId = "1";         //默认购买广告位
    private String totalPrice = "1";
    /**
     * Set from the "id" field of the order response in getOrder, then passed to the pay dialog as
     * Increment_id and sent as ad_id in requestPayInfo.
     */
    private String orderId;

    private String payType;
    /**
     * Stored by startRealWXPay and compared with the id carried by the WeChat result broadcast;
     * before a payment starts it is null, so any result then counts as a problem.
     */
    private String prepayId;

    /**
     * Action the pay dialog is told to broadcast on; its receiver in onCreate reads the chosen pay
     * type from the "String" extra.
     */
    public static final String PAY_ORDER = "PAY_VERIFY";

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Registers this fragment with EventBus so finishActivityEvent receives
        // FinishActivityEvent posts on the main thread.
        setOpenEventBus(true);
        recyclerView.setBackgroundColor(Color.WHITE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivityEvent(FinishActivityEvent event) {
        finish();
    }


    private void getPosterPositionType() {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(getContext()).getPosterPositionType();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    HttpResponse<List<PosterPositionModel>> response = (HttpResponse<List<PosterPositionModel>>) result;
                    if (response.getCode() == 200) {
                        // Clearing first keeps a refresh from duplicating rows.
                        dataSource.clear();

                        List<PosterPositionModel> array = response.getResult();
                        for (PosterPositionModel model : array) {
                            // Because the fields are overwritten on each match, with type-1
                            // positions of id 3 and then id 5 the purchase uses "5" and that
                            // position's money.
                            if (model.getType() == 1) {//只展示个人广告位
                                dataSource.add(model);
                                buyPositionId = model.getId() + "";
                                totalPrice = model.getMoney();
                            }
                        }

                        // Two synthetic rows follow the real ones: type -1 is a description text
                        // row and type -2 is the pay button, and these negative types are what
                        // getItemViewLayout, convert and onItemClick switch on.
                        dataSource.add(new PosterPositionModel(-1, "个人广告位展示在用户详情页面，在广告联盟中领取的广告将展示于此，通过该广告位点击过的广告收益都将显示在我的收益中。"));
                        dataSource.add(new PosterPositionModel(-2, "立即支付"));
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(getContext(), "请求出错");
            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected int getItemViewLayout(int viewType) {
        // The argument is used as an index into dataSource, and that row's type picks the layout:
        // -2 a button, -1 plain text, any other a selection row showing name, currency sign and
        // price.
        switch (dataSource.get(viewType).getType()) {
            case -2:
                return R.layout.simple_item_button_1;
            case -1:
                return R.layout.simple_item_text_1;
            default:
                return R.layout.rv_item_selections;
        }
    }

    @Override
    protected void convert(@NonNull QuickAdapter.QuickViewHolder holder, @NonNull PosterPositionModel item) {
        switch (item.getType()) {
            case -2://提交
                holder.setText(R.id.button1, item.getDescribe());
                break;
            case -1:
                holder.setText(R.id.text1, item.getDescribe());
                break;
            default:
                holder.setText(R.id.text1, item.getDescribe()).setText(R.id.text2, MyUtils.getRMBSignal()).setText(R.id.text3, item.getMoney());
                break;
        }
    }

    @Override
    public void onRefresh() {
        getPosterPositionType();
    }

    @Override
    public void onItemClick(@NonNull QuickAdapter adapter, @NonNull View view, int position) {
        int type = dataSource.get(position).getType();
        // Only the pay button row acts; clicks on position rows or the text row do nothing.
        if (type == -2) {
            //请求订单
            getOrder();
        }
    }

    private void getOrder() {
        // The order request sends the selected position id and zero points; its result is a JSON
        // string whose "id" becomes orderId.
        ArrayMap<String, Object> params = new ArrayMap<>(3);
        params.put("buy_type_id", buyPositionId);
        params.put("points", "0");

        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(getContext()).buyPosterPosition(params);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    HttpResponse<String> response = (HttpResponse<String>) result;
                    if (response.getCode() == 200) {
                        JSONObject jsonObject = JSON.parseObject(response.getResult());
                        orderId = jsonObject.getString("id");
                        // Payment starts only once the order id is known, since both the dialog
                        // arguments and the pay request carry it.
                        startPay();

                    } else {
                        NToast.shortToast(getContext(), response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(getContext(), "请求出错");
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered by action name here and removed by the same names in
        // onDestroyView.
        BroadcastManager.getInstance(getContext()).addAction(PAY_ORDER, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An empty pay type is ignored; any other value starts the pay-info request.
                payType = intent.getStringExtra("String");
                if (!TextUtils.isEmpty(payType)) {
                    requestPayInfo();
                }
            }
        });
        BroadcastManager.getInstance(getContext()).addAction("wx_pay_poster_position_order", new BroadcastReceiver() {//微信支付回调
            @Override
            public void onReceive(Context context, Intent intent) {
                String payResult = intent.getStringExtra("String");
                // 判断prepayid是否一致
                boolean isWechat = TextUtils.isEmpty(payResult) || TextUtils.isEmpty(prepayId) || !prepayId.equals(payResult);
                if (!isWechat) {
                    // Skipped once the fragment has no context.
                    if (getContext() != null) {//成功展示页面
                        PosterStatusFragment.buy(BuyPosterPositionFragment.this);
                        finishForResult();
                    }
                } else {
                    ToastHelper.showToast("支付出现问题", getContext());
                    return;
                }

            }
        });
    }

    protected void startPay() {
        PayDialogFragment payDialogFragment = new PayDialogFragment();
        // The dialog receives the order id, the price and the WeChat callback action name as
        // arguments, and broadcasts on PAY_ORDER once a pay type is chosen.
        payDialogFragment.setBrocastAction(PAY_ORDER);
        Bundle bundle = new Bundle();
        bundle.putString("Increment_id", orderId);
        bundle.putString("price", totalPrice);
        bundle.putString("type", "wx_pay_poster_position_order");
        payDialogFragment.setArguments(bundle);
        payDialogFragment.show(getChildFragmentManager(), "payDialogFragment");
    }

    //微信支付-------------------------------------------------------------------------------------------------------------------------------------------------
    private void requestPayInfo() {
        LoadDialog.show(getContext());
        Map<String, Object> parmarms = new ArrayMap<>();
        // pay_type is sent as 3 and points as 0, with the stored price as both total and original
        // amount; the loading dialog shown above is dismissed on error or on the reply.
        parmarms.put("total_money", totalPrice);
        parmarms.put("pay_type", 3);
        parmarms.put("ad_id", orderId);
        parmarms.put("points", 0);
        parmarms.put("original_amount", totalPrice);
        parmarms.put("paypassword", "");
        HttpMethods.getInstance().payPosterPosition(parmarms, new Subscriber<WXStartPayResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadDialog.dismiss(getContext());
                        NToast.shortToast(getContext(), e.toString());
                    }

                    @Override
                    public void onNext(WXStartPayResponse resultResponse) {
                        LoadDialog.dismiss(getContext());
                        // Only code 200 passes the returned data on to WeChat; any other code
                        // shows the server message.
                        if (resultResponse.getCode() == 200) {
                            startRealWXPay(resultResponse.getData());
                        } else {
                            NToast.shortToast(getContext(), resultResponse.getMessage());
                        }
                    }
                }
        );
    }

    private void startRealWXPay(WXStartPayResponse.DataBean dataBean) {
        // Saved before the request is sent so that the result broadcast can be matched against it.
        prepayId = dataBean.getPrepayid();
        IWXAPI api = WXAPIFactory.createWXAPI(SecondApplication.getInstance().getApplicationContext(), Constant1.WEIXIN_APP_ID, true);
        PayReq request = new PayReq();
        request.appId = Constant1.WEIXIN_APP_ID;
        request.partnerId = dataBean.getPartnerid();

        request.prepayId = dataBean.getPrepayid();

        // packageValue is a fixed string, and extData repeats the action name the result receiver
        // listens on.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = dataBean.getNoncestr();
        request.timeStamp = dataBean.getTimestamp();
        request.extData = "wx_pay_poster_position_order";
        request.sign = dataBean.getSign();


        api.sendReq(request);
        LoadDialog.dismiss(getContext());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both receivers added in onCreate.
        BroadcastManager.getInstance(getContext()).destroy(PAY_ORDER);
        BroadcastManager.getInstance(getContext()).destroy("wx_pay_poster_position_order");
    }
}
