/*
 * Renders one store per row of the order confirmation list. Each row shows the store logo and
 * name, a nested list of its goods through ConfirmOrderGoodAdapter, a remark box, a goods count,
 * the shipping fee and a computed total. Rows are recycled, so the divider and text watcher
 * attached during one bind are kept as view tags and removed at the next bind. Without that,
 * decorations would stack and an old watcher would report remarks under the previous store's id.
 * Every remark change goes to the listener supplied at construction, keyed by store id.
 */
package com.valvatro.second.secondui.adapter.my.order;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.shopcat.GoodsInfo;
import com.valvatro.second.secondui.bean.shopcat.ShopCarWrapper;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.ItemDivider;
import com.valvatro.second.secondui.util.MyUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ConfirmOrderShopAdapter extends BaseQuickAdapter<ShopCarWrapper, BaseViewHolder> {

    /**
     * Used both for the nested layout managers and to look up the input method service in
     * showKeyboard.
     */
    private Context mContext;
    private onEditTextInputListener mEditTextListener;

    public ConfirmOrderShopAdapter(Context mContext, ArrayList<ShopCarWrapper> shops, onEditTextInputListener listener) {
        super(R.layout.item_my_confirm_order_shop, shops);
        this.mContext = mContext;
        this.mEditTextListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ShopCarWrapper item) {

        ImageLoaderManager.getInstance().displayGoods(item.getStoreInfo().getLogo_url(), baseViewHolder.getView(R.id.iv_shop));

        ((TextView) baseViewHolder.getView(R.id.tv_shop_name)).setText(item.getStoreInfo().getName());

        RecyclerView rv_goods = baseViewHolder.itemView.findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The divider added at the previous bind of this recycled row is stored under the rv_goods
        // tag, and it is removed here before any new one is added.
        Object oldDivider = rv_goods.getTag(R.id.rv_goods);
        if (oldDivider instanceof RecyclerView.ItemDecoration) {
            rv_goods.removeItemDecoration((RecyclerView.ItemDecoration) oldDivider);
            rv_goods.setTag(R.id.rv_goods, null);
        }
        // The divider is added only when there are two or more goods, so a store with one good
        // shows no separator line.
        if (item.getChildrens().size() > 1) {
            RecyclerView.ItemDecoration divider = new ItemDivider().setDividerWith(1).setDividerColor(Color.parseColor("#ffe2e2e2"));
            rv_goods.addItemDecoration(divider);
            rv_goods.setTag(R.id.rv_goods, divider);
        }
        // A fresh child adapter is created on every bind and replaces whatever adapter the
        // recycled RecyclerView held.
        new ConfirmOrderGoodAdapter(item.getChildrens()).bindToRecyclerView(rv_goods);

        final EditText et_remark = baseViewHolder.itemView.findViewById(R.id.et_remark);
        final ImageView iv_del_remark = baseViewHolder.itemView.findViewById(R.id.iv_del_remark);

        et_remark.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_remark.setGravity(Gravity.TOP);
        et_remark.setSingleLine(false);
        //设置水平滚动方向
        et_remark.setHorizontallyScrolling(false);
        // Tapping the box requests focus and opens the soft keyboard through showKeyboard.
        et_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(v);
            }
        });

        // The watcher from the previous bind must be detached first, or typing would fire
        // callbacks for both the old and the new store.
        Object oldWatcher = et_remark.getTag(R.id.et_remark);
        if (oldWatcher instanceof TextWatcher) {
            et_remark.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon appears only once the text exceeds one character: "a" keeps it
                // hidden and "ab" shows it.
                if (s.toString().length() > 1) {
                    iv_del_remark.setVisibility(View.VISIBLE);
                } else {
                    iv_del_remark.setVisibility(View.GONE);
                }
                if (mEditTextListener != null) {
                    // The listener gets the full current text on every change, including an empty
                    // string after clearing.
                    mEditTextListener.onEditTextInput(item.getStoreInfo().getId(), s.toString());
                }
            }
        };
        et_remark.addTextChangedListener(remarkWatcher);
        et_remark.setTag(R.id.et_remark, remarkWatcher);
        iv_del_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text runs afterTextChanged, which hides the icon and reports ""
                // for this store.
                et_remark.setText("");
            }
        });


        // This counts GoodsInfo entries, not quantities: two entries with qty 3 each still read "共
        // 2 件商品".
        baseViewHolder.setText(R.id.tv_goods_num, "共 " + item.getChildrens().size() + " 件商品");

        TextView tv_train_money = baseViewHolder.itemView.findViewById(R.id.tv_train_money);
        tv_train_money.setText(MyUtils.getRMBSignal() + item.getStoreInfo().getShopShippingPrices());

        //合计金额
        TextView tv_all_prices = baseViewHolder.itemView.findViewById(R.id.tv_all_prices);
        // Scale 2 on zero gives 0.00, and add keeps the larger scale, so the total always shows at
        // least two decimals.
        BigDecimal allPrice = new BigDecimal(0);
        allPrice = allPrice.setScale(2, BigDecimal.ROUND_UP);
        if (null != item) {
            if (null != item.getChildrens()) {
                BigDecimal temAllPrice = new BigDecimal(0);
                for (int i = 0; i < item.getChildrens().size(); i++) {
                    // The line total is reset for each good, so it holds only that good's price
                    // times quantity before being added.
                    temAllPrice = new BigDecimal(0);
                    GoodsInfo good = item.getChildrens().get(i);
                    // For example, a price of 9.9 with quantity 2 gives 19.8, and adding it to
                    // 0.00 yields 19.80.
                    temAllPrice = temAllPrice.add(new BigDecimal(good.getProduct_price()).multiply(new BigDecimal(good.getQty())));
                    allPrice = allPrice.add(temAllPrice);
                }
            }
            if (null != item.getStoreInfo()) {
                // The shipping fee is added once per store; a shipping fee of 5 turns 19.80 into
                // 24.80.
                allPrice = allPrice.add(new BigDecimal(item.getStoreInfo().getShopShippingPrices()));
            }
        }
        // Only the amount sits inside the font tag, so Html.fromHtml colours the number red and
        // leaves the "合计" label unchanged.
        String temPrice = "合计: <font color='#FF0000'>" + MyUtils.getRMBSignal() + allPrice.toString() + "</font>";
        tv_all_prices.setTextSize(14);
        tv_all_prices.setText(Html.fromHtml(temPrice));
    }

    /**
     * 弹起软键盘
     *
     * @param et
     */
    public void showKeyboard(View et) {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Focus is requested before showSoftInput, which acts on the view that holds input
            // focus; the whole step is skipped when the service is unavailable.
            et.requestFocus();
            inputManager.showSoftInput(et, 0);
        }
    }

    /** double数据保留两位小数 */
    private double stringToDouble(String s) {
        double value = Double.valueOf(s);
        // "#.00" keeps two decimals using DecimalFormat's default HALF_EVEN rounding, and the
        // result is parsed back, so "3.456" becomes 3.46.
        DecimalFormat fnum = new DecimalFormat("#.00");
        return  Double.valueOf(fnum.format(value));
    }

    /**
     * Implemented by the screen that collects remarks. It receives the store id and the remark's
     * full text after each edit.
     */
    public interface onEditTextInputListener {
      void onEditTextInput(String shopId, String inputContent);
    }
}
