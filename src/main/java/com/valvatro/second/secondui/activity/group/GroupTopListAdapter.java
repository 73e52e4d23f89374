/*
 * Fills the shared group-row layout for a list of untyped items, but convert never reads its item:
 * every row gets the same remote image, rounded to a 10-pixel corner radius by Glide. The name,
 * member-count and join views in that layout are left as the layout defines them.
 */
package com.valvatro.second.secondui.activity.group;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;

import java.util.List;

public class GroupTopListAdapter extends BaseQuickAdapter<Object,BaseViewHolder> {
    public GroupTopListAdapter(@Nullable List<Object> data) {
        super(com.valvatro.second.R.layout.item_group_top_list_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        // Glide.with(mContext) ties the request to the adapter's context, and bitmapTransform
        // applies RoundedCorners(10) to the decoded bitmap before it reaches iv_user_photo.
        Glide.with(mContext).load("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1550817664159&di=5fcbb326985283a6abfe9574c82184a1&imgtype=0&src=http%3A%2F%2Fpic17.nipic.com%2F20111021%2F8633866_210108284151_2.jpg")
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .into((ImageView) helper.getView(com.valvatro.second.R.id.iv_user_photo));
    }
}
