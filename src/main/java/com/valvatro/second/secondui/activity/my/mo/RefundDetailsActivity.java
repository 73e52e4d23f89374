/*
 * Shows the after-sale progress of one order item and lets the buyer act on it. onCreate reads the
 * item and a service type from the intent, fills the item header, then requestDetails loads the
 * record. showDetails writes the texts, a status tip, the logistics row and the voucher images,
 * and decides which of the three buttons are visible. Every button needs the loaded record:
 * cancelling and asking the platform to step in post to the server, while sending goods back opens
 * LogisticsMessageActivity for a result. Each successful action goes through changed(), which
 * marks the result RESULT_OK with isRefresh and reloads the page.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.OrderDetailResponse;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.CancelAfterSaleResponse;
import com.valvatro.second.secondui.http.bean.response.PlatformIntoResponse;
import com.valvatro.second.secondui.http.bean.response.RefundDetailsResponse;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyCenterDialogUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 退款详情：一件商品的售后进度，可撤销申请、填写退货物流、申请平台介入
 */
public class RefundDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 售后状态
     */
    public static final int STATUS_APPLIED = 1;
    public static final int STATUS_AGREED = 2;
    public static final int STATUS_RETURNING = 3;
    public static final int STATUS_REFUNDED = 4;
    public static final int STATUS_REFUSED = 5;
    public static final int STATUS_WITHDRAWN = 6;
    /**
     * A status outside 1 to 7 gets an empty tip in showDetails and hides all three buttons.
     */
    public static final int STATUS_PLATFORM = 7;

    /**
     * Request code for LogisticsMessageActivity; only a RESULT_OK reply to it counts as a change
     * of state.
     */
    private static final int REQUEST_LOGISTICS = 2;

    /**
     * Starts as the intent's cancelType, which is 1 when the extra is absent, and is replaced by
     * the server's cancel_type once details load. Only the value 2 reads as return-and-refund.
     */
    private int cancelType;
    private OrderDetailResponse.DataBean.ItemsBean goodBean;
    /**
     * Null until the first successful load and never cleared after that. While it is null,
     * keyOfItem sends the order and item ids and onClick ignores every button.
     */
    private RefundDetailsResponse.DataBean mDetail;
    private AppCompatTextView tv_refund_status, tv_refund_tip, tv_refund_type, tv_refund_money, tv_refund_reason,
            tv_refund_explain, tv_refund_date, tv_refund_no, tv_return_logistics;
    private LinearLayout ll_return_logistics, ll_voucher;
    private AppCompatButton btn_cancel_refund, btn_send_back, btn_platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        setTitle("退款详情");
        cancelType = getIntent().getIntExtra("cancelType", 1);
        goodBean = (OrderDetailResponse.DataBean.ItemsBean) getIntent().getSerializableExtra("goodBean");
        initView();
        requestDetails();
    }

    private void initView() {
        AppCompatImageView iv_good = (AppCompatImageView) findViewById(R.id.iv_good);
        AppCompatTextView tv_good_name = (AppCompatTextView) findViewById(R.id.tv_good_name);
        AppCompatTextView tv_options = (AppCompatTextView) findViewById(R.id.tv_options);
        tv_refund_status = (AppCompatTextView) findViewById(R.id.tv_refund_status);
        tv_refund_tip = (AppCompatTextView) findViewById(R.id.tv_refund_tip);
        tv_refund_type = (AppCompatTextView) findViewById(R.id.tv_refund_type);
        tv_refund_money = (AppCompatTextView) findViewById(R.id.tv_refund_money);
        tv_refund_reason = (AppCompatTextView) findViewById(R.id.tv_refund_reason);
        tv_refund_explain = (AppCompatTextView) findViewById(R.id.tv_refund_explain);
        tv_refund_date = (AppCompatTextView) findViewById(R.id.tv_refund_date);
        tv_refund_no = (AppCompatTextView) findViewById(R.id.tv_refund_no);
        tv_return_logistics = (AppCompatTextView) findViewById(R.id.tv_return_logistics);
        ll_return_logistics = (LinearLayout) findViewById(R.id.ll_return_logistics);
        ll_voucher = (LinearLayout) findViewById(R.id.ll_voucher);
        btn_cancel_refund = (AppCompatButton) findViewById(R.id.btn_cancel_refund);
        btn_send_back = (AppCompatButton) findViewById(R.id.btn_send_back);
        btn_platform = (AppCompatButton) findViewById(R.id.btn_platform);
        btn_cancel_refund.setOnClickListener(this);
        btn_send_back.setOnClickListener(this);
        btn_platform.setOnClickListener(this);

        // The item header is filled only when a goodBean was passed, but the record is requested
        // either way.
        if (goodBean != null) {
            ImageLoaderManager.getInstance().displayGoods(goodBean.getImage(), iv_good);
            tv_good_name.setText(goodBean.getName());
            tv_options.setText(goodBean.getCustom_option_sku());
        }
        // Shows a type before the request returns; showDetails later rewrites it from the server's
        // value.
        tv_refund_type.setText(typeName(cancelType));
    }

    private String typeName(int type) {
        return type == RefundServiceTypeActivity.TYPE_RETURN_AND_REFUND ? "退货退款" : "仅退款";
    }

    /**
     * Builds the request key that all three server calls share. Once a record has loaded it holds
     * the cancel_id; before that it holds the passed item's order_id and item_id; with neither,
     * the map is empty. Cancel and platform calls only run after a load, so they always send
     * cancel_id.
     */
    private Map<String, Object> keyOfItem() {
        Map<String, Object> map = new ArrayMap<>();
        if (mDetail != null) {
            map.put("cancel_id", mDetail.getCancel_id());
        } else if (goodBean != null) {
            map.put("order_id", goodBean.getOrder_id());
            map.put("item_id", goodBean.getItem_id());
        }
        return map;
    }

    private void requestDetails() {
        // Each callback that ends the request closes this dialog in onError or onNext; onCompleted
        // does nothing.
        LoadDialog.show(this);
        HttpMethods.getInstance().getRefundDetails(keyOfItem(), new Subscriber<RefundDetailsResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(RefundDetailsActivity.this);
                NToast.shortToast(RefundDetailsActivity.this, "获取退款详情失败");
            }

            @Override
            public void onNext(RefundDetailsResponse response) {
                LoadDialog.dismiss(RefundDetailsActivity.this);
                // Only a 200 code with data replaces mDetail. Any other reply keeps the last
                // record on screen and shows the server's message if there is one.
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    mDetail = response.getData();
                    showDetails(mDetail);
                } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    NToast.shortToast(RefundDetailsActivity.this, response.getMessage());
                }
            }
        });
    }

    private void showDetails(RefundDetailsResponse.DataBean detail) {
        // The server's type overrides the intent extra, so the type label matches the record.
        cancelType = detail.getCancel_type();
        tv_refund_status.setText(detail.getStatus_text());
        tv_refund_type.setText(typeName(cancelType));
        tv_refund_money.setText(MyUtils.getRMBSignal() + detail.getSend_back_money());
        tv_refund_reason.setText(detail.getReason());
        tv_refund_explain.setText(detail.getDescription());
        tv_refund_date.setText(detail.getCreated_at());
        tv_refund_no.setText(detail.getCancel_id());

        String tip;
        // The agreed and refused tips add the return address or the refuse reason after a colon
        // only when that text is present. For example, a refusal with no reason reads straight on
        // to the platform hint, with no colon.
        switch (detail.getStatus()) {
            case STATUS_APPLIED:
                tip = "您已成功发起退款申请，请耐心等待商家处理";
                break;
            case STATUS_AGREED:
                tip = "商家已同意退货，请将商品寄回" + (TextUtils.isEmpty(detail.getReturn_address()) ? ""
                        : "：" + detail.getReturn_address()) + "，并填写退货物流";
                break;
            case STATUS_RETURNING:
                tip = "商品已寄回，等待商家确认收货后退款";
                break;
            case STATUS_REFUNDED:
                tip = "退款成功，" + MyUtils.getRMBSignal() + detail.getSend_back_money() + "已退回零钱";
                break;
            case STATUS_REFUSED:
                tip = "商家拒绝了您的退款申请" + (TextUtils.isEmpty(detail.getRefuse_reason()) ? ""
                        : "：" + detail.getRefuse_reason()) + "，您可以申请平台介入";
                break;
            case STATUS_WITHDRAWN:
                tip = "您已撤销本次退款申请";
                break;
            case STATUS_PLATFORM:
                tip = "平台客服正在处理，请耐心等待";
                break;
            default:
                tip = "";
                break;
        }
        tv_refund_tip.setText(tip);

        // The logistics row appears only once a shipping number exists, and shows the carrier and
        // the number joined by one space.
        if (!TextUtils.isEmpty(detail.getShipping_number())) {
            ll_return_logistics.setVisibility(View.VISIBLE);
            tv_return_logistics.setText(detail.getLogistics() + " " + detail.getShipping_number());
        } else {
            ll_return_logistics.setVisibility(View.GONE);
        }
        showVouchers(detail.getVoucher());

        // Cancel is offered while the status is applied, agreed or refused. Send-back is offered
        // only while agreed, and platform only while refused.
        int status = detail.getStatus();
        btn_cancel_refund.setVisibility(status == STATUS_APPLIED || status == STATUS_AGREED
                || status == STATUS_REFUSED ? View.VISIBLE : View.GONE);
        btn_send_back.setVisibility(status == STATUS_AGREED ? View.VISIBLE : View.GONE);
        btn_platform.setVisibility(status == STATUS_REFUSED ? View.VISIBLE : View.GONE);
    }

    private void showVouchers(List<String> vouchers) {
        // Cleared first because every reload after changed() calls this again and would otherwise
        // stack duplicate images.
        ll_voucher.removeAllViews();
        if (vouchers == null || vouchers.isEmpty()) {
            ll_voucher.setVisibility(View.GONE);
            return;
        }
        ll_voucher.setVisibility(View.VISIBLE);
        // 凭证图 72dp 见方
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        // Images are added in list order, so the row keeps the server's voucher order.
        for (String url : vouchers) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 8;
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ll_voucher.addView(iv, lp);
            ImageLoaderManager.getInstance().displayImage(url, iv);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early while MyUtils reports a fast click, or before the record has loaded, since
        // every action needs its cancel_id.
        if (MyUtils.getInstance().isFastClick() || mDetail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cancel_refund:
                // The cancel request runs only from the dialog's confirm button; its cancel button
                // does nothing.
                new MyCenterDialogUtil(this).showDialog("确定撤销退款申请吗？", "取消", "确定",
                        new MyCenterDialogUtil.MyCenterDialogListener() {
                            @Override
                            public void clickConfirm() {
                                cancelAfterSale();
                            }

                            @Override
                            public void clickCancel() {
                            }
                        });
                break;
            case R.id.btn_send_back:
                Intent intent = new Intent(this, LogisticsMessageActivity.class);
                // LogisticsMessageActivity receives the cancel_id, and its reply comes back
                // through onActivityResult.
                intent.putExtra("cancel_id", mDetail.getCancel_id());
                startActivityForResult(intent, REQUEST_LOGISTICS);
                break;
            case R.id.btn_platform:
                platformGetInvolved();
                break;
        }
    }

    private void cancelAfterSale() {
        LoadDialog.show(this);
        HttpMethods.getInstance().cancelAfterSale(keyOfItem(), new Subscriber<CancelAfterSaleResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(RefundDetailsActivity.this);
                NToast.shortToast(RefundDetailsActivity.this, "撤销失败");
            }

            @Override
            public void onNext(CancelAfterSaleResponse response) {
                LoadDialog.dismiss(RefundDetailsActivity.this);
                // Only code 200 counts as done. Other replies show the server's message and leave
                // the page as it is.
                if (response != null && response.getCode() == 200) {
                    NToast.shortToast(RefundDetailsActivity.this, "已撤销退款申请");
                    changed();
                } else if (response != null) {
                    NToast.shortToast(RefundDetailsActivity.this, response.getMessage());
                }
            }
        });
    }

    private void platformGetInvolved() {
        LoadDialog.show(this);
        HttpMethods.getInstance().platformgetinvolved(keyOfItem(), new Subscriber<PlatformIntoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(RefundDetailsActivity.this);
                NToast.shortToast(RefundDetailsActivity.this, "申请失败");
            }

            @Override
            public void onNext(PlatformIntoResponse response) {
                LoadDialog.dismiss(RefundDetailsActivity.this);
                if (response != null && response.getCode() == 200) {
                    NToast.shortToast(RefundDetailsActivity.this, "已申请平台介入");
                    changed();
                } else if (response != null) {
                    NToast.shortToast(RefundDetailsActivity.this, response.getMessage());
                }
            }
        });
    }

    /**
     * 售后状态变了：返回时订单详情要刷新，本页重新加载
     */
    private void changed() {
        // The result is set before reloading, so the caller receives isRefresh even if the reload
        // then fails.
        setResult(RESULT_OK, new Intent().putExtra("isRefresh", true));
        requestDetails();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the logistics page without RESULT_OK leaves this page untouched.
        if (requestCode == REQUEST_LOGISTICS && resultCode == RESULT_OK) {
            changed();
        }
    }
}
