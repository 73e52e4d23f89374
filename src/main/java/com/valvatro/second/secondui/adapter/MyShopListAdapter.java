/*
 * Feeds a ListView of shops from a list given at construction. Each row shows the logo through
 * Glide, the name, the shop info and a location line built from the address parts. Row views are
 * reused through a tagged ViewHolder.
 */
package com.valvatro.second.secondui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvatro.second.R;
import com.valvatro.second.model.MyShopListResponse;

import java.util.List;

public class MyShopListAdapter extends BaseAdapter{


    private Context mContext;
    List<MyShopListResponse.DataBean> dataBeanList;
    public MyShopListAdapter(Context mContext, List<MyShopListResponse.DataBean> dataBeanList) {
        this.mContext=mContext;
        this.dataBeanList=dataBeanList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return dataBeanList==null ? 0 :dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A new view is inflated and its children are looked up once, then cached in the tag for
        // later binds that recycle the view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_shop_list_item, null);
            holder.shopImg = convertView.findViewById(R.id.shop_img);
            holder.shopTitle = convertView.findViewById(R.id.shop_title);
            holder.shopDetaile = convertView.findViewById(R.id.shop_content);
            holder.shopFlag = convertView.findViewById(R.id.shop_flag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding is skipped for an empty list or a null entry, leaving a recycled view's old
        // content in place.
        if (dataBeanList != null && dataBeanList.size() > 0) {
            MyShopListResponse.DataBean dataBean=dataBeanList.get(position);
            if (dataBean != null) {
                Glide.with(mContext).load(dataBean.getLogo())
                        .apply(new RequestOptions()
                                .error(R.drawable.error))
                        .into(holder.shopImg);
                holder.shopTitle.setText(dataBean.getName());
                holder.shopDetaile.setText(dataBean.getShop_info());
                // Province, city, district and address are joined with no separator, so
                // "A"+"B"+"C"+"D" shows "ABCD". Any null part shows as the text "null".
                holder.shopFlag.setText(dataBean.getProvince()+dataBean.getCity()+dataBean.getDistrict()+dataBean.getAddress());
            }
        }
        return convertView;
    }

    class ViewHolder{
        ImageView shopImg;
        TextView shopTitle;
        TextView shopDetaile;
        TextView shopFlag;
    }
}
