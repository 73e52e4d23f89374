/*
 * Shown after payment; it reads intoType, shopId and shopNum from the launching intent. The
 * view-order button opens MyOrderDiffActivity. The back-home button opens the shop web page
 * directly for "buyNow", and goes through openHomeView for the other known types. openHomeView
 * opens that shop page only when shopNum is 1 and the mall screen otherwise. Both buttons finish
 * the screen, except when back-home is dropped as a fast repeat click.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.shop.SeondMallActivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.ui.activity.BaseActivity;

public class MyOrderPayFinishActivity extends BaseActivity {

    private AppCompatButton btn_back_home, btn_see_order;
    private String mIntoType;
    private int mShopId;
    private int mShopNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_pay_finish);
        initData();
        initView();
    }

    private void initData() {
        mIntoType = getIntent().getStringExtra("intoType");
        // With no extras, shopId is -1 and shopNum is 0, so openHomeView opens the mall screen,
        // and a shop URL would carry shop_id=-1.
        mShopId = getIntent().getIntExtra("shopId", -1);
        mShopNum = getIntent().getIntExtra("shopNum", 0);
    }

    private void initView() {
        setTitle("");
        btn_back_home = findViewById(R.id.btn_back_home);
        btn_see_order = findViewById(R.id.btn_see_order);
        btn_see_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyOrderPayFinishActivity.this, MyOrderDiffActivity.class));
                finish();
            }
        });

        btn_back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that MyUtils treats as too fast is dropped entirely, and the screen stays
                // open.
                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }
                // An empty or unrecognized intoType opens nothing, and the screen just finishes.
                if (!TextUtils.isEmpty(mIntoType)) {
                    if (mIntoType.equals("buyNow")) {//立即购买
                        openShopH5();
                    } else if (mIntoType.equals("cartNow")) {//从购物车到此处
                        openHomeView();
                    } else if (mIntoType.equals("orderDetails")) {//从订单详情到此处
                        openHomeView();
                    } else if (mIntoType.equals("orderList")) {
                        openHomeView();
                    } else if (mIntoType.equals("balancePay")) {
                        openHomeView();
                    }
                }
                finish();
            }
        });
    }

    private void openHomeView() {
        // Only a shopNum of exactly 1 goes to the single shop's page; 0, 2 or more go to
        // SeondMallActivity.
        if (mShopNum == 1) {
            openShopH5();
        } else {
            startActivity(new Intent(this, SeondMallActivity.class));
        }
    }

    private void openShopH5() {
        Intent cartIntent = new Intent();
        cartIntent.setClass(this, ShoppingWebActivity.class);
        // weburl holds the cached access token plus mShopId, and weburl1 is the same page with
        // only the shop id.
        cartIntent.putExtra("weburl", "https://shoph5.shop.example/#/groupShop/home?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&shop_id=" + mShopId);
        cartIntent.putExtra("weburl1", "http://shoph5.shop.example/#/groupShop/home?shop_id=" + mShopId);
        startActivity(cartIntent);
    }
}
