/*
 * Order-completed screen with a header holding back, home and view-orders actions above a
 * two-column grid of shop products loaded page by page. requestData shows a loading dialog and
 * starts at page 1, and the load-more listener advances pageNum. The shared subscriber in
 * requestBrandShopProducts clears the list on page 1, appends products, and uses the page size to
 * decide whether more pages remain. pageNum and isMoreLoadProduct are shared by these paths.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BrandShopProductResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.HorzontalItemDecoration;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.Resolution;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MyOrderFinishActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_back_home, tv_see_order;
    private RecyclerView rv_products;
    private View view;
    private List<BrandShopProductResponse.DataBean.ProductsBean> mShopProducts;
    private MyAdapter mShopProductAdapter;
    /**
     * Page to request next. It starts at 1 and is stepped back after a failed load-more so the
     * same page is retried.
     */
    private int pageNum = 1;
    /**
     * Cleared when a page returns fewer than 8 products; while false, load-more requests are
     * ignored.
     */
    private boolean isMoreLoadProduct = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_finish);
        setHeadVisibility(View.GONE);
        initView();
        iniData();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The header is inflated with no parent because it is added to the adapter as a header
        // view. Its child views are therefore looked up on this view, not on the activity.
        view = LayoutInflater.from(this).inflate(R.layout.head_order_finish, null);
        iv_back = view.findViewById(R.id.iv_back);
        tv_back_home = view.findViewById(R.id.tv_back_home);
        tv_see_order = view.findViewById(R.id.tv_see_order);
        rv_products = findViewById(R.id.rv_products);
    }

    /**
     * 初始化数据
     */
    private void iniData() {
        mShopProducts = new ArrayList<>();
        mShopProductAdapter = new MyAdapter(mShopProducts);
        GridLayoutManager layout = new GridLayoutManager(this, 2);
        rv_products.setLayoutManager(layout);
        rv_products.addItemDecoration(new HorzontalItemDecoration(Resolution.getInstance().dp2px(6), Resolution.getInstance().dp2px(6)));
        // The adapter is bound to the RecyclerView before the header is added and before
        // disableLoadMoreIfNotFullPage runs, since that call works on the bound RecyclerView.
        mShopProductAdapter.bindToRecyclerView(rv_products);
        mShopProductAdapter.addHeaderView(view);
        mShopProductAdapter.disableLoadMoreIfNotFullPage();
        rv_products.setNestedScrollingEnabled(false);
        requestData();
    }

    private void initListener() {
        mShopProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ignored once a short page has been seen; otherwise the next page is requested,
                // e.g. pageNum goes from 2 to 3.
                if (isMoreLoadProduct) {
                    pageNum += 1;
                    requestBrandShopProducts();
                }
            }
        }, rv_products);

        mShopProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BrandShopProductResponse.DataBean.ProductsBean productClicked = (BrandShopProductResponse.DataBean.ProductsBean) adapter.getItem(position);
                Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                // Two URLs go to ShoppingWebActivity: weburl carries the cached access token and
                // the product id, and weburl1 carries only the product id.
                intent.putExtra("weburl", "https://shoph5.shop.example/#/details?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&id=" + productClicked.getProduct_id());
                intent.putExtra("weburl1", "http://shoph5.shop.example/#/details?id=" + productClicked.getProduct_id());
                mContext.startActivity(intent);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_see_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyOrderFinishActivity.this, MyOrderDiffActivity.class));
                finish();
            }
        });

        tv_back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent();
                // CLEAR_TOP means that if MainActivity is already in the task, the activities
                // above it are removed instead of a new MainActivity being stacked.
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.setClass(MyOrderFinishActivity.this, MainActivity.class);
                startActivity(home);
                finish();
            }
        });
    }

    private void requestData() {
        // The dialog is shown only for the first-page load, but onCompleted and onError dismiss it
        // after every request, load-more ones included.
        LoadDialog.show(this);
        pageNum = 1;
        requestBrandShopProducts();
    }

    //品牌店分类产品
    private void requestBrandShopProducts() {
        HttpMethods.getInstance().getBrandShopProduces(pageNum, new Subscriber<BrandShopProductResponse>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(MyOrderFinishActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(MyOrderFinishActivity.this);
                // Rolls the counter back so the next load-more retries the failed page: if page 3
                // fails, pageNum returns to 2 and the next scroll asks for 3 again.
                if (isMoreLoadProduct) {
                    if (pageNum > 1) {
                        pageNum -= 1;
                    }
                    mShopProductAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onNext(BrandShopProductResponse brandShopProductResponse) {
                if (brandShopProductResponse == null) {
                    return;
                }
                if (brandShopProductResponse.getCode() == 200) {
                    // Page 1 replaces the list, which covers the reload from requestData; later
                    // pages are appended.
                    if (pageNum == 1) {
                        mShopProductAdapter.getData().clear();
                    }
                    mShopProductAdapter.addData(brandShopProductResponse.getData().getProducts());
                    // A full page is taken as 8 products. A page of 5 ends load-more, while 8 or
                    // more keeps it open. A null product list fails this check, falls to the else
                    // branch and also keeps load-more open.
                    if (brandShopProductResponse.getData().getProducts() != null && brandShopProductResponse.getData().getProducts().size() < 8) {
                        isMoreLoadProduct = false;
                        mShopProductAdapter.loadMoreEnd();
                    } else {
                        isMoreLoadProduct = true;
                        mShopProductAdapter.loadMoreComplete();
                    }
                } else {
                    ToastHelper.showToast("请求失败！", MyOrderFinishActivity.this);
                }
            }
        });
    }

    /**
     * Fills each item_grid_jinxuan cell with the product image, the name, the price prefixed with
     * MyUtils.getRMBSignal(), and the score followed by a fixed suffix.
     */
    class MyAdapter extends BaseQuickAdapter<BrandShopProductResponse.DataBean.ProductsBean, BaseViewHolder> {

        public MyAdapter(@Nullable List<BrandShopProductResponse.DataBean.ProductsBean> data) {
            super(R.layout.item_grid_jinxuan, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BrandShopProductResponse.DataBean.ProductsBean item) {
            ImageLoaderManager.getInstance().displayGoods(item.getImage(), (ImageView) helper.getView(R.id.iv_produce));
            helper.setText(R.id.tv_details, item.getName());
            helper.setText(R.id.tv_price, MyUtils.getRMBSignal() + item.getPrice());
            helper.setText(R.id.tv_pay_person, item.getScore() + "人购买");
            ImageView iv_buy_car = (ImageView) helper.getView(R.id.iv_buy_car);
        }
    }
}
