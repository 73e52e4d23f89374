/*
 * Loads one shop's cart from the shop server into a list and keeps the returned cart for checkout.
 * A tick is first sent to the server with changeActive and copied onto the local item only when
 * the server answers code 200, so the ticks shown follow the server's. The total is recomputed
 * from the ticked items after each load and each accepted tick. settle() passes those items,
 * together with the cart's store, to the order screen.
 */
package com.valvatro.second.secondui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.shopcat.GoodsInfo;
import com.valvatro.second.secondui.bean.shopcat.ShopCarWrapper;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.ChangeActiveResponse;
import com.valvatro.second.secondui.http.bean.response.MyCartBean;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.ui.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The shopping cart of one shop ("shopId"; without it, the shop of the cart's first item): tick the
 * items to buy (kept on the shop server, whose checkout takes the ticked ones), see their total, and
 * settle them in ConfirmOrderActivity ("cartNow").
 */
public class MyNewShoppingChatActivity extends BaseActivity {

    private final List<GoodsInfo> goods = new ArrayList<>();
    /**
     * Set by load() on a successful answer, and settle() reads its store.
     */
    private MyCartBean.DataBean cart;
    private BaseQuickAdapter<GoodsInfo, BaseViewHolder> adapter;
    private TextView tvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shopping_cart);
        setTitle("购物车");
        tvTotal = (TextView) findViewById(R.id.tv_cart_total);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_cart_goods);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<GoodsInfo, BaseViewHolder>(R.layout.item_cart_goods, goods) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsInfo item) {
                helper.setText(R.id.tv_cart_goods_name, item.getName())
                        .setText(R.id.tv_cart_goods_price, "¥" + item.getProduct_price())
                        .setText(R.id.tv_cart_goods_qty, "x" + item.getQty())
                        .setChecked(R.id.cb_cart_goods, item.isChoosed())
                        .addOnClickListener(R.id.cb_cart_goods);
                ImageLoaderManager.getInstance().displayImage(item.getProduct_image(), (ImageView) helper.getView(R.id.iv_cart_goods));
            }
        };
        adapter.setOnItemChildClickListener((a, view, position) -> tick(goods.get(position)));
        rv.setAdapter(adapter);
        findViewById(R.id.btn_cart_settle).setOnClickListener(v -> settle());
        load();
    }

    private void load() {
        // A null shopId is passed on as it is.
        HttpMethods.getInstance().myCartList(getIntent().getStringExtra("shopId"), new Subscriber<MyCartBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showMsg("获取购物车失败");
            }

            @Override
            public void onNext(MyCartBean bean) {
                // A non-200 code or missing data keeps the current list and only shows the
                // server's message.
                if (bean.getCode() != 200 || bean.getData() == null) {
                    showMsg(bean.getMessage());
                    return;
                }
                cart = bean.getData();
                goods.clear();
                // The list is replaced, not appended to, so a reload never duplicates items. A
                // null item list leaves it empty.
                if (cart.getItems() != null) {
                    goods.addAll(cart.getItems());
                }
                adapter.notifyDataSetChanged();
                showTotal();
            }
        });
    }

    /** Ticks or unticks an item on the shop server too: the checkout takes the ticked items. */
    private void tick(final GoodsInfo item) {
        // The new state is worked out from the local flag, which changes only after the server
        // accepts it.
        final boolean choose = !item.isChoosed();
        JSONObject items = new JSONObject();
        try {
            // The body holds one key, the item id, mapped to 1 for ticked or 0 for unticked.
            items.put(item.getItem_id(), choose ? 1 : 0);
        } catch (JSONException e) {
            return;
        }
        // The item's shop id must parse as a decimal integer.
        HttpMethods.getInstance().changeActive(items.toString(), Integer.parseInt(item.getShop_id()),
                new Subscriber<ChangeActiveResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showMsg("操作失败");
                        // Redrawing resets the check box, which may already show the toggled
                        // state, back to the item's unchanged flag.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(ChangeActiveResponse response) {
                        if (response.getCode() != 200) {
                            showMsg(response.getMessage());
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // Only now do the flag and the active value change, both from the same
                        // choose value.
                        item.setChoosed(choose);
                        item.setActive(choose ? 1 : 0);
                        adapter.notifyDataSetChanged();
                        showTotal();
                    }
                });
    }

    private BigDecimal total() {
        BigDecimal total = BigDecimal.ZERO;
        for (GoodsInfo g : goods) {
            if (g.isChoosed()) {
                // Each ticked line adds price times quantity, both as BigDecimal so no binary
                // rounding enters. The price must be a decimal string; for example, "12.50" with
                // quantity 3 adds 37.50.
                total = total.add(new BigDecimal(g.getProduct_price()).multiply(new BigDecimal(g.getQty())));
            }
        }
        // The sum is rounded once, half up, to two places, so 0.125 becomes 0.13. With nothing
        // ticked it is 0.00.
        return total.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private void showTotal() {
        tvTotal.setText("合计：¥" + total().toPlainString());
    }

    private void settle() {
        ArrayList<GoodsInfo> chosen = new ArrayList<>();
        for (GoodsInfo g : goods) {
            if (g.isChoosed()) {
                chosen.add(g);
            }
        }
        // A non-empty selection means the goods came from a successful load, so cart has been set
        // by then.
        if (chosen.isEmpty()) {
            showMsg("请选择要结算的商品");
            return;
        }
        ArrayList<ShopCarWrapper> data = new ArrayList<>();
        // The shipping price is set to "0" on the cart's own store object before it is wrapped.
        cart.getStore().setShopShippingPrices("0");
        // One wrapper holds the whole order, since the cart belongs to a single shop.
        data.add(new ShopCarWrapper(cart.getStore(), chosen));
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("intoType", "cartNow");
        // The total goes as a plain string such as "37.50", computed again from the same ticked
        // items.
        intent.putExtra(ConfirmOrderActivity.TOTAL_PRIACE, total().toPlainString());
        intent.putParcelableArrayListExtra(ConfirmOrderActivity.TOTAL_DATA, data);
        startActivity(intent);
    }
}
