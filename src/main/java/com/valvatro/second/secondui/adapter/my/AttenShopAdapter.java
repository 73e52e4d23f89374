/*
 * Shows the shops a user follows in a ListView and opens a shop page in ShoppingWebActivity when a
 * row is tapped. The list starts empty and is filled through refresh, which either swaps in a new
 * page of results or appends one, then tells the view to redraw. getView binds rows with a cached
 * view holder and sets a fresh click listener each time a row is bound, so a recycled row always
 * acts for its current position.
 */
package com.valvatro.second.secondui.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.http.bean.response.ShopFollowListResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class AttenShopAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShopFollowListResponse.DataBean> mList = new ArrayList<>();

    public AttenShopAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * With isRefresh true the given list becomes the backing list itself, not a copy; with false
     * its items are appended, e.g. 10 shown plus a page of 5 gives 15. A later append therefore
     * grows the caller's list too, and a null list throws on append.
     */
    public void refresh(List<ShopFollowListResponse.DataBean> list, boolean isRefresh) {
        if (isRefresh) {
            this.mList = list;
        } else {
            mList.addAll(list);
        }
        // Needed so the ListView requeries getCount and rebinds visible rows after either kind of
        // change.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_atten_shop, null);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.btn_atten = (Button) convertView.findViewById(R.id.btn_atten);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String imgUrl = null;
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(mContext).load(imgUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(90))).into(holder.iv_shop);
        }
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that isFastClick reports as too close to the previous one, so a
                // double tap doesn't start the web screen twice.
                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                String shop_id = "";
                // The first URL extra carries the access token read from the app-wide
                // shared-preferences cache plus the shop id; the second extra carries only the
                // shop id.
                intent.putExtra("weburl", "https://shop.example/#/groupShop/home?token="
                        + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&shop_id=" + shop_id);
                intent.putExtra("weburl1", "http://shop.example/#/groupShop/home?shop_id=" + shop_id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_shop;
        TextView tv_shop_name;
        Button btn_atten;
        LinearLayout ll_item;
    }
}
