/*
 * Shows nearby shop entries in a ListView, one nearby_person_item row per entry. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. It then fills the name, the distance
 * text and a joined address, and loads the logo with Glide, falling back to the error drawable.
 * The gender icon is hidden on every row. setAllPerson only swaps the list reference, so the list
 * view shows the new data once the owner calls notifyDataSetChanged.
 */
package com.valvatro.second.secondui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvatro.second.R;
import com.valvatro.second.model.NearbyShopsResponse;

import java.util.List;

public class NearbyShopAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list; it may be null, which getCount reports as zero rows.
     */
    List<NearbyShopsResponse.ResultBean> resultBeanList;


    public NearbyShopAdapter(Context context,List<NearbyShopsResponse.ResultBean> resultBeanList) {
        this.mContext = context;
        this.resultBeanList = resultBeanList;
    }

    public void setAllPerson(List<NearbyShopsResponse.ResultBean> resultBeanList) {
        this.resultBeanList = resultBeanList;
    }

    @Override
    public int getCount() {
        return resultBeanList == null ? 0 : resultBeanList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return resultBeanList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        // View lookups run once per inflated row; recycled rows get their holder back from the tag
        // set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.nearby_person_item, null);
            viewHolder.userHeaderView = (ImageView) convertView.findViewById(R.id.user_header);
            viewHolder.userNameView = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.describView = (TextView) convertView.findViewById(R.id.user_discribe);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.nearby_distance);
            viewHolder.sexFlagView = (ImageView) convertView.findViewById(R.id.user_sex);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty or null list leaves the row as inflated or as last bound.
        if(resultBeanList!=null&&resultBeanList.size()>0){
            NearbyShopsResponse.ResultBean myFriendBean = resultBeanList.get(position);
            if (myFriendBean != null) {
                viewHolder.userNameView.setText(myFriendBean.getName());
                viewHolder.distanceView.setText(myFriendBean.getDistance_text());

                // Province, city, district and street are joined with no separator, so the empty
                // branch below is taken only when all four are empty strings.
                String address = myFriendBean.getProvince()+myFriendBean.getCity()+myFriendBean.getDistrict()+myFriendBean.getAddress();
                if(!TextUtils.isEmpty(address)){
                    viewHolder.describView.setText(address);
                }else{
                    viewHolder.describView.setText("");
                }
                Glide.with(mContext).load(myFriendBean.getLogo()).apply(new RequestOptions().error(R.drawable.error)).into(viewHolder.userHeaderView);

                // The layout is shared with person rows, and shop entries carry no gender, so the
                // icon is always hidden here.
                viewHolder.sexFlagView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView userHeaderView;//头像
        TextView  userNameView;//用户姓名
        TextView  describView;//用户描述
        TextView  distanceView;//距离
        ImageView sexFlagView;//性别标识
    }
}
