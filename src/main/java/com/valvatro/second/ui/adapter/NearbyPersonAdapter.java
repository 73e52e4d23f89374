/*
 * Feeds a list view with nearby people, where each row shows a nickname, a distance, a
 * self-introduction or a fixed placeholder, a circle-cropped avatar and a sex icon chosen from an
 * integer code. The backing list comes from the constructor and can be swapped through
 * setAllPerson. getView reads it by position each time a row is drawn, and reuses row views
 * through a holder stored in the view's tag.
 */
package com.valvatro.second.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valvatro.second.R;
import com.valvatro.second.model.NearbyPersonResponse;

import java.util.List;

public class NearbyPersonAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    //附近人实体
    List<NearbyPersonResponse.ResultBean> resultBeanList;

    public NearbyPersonAdapter(Context context, List<NearbyPersonResponse.ResultBean> resultBeans) {
        mContext = context;
        resultBeanList = resultBeans;
    }

    /**
     * Only the list reference is replaced and no change notification is sent here, so rows keep
     * their old content until the list view redraws them.
     */
    public void setAllPerson(List<NearbyPersonResponse.ResultBean> beanList) {
        resultBeanList = beanList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return resultBeanList == null ? 0 : resultBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return resultBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row gets id 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
         ViewHolder holder;
        // A fresh view is inflated only when none is offered for reuse. Its child views are looked
        // up once and kept in the tag, so a recycled view skips the findViewById calls.
        if(view == null){
            holder = new ViewHolder();
            // Inflated without a parent, so layout parameters declared on the item layout's root
            // are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.nearby_person_item, null);
            holder.userHeaderView = view.findViewById(R.id.user_header);
            holder.userNameView = view.findViewById(R.id.user_name);
            holder.describView = view.findViewById(R.id.user_discribe);
            holder.distanceView = view.findViewById(R.id.nearby_distance);
            holder.sexFlagView = view.findViewById(R.id.user_sex);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // With no data the view is returned as it is, keeping whatever a recycled row last showed.
        if ((resultBeanList != null) && (resultBeanList.size() > 0)) {
                NearbyPersonResponse.ResultBean nearbyUser = resultBeanList.get(i);
                if (nearbyUser != null) {
                    holder.userNameView.setText(nearbyUser.getNickname());
                    holder.distanceView.setText(nearbyUser.getDistance_text());

                    //设置自我介绍
                    String signature = nearbyUser.getSignature();
                    // An empty or null signature falls back to a fixed placeholder text, so a
                    // recycled row never keeps the previous person's introduction.
                    if (!TextUtils.isEmpty(signature)){
                        holder.describView.setText(signature);
                    }else {
                        holder.describView.setText("该用户很懒，暂无签名");
                    }

                    //加载头像
                    Glide.with(mContext)
                            .load(nearbyUser.getPortrait_uri())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.userHeaderView);

                    //1为男，2为女，其余隐藏
                    int sex = nearbyUser.getSex();
                    // The icon is made visible first because a recycled row may have been hidden
                    // for an earlier person. For example, a row last bound to code 0 is GONE and
                    // must reappear when it is reused for code 2.
                    holder.sexFlagView.setVisibility(View.VISIBLE);
                    // Code 1 loads sex_male and code 2 loads sex_female, and either shows the
                    // error drawable if loading fails.
                    if (sex ==1){
                        Glide.with(mContext)
                                .load(R.drawable.sex_male)
                                .apply(new RequestOptions().error(R.drawable.error))
                                .into(holder.sexFlagView);
                    }else if (sex == 2){
                        Glide.with(mContext)
                                .load(R.drawable.sex_female)
                                .apply(new RequestOptions().error(R.drawable.error))
                                .into(holder.sexFlagView);
                    }else {
                        holder.sexFlagView.setVisibility(View.GONE);
                    }
                }
        }

        return view;
    }

    class ViewHolder{
        ImageView userHeaderView;
        TextView userNameView;
        TextView describView;
        TextView distanceView;
        ImageView sexFlagView;
    }

}
