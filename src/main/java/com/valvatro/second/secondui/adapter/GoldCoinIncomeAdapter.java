/*
 * Renders one row per agent income entry, showing its address, its gold count as "<n>秒豆" and a bar
 * whose width is that entry's share of a total. The total comes from setTotalGold, and convert
 * reads it for every row, so setTotalGold must be called before rows are bound. Each row's bar
 * also gets one of four rounded backgrounds, chosen by its adapter position.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.wallet.AgentIncomesBean;
import com.valvatro.second.secondui.util.DensityUtil;
import com.valvatro.second.secondui.util.Resolution;

import java.math.BigDecimal;
import java.util.List;

public class GoldCoinIncomeAdapter extends BaseQuickAdapter<AgentIncomesBean.ResultBean.ListBean, BaseViewHolder> {
    /**
     * Denominator for every row's share; it is parsed from the string given to setTotalGold, so a
     * non-numeric string throws NumberFormatException there.
     */
    private BigDecimal totalCount;//总秒豆数量

    public GoldCoinIncomeAdapter(@Nullable List<AgentIncomesBean.ResultBean.ListBean> data) {
        super(R.layout.item_gold_coin_total_income, data);
    }

    public void setTotalGold(String totalGold) {
        totalCount = new BigDecimal(totalGold);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AgentIncomesBean.ResultBean.ListBean item) {
        helper.setText(R.id.tv_address, item.getAddress());
        TextView textView_goldCount = helper.getView(R.id.tv_gold_coin_count);
        textView_goldCount.setText(String.format("%s秒豆", item.getGold()));

        //每占比数据
        BigDecimal goldCount;
        goldCount = new BigDecimal(item.getGold());
        // A zero total gives a share of 0, which avoids dividing by zero. Otherwise the share is
        // rounded to 4 decimals with half-even rounding, e.g. gold 25 of total 100 gives 0.2500.
        float widthPr = totalCount.signum() == 0 ? 0f
                : goldCount.divide(totalCount, 4, BigDecimal.ROUND_HALF_EVEN).floatValue();
        // The share scales only the width left after the minimum width and a 25 dp margin. With a
        // device width of 1080, a min width of 200 and 75 px for the margin, a 0.25 share gives
        // 0.25 × 805 = 201.25.
        float middleValue = widthPr * (Resolution.getInstance().getDaviceWidth() - textView_goldCount.getMinWidth()
                - DensityUtil.dip2px(mContext, 25));
        ViewGroup.LayoutParams layoutParams = textView_goldCount.getLayoutParams();
        // The minimum width is added back after truncating, so the smallest bar is exactly the min
        // width; 201.25 from the example becomes 201 + 200 = 401.
        layoutParams.width = (int) middleValue + textView_goldCount.getMinWidth();
        textView_goldCount.setLayoutParams(layoutParams);

        //设置bg
        switch ((helper.getAdapterPosition() + 1) % 4) {
            // Position plus one, modulo 4, cycles the four shapes, so the first row uses
            // shape_8ab8ff_circle. A holder with no position (-1) gives 0 and takes this case.
            case 0:
                textView_goldCount.setBackgroundResource(R.drawable.shape_ffa0a5_circle);
                break;
            case 1:
                textView_goldCount.setBackgroundResource(R.drawable.shape_8ab8ff_circle);
                break;
            case 2:
                textView_goldCount.setBackgroundResource(R.drawable.shape_64ebe1_circle);
                break;
            case 3:
                textView_goldCount.setBackgroundResource(R.drawable.shape_ffd480_circle);
                break;
            default:

        }
    }
}
