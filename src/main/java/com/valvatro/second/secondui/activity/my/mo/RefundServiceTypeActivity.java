/*
 * Lets the buyer choose refund-only or return-and-refund for one item, then opens
 * ApplyRefundActivity with the item, the chosen type and, when price and quantity are both known,
 * a default amount. When the application comes back with RESULT_OK, this page passes the result on
 * and closes, so the caller receives it directly.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.OrderDetailResponse;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.ui.activity.BaseActivity;

import java.math.BigDecimal;

/**
 * 选择售后类型：已发货的商品可以"仅退款"或"退货退款"，选好后进入申请退款页面
 */
public class RefundServiceTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 售后类型，与 ApplyRefundActivity 的 cancelType 一致
     */
    public static final int TYPE_REFUND_ONLY = 1;
    /**
     * RefundDetailsActivity compares against this value; any other type number reads there as
     * refund-only.
     */
    public static final int TYPE_RETURN_AND_REFUND = 2;

    private static final int REQUEST_APPLY = 1;

    private OrderDetailResponse.DataBean.ItemsBean goodBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_service_type);
        setTitle("选择服务类型");
        goodBean = (OrderDetailResponse.DataBean.ItemsBean) getIntent().getSerializableExtra("goodBean");
        initView();
    }

    private void initView() {
        AppCompatImageView iv_good = (AppCompatImageView) findViewById(R.id.iv_good);
        AppCompatTextView tv_good_name = (AppCompatTextView) findViewById(R.id.tv_good_name);
        AppCompatTextView tv_options = (AppCompatTextView) findViewById(R.id.tv_options);
        if (goodBean != null) {
            ImageLoaderManager.getInstance().displayGoods(goodBean.getImage(), iv_good);
            tv_good_name.setText(goodBean.getName());
            tv_options.setText(goodBean.getCustom_option_sku());
        }
        findViewById(R.id.rl_refund_only).setOnClickListener(this);
        findViewById(R.id.rl_return_refund).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returns without opening anything while MyUtils reports a fast click.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_refund_only:
                openApplyRefund(TYPE_REFUND_ONLY);
                break;
            case R.id.rl_return_refund:
                openApplyRefund(TYPE_RETURN_AND_REFUND);
                break;
        }
    }

    private void openApplyRefund(int cancelType) {
        Intent intent = new Intent(mContext, ApplyRefundActivity.class);
        intent.putExtra("goodBean", goodBean);
        intent.putExtra("cancelType", cancelType);
        // BigDecimal keeps the product exact: price "12.5" and quantity "2" give "25.0". If either
        // value is empty, no goodPrices extra is sent.
        if (goodBean != null && !TextUtils.isEmpty(goodBean.getPrice()) && !TextUtils.isEmpty(goodBean.getQty())) {
            // 默认退款金额：单价 x 数量
            BigDecimal prices = new BigDecimal(goodBean.getPrice()).multiply(new BigDecimal(goodBean.getQty()));
            intent.putExtra("goodPrices", prices.toString());
        }
        startActivityForResult(intent, REQUEST_APPLY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 申请成功后关闭本页，订单详情随之刷新
        if (requestCode == REQUEST_APPLY && resultCode == RESULT_OK) {
            // Forwards ApplyRefundActivity's reply, or an empty Intent when it sent none, so
            // RESULT_OK reaches the caller in both cases.
            setResult(RESULT_OK, data == null ? new Intent() : data);
            finish();
        }
    }
}
