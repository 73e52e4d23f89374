/*
 * Binds each interest category to an item_select_group cell that shows its name and image. The
 * image is imgWidth wide and imgWidth * 7 / 6 tall, with corner radius 20 and default_error if
 * loading fails.
 */
package com.valvatro.second.secondui.activity.main.selectgroup;

import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.InterestSelectGroupResponse;
import com.valvatro.second.secondui.util.ImageLoaderManager;

import java.util.List;

public class SelectGroupAdapter extends BaseQuickAdapter<InterestSelectGroupResponse.ResultBean, BaseViewHolder> {
    private int imgWidth;

    public SelectGroupAdapter(@Nullable List<InterestSelectGroupResponse.ResultBean> data, int imgWidth) {
        super(R.layout.item_select_group, data);
        this.imgWidth = imgWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, InterestSelectGroupResponse.ResultBean item) {
        helper.setText(R.id.tv_group_name, item.getName());
        ImageView imageView = helper.getView(R.id.iv_group);
        // Cells are recycled, so the size is set again on every bind. For example, imgWidth 320
        // gives 320 x 373 px.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgWidth * 7 / 6;
        imageView.setLayoutParams(layoutParams);
        ImageLoaderManager.getInstance().displayImage(item.getImg(), imageView,
                RequestOptions.bitmapTransform(new RoundedCorners(20)).error(R.drawable.default_error));
    }
}
