/*
 * Binds one category's child groups to rows that show name, member count, portrait and a join
 * button. Button clicks are passed to the item-child listener set by the activity, and each
 * button's look follows the child's joined flag.
 */
package com.valvatro.second.secondui.activity.main.selectgroup;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.InterestSelectGroupResponse;
import com.valvatro.second.secondui.util.ImageLoaderManager;

import java.util.List;

public class SelectGroupListAdapter extends BaseQuickAdapter<InterestSelectGroupResponse.ResultBean.ChildBean,BaseViewHolder> {

    public SelectGroupListAdapter(@Nullable List<InterestSelectGroupResponse.ResultBean.ChildBean> data) {
        super(R.layout.item_group_detail_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InterestSelectGroupResponse.ResultBean.ChildBean item) {
        helper.setText(R.id.tv_group_detail_name,item.getName())
                .setText(R.id.tv_group_person_number,item.getFans_count()+"人加入");
        ImageLoaderManager.getInstance().displayImage(item.getPortrait_uri(), (ImageView) helper.getView(R.id.iv_head),
                RequestOptions.bitmapTransform(new RoundedCorners(10))
                        .error(R.drawable.default_error));
        // Makes btn_join taps reach the OnItemChildClickListener instead of the row's item click.
        helper.addOnClickListener(R.id.btn_join);
        TextView tvAdd = helper.getView(R.id.btn_join);
        // On a view's first bind, its inflated background and text are saved under the btn_join
        // tag key. A recycled view that has shown the joined look can then get its defaults back.
        if (tvAdd.getTag(R.id.btn_join) == null) {
            tvAdd.setTag(R.id.btn_join, new Object[]{tvAdd.getBackground(), tvAdd.getText()});
        }
        Object[] defaults = (Object[]) tvAdd.getTag(R.id.btn_join);
        // A joined child shows the buttonbg4 background and "已加入". Other children get back the
        // look the row had when it was first inflated.
        if (item.isJoined()){
            tvAdd.setBackground(mContext.getResources().getDrawable(R.drawable.buttonbg4));
            tvAdd.setText("已加入");
        } else {
            tvAdd.setBackground((Drawable) defaults[0]);
            tvAdd.setText((CharSequence) defaults[1]);
        }
    }
}
