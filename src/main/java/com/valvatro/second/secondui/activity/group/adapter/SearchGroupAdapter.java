/*
 * Binds group search results to list rows: the group name is shown with the current keyword
 * highlighted in blue through KeywordUtil, the portrait is loaded with rounded corners and an
 * error image, and the join button follows the row's join flag. The keyword is read in convert at
 * bind time, so it applies only to rows bound after setText, and callers set it before refreshing
 * the list.
 */
package com.valvatro.second.secondui.activity.group.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.SearchGroupBean;
import com.valvatro.second.secondui.util.KeywordUtil;

public class SearchGroupAdapter extends BaseQuickAdapter<SearchGroupBean.ResultBean, BaseViewHolder> {

    /**
     * Search term passed to KeywordUtil for highlighting; null until setText is called.
     */
    private String keyWord;

    public SearchGroupAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, SearchGroupBean.ResultBean bean) {
        helper.setText(R.id.tv_group_name, KeywordUtil
                .matcherSearchTitle(mContext.getResources().getColor(R.color.color_blue_00a6ff)
                        , bean.getName(), keyWord));
        Glide.with(mContext)
                .load(bean.getPortrait_uri())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                        .error(R.drawable.error))
                .into((ImageView) helper.getView(R.id.iv_user_photo));

        helper.setText(R.id.tv_group_people_number, bean.getFans_count() + "人加入");
        TextView tvGroupEnter = helper.getView(R.id.tv_group_enter);
        // Join flag 0 enables the button and registers it for the adapter's child-click callback;
        // flag 1 disables it and shows the joined label.
        if (bean.getJoin() == 0) {
            tvGroupEnter.setEnabled(true);
            helper.addOnClickListener(R.id.tv_group_enter);
            tvGroupEnter.setText("加入");
        } else if (bean.getJoin() == 1) {
            tvGroupEnter.setEnabled(false);
            tvGroupEnter.setText("已加入");
        }
    }

    public void setText(String keyWord) {
        this.keyWord = keyWord;
    }

}
