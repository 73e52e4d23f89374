/*
 * Lists the top-level product categories and highlights one row as white text on red, with every
 * other row drawn as dark text on white. setSelectPosition moves the highlight and redraws the
 * whole list.
 */
package com.valvatro.second.secondui.activity.group.fragments.shop;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.shop.ProductCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<ProductCategoryBean.DataBean, BaseViewHolder> {

    private List<ProductCategoryBean.DataBean> data = new ArrayList<>();
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int defaultSelection;

    public CategoryAdapter(@Nullable List<ProductCategoryBean.DataBean> data) {
        super(R.layout.item_text, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCategoryBean.DataBean item) {
        TextView textView = helper.itemView.findViewById(R.id.tv_text);
        textView.setText(item.getName());
        // Compared on each bind, so after notifyDataSetChanged only the selected row is drawn
        // highlighted.
        if (defaultSelection == helper.getPosition()) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            helper.itemView.setBackgroundColor(Color.parseColor("#ff0000"));
        }else {
            textView.setTextColor(Color.parseColor("#333333"));
            helper.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    public void setSelectPosition(int selectposition) {
        // With five categories, 3 is accepted and redraws the list, while 7 is ignored and the
        // previous highlight stays.
        if (selectposition <= 0 || selectposition < data.size()){
            this.defaultSelection = selectposition;
            notifyDataSetChanged();
        }
    }
}
