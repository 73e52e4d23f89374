/*
 * Reuses NearbyPersonActivity's permission and location flow and swaps in the shop-specific parts
 * through its hooks: the title, the adapter, the request, the handling of the answer and what a
 * tap does. createAdapter runs inside the parent's onCreate, so mShopAdapter is set before any
 * answer arrives. The parent's mAdapter and mPeople are not used here, because showNearby and
 * onPick are both replaced.
 */
package com.valvatro.second.ui.activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.valvatro.second.SecondApplication;
import com.valvatro.second.model.NearbyShopsResponse;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.NearbyShopAdapter;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.server.network.http.HttpException;

import java.util.List;

/**
 * 附近的店铺: the shops near the device (user/getShopNearby), nearest first. A tap opens the shop's
 * page. Finding the position is NearbyPersonActivity's.
 */
public class NearbyShopActivity extends NearbyPersonActivity {

    private NearbyShopAdapter mShopAdapter;
    private List<NearbyShopsResponse.ResultBean> mShops;

    @Override
    protected String getNearbyTitle() {
        return "附近的店铺";
    }

    @Override
    protected BaseAdapter createAdapter() {
        mShopAdapter = new NearbyShopAdapter(this, null);
        return mShopAdapter;
    }

    @Override
    protected Object loadNearby(String accuracy, String latitude, String longitude) throws HttpException {
        return action.getNearByShop(accuracy, latitude, longitude);
    }

    @Override
    protected void showNearby(Object result) {
        NearbyShopsResponse response = (NearbyShopsResponse) result;
        if (response == null || response.getCode() != 200) {
            showEmpty("获取附近的店铺失败");
            return;
        }
        // mShops is the list that onPick later indexes by row position, which is why it is the
        // same list given to the adapter.
        mShops = response.getResult();
        mShopAdapter.setAllPerson(mShops);
        mShopAdapter.notifyDataSetChanged();
        showEmpty(mShops == null || mShops.isEmpty() ? "附近暂时没有店铺" : null);
    }

    @Override
    protected void onPick(int position) {
        // The same shop page the profile's shop row opens.
        String shopId = mShops.get(position).getId();
        Intent intent = new Intent(this, ShoppingWebActivity.class);
        // Two addresses go to the web screen: weburl carries the cached access token and the shop
        // id, while weburl1 carries only the shop id.
        intent.putExtra("weburl", "https://shoph5.shop.example/#/groupShop/home?token="
                + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&shop_id=" + shopId);
        intent.putExtra("weburl1", "http://shoph5.shop.example/#/groupShop/home?shop_id=" + shopId);
        startActivity(intent);
    }
}
