/*
 * Binds each wall entry into a card and resets its width on every bind to half the value
 * Otin.getScreenWH returns for "w". Each card shows the entry's content text, its money prefixed
 * by MyUtils.getRMBSignal(), and its picture, loaded through Glide with rounded corners.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.http.bean.response.PublicWelfareWallBean;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.Otin;

import java.util.List;

public class SpiritedContentAdapter extends BaseQuickAdapter<PublicWelfareWallBean, BaseViewHolder> {

    public SpiritedContentAdapter(@Nullable List<PublicWelfareWallBean> data) {
        super(R.layout.item_spirited_content, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PublicWelfareWallBean item) {
        CardView cardView = holder.getView(R.id.parent);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // A "w" value of 1080 gives cards 540 wide; for an odd value, integer division drops the
        // extra pixel.
        layoutParams.width = Otin.getScreenWH(mContext, "w") / 2;
        cardView.setLayoutParams(layoutParams);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvPrice = holder.getView(R.id.tv_price);
        tvName.setText(item.getContent());
        // The sign and the amount are joined into one string, so the amount appears in whatever
        // string form getMoney's value takes.
        tvPrice.setText(MyUtils.getRMBSignal()+item.getMoney());
        ImageView img=holder.getView(R.id.img);
        Glide
                .with(mContext)
                .load(item.getPic())
                //设置图片的形状大小
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(img);
    }
}
