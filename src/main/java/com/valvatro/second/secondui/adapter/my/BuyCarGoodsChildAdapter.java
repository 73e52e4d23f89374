/*
 * Binds the goods rows of a shopping-cart entry and handles the minus button that lowers a row's
 * quantity. convert calls findView to look up the row's views into shared fields and to register
 * this adapter as their click listener. For the minus button it also stores the row's quantity
 * TextView as a tag, so onClick can recover that row's view from the clicked button before reduce
 * changes the number.
 */
package com.valvatro.second.secondui.adapter.my;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;

import java.util.List;

public class BuyCarGoodsChildAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements View.OnClickListener {
    private CheckBox cb_shop;
    private ImageView iv_good, iv_reduce, iv_add;
    private TextView tv_good_name, tv_more_detail, tv_price, tv_num;
    private Button btn_del;
    /**
     * Last quantity parsed by reduce; it is overwritten on every call, not kept per row.
     */
    private int mGoodNum = 0;

    public BuyCarGoodsChildAdapter(@Nullable List<String> data) {
        super(R.layout.item_my_shop_buy_car_child, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        findView(helper);
    }

    private void findView(BaseViewHolder helper) {
        cb_shop = helper.itemView.findViewById(R.id.cb_shop);
        iv_good = helper.itemView.findViewById(R.id.iv_good);
        tv_good_name = helper.itemView.findViewById(R.id.tv_good_name);
        tv_more_detail = helper.itemView.findViewById(R.id.tv_more_detail);
        tv_price = helper.itemView.findViewById(R.id.tv_price);
        iv_reduce = helper.itemView.findViewById(R.id.iv_reduce);
        tv_num = helper.itemView.findViewById(R.id.tv_num);
        iv_add = helper.itemView.findViewById(R.id.iv_add);
        btn_del = helper.itemView.findViewById(R.id.btn_del);
        iv_reduce.setOnClickListener(this);
        // Keyed by the tv_num id so onClick can fetch the quantity view that belongs to this
        // particular minus button.
        iv_reduce.setTag(R.id.tv_num, tv_num);
        iv_add.setOnClickListener(this);
        btn_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                break;
            case R.id.iv_reduce:
                iv_reduce = (ImageView) v;
                // Points the shared fields at the tapped row before reduce reads them, since other
                // rows bound later may have overwritten them.
                tv_num = (TextView) v.getTag(R.id.tv_num);
                reduce();
                break;
        }
    }

    private void reduce() {
        // The shown text must be a plain integer; anything else makes parseInt throw
        // NumberFormatException.
        String numStr = tv_num.getText().toString().trim();
        mGoodNum = Integer.parseInt(numStr);
        // Lowers by one only above zero, so the count never goes negative: "3" becomes "2", and
        // "0" stays unchanged.
        if (mGoodNum > 0) {
            mGoodNum--;
            tv_num.setText(String.valueOf(mGoodNum));
        }
        // Disables the minus button once the count reaches zero, e.g. after "1" becomes "0" or
        // when it was already "0".
        if (mGoodNum == 0) {
            iv_reduce.setEnabled(false);
        }
    }


}
