/*
 * Shows a list of image sources as plain image rows, each string loaded into the row's ImageView
 * through Glide.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;

import java.util.List;

public class ImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ImgAdapter(@Nullable List<String> data) {
        super(R.layout.item_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv_img = helper.getView(R.id.iv);
        // Each string is passed to Glide unchanged, so it must be a form Glide can load, such as a
        // URL or a file path.
        Glide.with(mContext).load(item).into(iv_img);
    }
}
