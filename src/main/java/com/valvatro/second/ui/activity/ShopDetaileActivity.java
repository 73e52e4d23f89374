/*
 * Shows one settled shop passed in the "shop_info" extra and lets the user edit it. onCreate reads
 * the shop, wires the right-hand header button to InSecondActivity and then fills the layout in
 * show(). The edit screen is started for a result, and a successful edit closes this page so the
 * caller sees the change.
 */
package com.valvatro.second.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.model.MyShopListResponse;
import com.valvatro.second.secondui.activity.my.InSecondActivity;
import com.valvatro.second.secondui.util.ImageLoaderManager;

import java.util.List;

/**
 * 入驻店铺详情（"我要入驻"列表点进来，extra "shop_info"）：店铺的 logo、名称、电话、地区、地址、营业时间、
 * 描述和图片。右上角"编辑"打开 InSecondActivity 修改或删除；改过后本页带 RESULT_OK 返回，列表随之刷新。
 */
public class ShopDetaileActivity extends BaseActivity {

    /**
     * Request code for the edit screen; onActivityResult only reacts to this code.
     */
    private static final int EDIT_SHOP = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detaile);
        setTitle("店铺详情");
        // A missing or wrong extra leaves shop null. The cast would throw if the extra held
        // another Serializable type.
        final MyShopListResponse.DataBean shop = (MyShopListResponse.DataBean) getIntent().getSerializableExtra("shop_info");
        if (shop == null) {
            showMsg("数据出错，稍后重试！");
            finish();
            // Returning stops setup, so show() never touches a null shop.
            return;
        }
        setRightText("编辑", getResources().getColor(R.color.blue));
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetaileActivity.this, InSecondActivity.class);
                // The edit screen gets the same shop object this page displays.
                intent.putExtra("shop_info", shop);
                startActivityForResult(intent, EDIT_SHOP);
            }
        });
        show(shop);
    }

    private void show(MyShopListResponse.DataBean shop) {
        ImageLoaderManager.getInstance().displayImage(shop.getLogo(), (ImageView) findViewById(R.id.iv_shop_logo));
        ((TextView) findViewById(R.id.tv_shop_name)).setText(shop.getName());
        ((TextView) findViewById(R.id.tv_shop_phone)).setText(shop.getPhone());
        ((TextView) findViewById(R.id.tv_shop_area)).setText(text(shop.getProvince()) + text(shop.getCity())
                + text(shop.getDistrict()));
        ((TextView) findViewById(R.id.tv_shop_address)).setText(shop.getAddress());
        ((TextView) findViewById(R.id.tv_shop_time)).setText(text(shop.getStart_time()) + " - " + text(shop.getEnd_time()));
        ((TextView) findViewById(R.id.tv_shop_info)).setText(shop.getShop_info());
        LinearLayout banners = (LinearLayout) findViewById(R.id.ll_shop_banners);
        // Clears any earlier image views, so a second bind does not duplicate the row.
        banners.removeAllViews();
        List<String> list = shop.getBanner_list();
        // The image side is 80 dp converted to pixels. For example, at density 2.0 it is 160 px
        // with a 16 px right margin.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        if (list != null) {
            for (String url : list) {
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = size / 10;
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                banners.addView(iv, lp);
                ImageLoaderManager.getInstance().displayImage(url, iv);
            }
        }
        // The whole image box is hidden when the list is null or empty, so no empty frame shows.
        findViewById(R.id.ll_shop_banner_box).setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns null into an empty string before concatenation. For example, a null province with city
     * "A" shows "A" rather than "nullA".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a saved edit or delete, this page returns RESULT_OK itself and closes instead of
        // showing stale data.
        if (requestCode == EDIT_SHOP && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
