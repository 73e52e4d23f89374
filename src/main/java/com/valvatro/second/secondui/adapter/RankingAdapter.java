/*
 * Binds leaderboard entries to item_rank_head rows through BaseQuickAdapter. convert shortens long
 * nicknames, fills the count, amount and rank text, and loads the avatar with Glide. For ranks "1"
 * to "3" it swaps the rank number for a medal image.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.http.bean.response.RankResp;
import com.valvatro.second.secondui.view.CircleImageView;

import java.util.List;

public class RankingAdapter extends BaseQuickAdapter<RankResp.ResultBean.AllRankBean, BaseViewHolder> {

    public RankingAdapter(@Nullable List<RankResp.ResultBean.AllRankBean> data) {
        super(R.layout.item_rank_head,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankResp.ResultBean.AllRankBean item) {
        // Names longer than six characters are cut to six plus an ellipsis; for example,
        // "abcdefgh" becomes "abcdef...".
        if (item.getNickname().length()<=6){
            helper.setText(R.id.tv_user_name,item.getNickname());
        }else {
            helper.setText(R.id.tv_user_name,item.getNickname().substring(0,6)+"...");
        }

        helper.setText(R.id.tv_user_num,item.getMiaoyin_num());
        helper.setText(R.id.tv_user_total,item.getAmount());
        helper.setText(R.id.tv_num,item.getRanking());
       //隐藏底部分割线
        helper.setGone(R.id.view,false);
        CircleImageView userIcon = helper.getView(R.id.iv_user_head);
        AppCompatTextView tvNum = helper.getView(R.id.tv_num);
        ImageView imageView = helper.getView(R.id.iv_gold);
        Glide.with(mContext).load(item.getPortrait_uri()).into(userIcon);
        // The rank is compared as a String. Each branch sets both the medal and the number
        // visibility, so a recycled row never keeps the previous rank's state.
        if (item.getRanking().equals("1")){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_gold01));
            tvNum.setVisibility(View.GONE);
        }else if (item.getRanking().equals("2")){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_gold02));
            tvNum.setVisibility(View.GONE);
        }else if (item.getRanking().equals("3")){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.con_gold03));
            tvNum.setVisibility(View.GONE);
        }else {
            // Any rank other than "1", "2" or "3" shows the number and hides the medal.
            imageView.setVisibility(View.GONE);
            tvNum.setVisibility(View.VISIBLE);
        }

    }
}
