/*
 * Shows a boutique-shop screen: a two-column grid of products whose header view holds a banner, a
 * list of recommended shops and a section label. onCreate runs initView, which wires the title-bar
 * controls and pull-to-refresh, and then inflateHeadView, which builds the header and the grid
 * adapter and starts three independent requests. Product paging is shared state: onRefresh and
 * onLoadMoreRequested set pageNum and isMoreLoad before calling requestBrandShopProducts, whose
 * callback either replaces or appends data and rolls pageNum back on failure. A scroll listener
 * switches the title bar between a transparent and an opaque look, and taps on shops or products
 * open ShoppingWebActivity with two URL extras.
 */
package com.valvatro.second.secondui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BrandShopHomeResponse;
import com.valvatro.second.secondui.http.bean.response.BrandShopProductResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.DebugLog;
import com.valvatro.second.secondui.util.HorzontalItemDecoration;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.Resolution;
import com.valvatro.second.secondui.util.SetBannerUtil;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.GlideRecyclerView;
import com.valvatro.second.secondui.view.ListViewForScrollView;
import com.valvatro.second.secondui.view.tone.RatingView;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.utils.DensityUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 *   精品店
 */

public class SeondMallActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Lives in the header view, not the activity layout; setShopBannerData fills it.
     */
    private Banner mHeadBanner;
    /**
     * Header list of recommended shops, given a MyAdapter only when the shop request returns a
     * non-empty list.
     */
    private ListViewForScrollView mHeadShopLv;
    private ProductAdapter mProductAdapter;
    /**
     * Header view inflated in inflateHeadView and attached to the grid through
     * mProductAdapter.addHeaderView.
     */
    private View view;
    private TextView mHeadShopTv;
    private GlideRecyclerView rv_products;
    /**
     * List handed to ProductAdapter at construction; onRefresh clears this same instance.
     */
    private List<BrandShopProductResponse.DataBean.ProductsBean> mShopProducts;
    private ImageView ids_sort;
    private RelativeLayout ids_title_line;
    private View ids_division;
    private float startX;
    private float startY;
    private float startY2;
    private boolean isShow = true;
    private ImageView small_left_back;
    /**
     * Page requested next, starting at 1. onLoadMoreRequested raises it before the call, and
     * failed load-more callbacks lower it again so a retry asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Tells the product callback whether to append (true) or replace (false); onLoadMoreRequested
     * sets it and onRefresh clears it, so the first load replaces.
     */
    private boolean isMoreLoad = false;
    private SwipeRefreshLayout swip_refresh;
    private AppCompatImageView iv_cart;
    private TextView mHeadProductTv;
    /**
     * Bottom edge of the banner, captured once the window has focus.
     */
    private int topLayoutBottom;
    private RelativeLayout ids_reparent;
    private View topBg;
    private TextView tv_shop_title;
    private int bg_white_color;


    /**
     * initView must run before inflateHeadView, because the product callbacks and the scroll
     * listener use swip_refresh, topBg, small_left_back and tv_shop_title, which initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sencod_find);

        setTitleHide();
        initView();


        //inflate headview
        inflateHeadView();


    }


    /**
     * Builds the header, sets up the grid and its adapter, then fires the network requests, so the
     * adapter exists before any callback can touch it.
     */
    private void inflateHeadView() {
        //inflate headview
        view = LayoutInflater.from(this).inflate(R.layout.head_second_find,null);
        mHeadBanner = view.findViewById(R.id.banner);

        //精品好店
        mHeadShopTv = view.findViewById(R.id.iv_shop_text);
        //好店列表
        mHeadShopLv = view.findViewById(R.id.ids_boutique_shop);

        //精选产品
        mHeadProductTv = view.findViewById(R.id.tv_choice_product);


        // The grid comes from the activity layout, not from the header view.
        rv_products = findViewById(R.id.rv_products);
        // A fresh list replaces the one made in initView; the adapter and onRefresh both use this
        // instance.
        mShopProducts = new ArrayList<>();


        mProductAdapter = new ProductAdapter(this,mShopProducts);
        rv_products.setLayoutManager(new GridLayoutManager(this,2));
        // Spacing of 6dp is passed for both arguments of the item decoration.
        rv_products.addItemDecoration(new HorzontalItemDecoration(Resolution.getInstance().dp2px(6),Resolution.getInstance().dp2px(6)));
        rv_products.addOnScrollListener(new MyRecyclerViewScroller());
        // The adapter is bound before the header and load-more calls, because
        // disableLoadMoreIfNotFullPage works on the bound RecyclerView.
        mProductAdapter.bindToRecyclerView(rv_products);
        mProductAdapter.addHeaderView(view);
        // Keeps load-more from firing while the items don't fill the screen, which is the case
        // here since the list is still empty.
        mProductAdapter.disableLoadMoreIfNotFullPage();
        mProductAdapter.setOnLoadMoreListener(this,rv_products);


        requestDatas();

    }


    /**
     * 请求网络数据
     */
    private void requestDatas() {
        // The three requests run independently; only requestBrandShop shows the loading dialog.
        setShopBannerData();
        requestBrandShop();
        requestBrandShopProducts();

    }

    /**
     * bannner数据
     */
    private void setShopBannerData() {
        SetBannerUtil.getInstance().setData(this,4,"4",mHeadBanner);

    }

    /**
     * Shows LoadDialog and dismisses it in both onCompleted and onError, so the dialog closes
     * whether the call succeeds or fails.
     */
    private void requestBrandShop() {
        LoadDialog.show(this);
        HttpMethods.getInstance().brandShopHome(new Subscriber<BrandShopHomeResponse>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(SeondMallActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(SeondMallActivity.this);
            }

            @Override
            public void onNext(BrandShopHomeResponse bean) {

                // A null body returns quietly with no toast; the dialog is still dismissed in
                // onCompleted.
                if(bean==null){

                    return;

                }

                // Only code 200 counts as success, and getData() is then read without a null
                // check; any other code shows a toast.
                if(bean.getCode()==200){

                    bindGoodsShop(bean.getData().getGoods_shop());

                }else {

                    ToastHelper.showToast("获取推荐的精品好店失败",SeondMallActivity.this);
                }
            }
        });
    }

    /**
     * Requests page pageNum and uses isMoreLoad, both set by the caller, to decide between
     * replacing and appending. Every path stops the refresh spinner, and load-more failures roll
     * back the page number.
     */
    private void requestBrandShopProducts() {

        HttpMethods.getInstance().getBrandShopProduces(pageNum, new Subscriber<BrandShopProductResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                if(swip_refresh.isRefreshing())
                    swip_refresh.setRefreshing(false);

                // Undoes the increment from onLoadMoreRequested: if page 2 fails, pageNum returns
                // to 1 and the next load-more asks for page 2 again.
                if(isMoreLoad){
                    pageNum = pageNum-1;
                    mProductAdapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(BrandShopProductResponse bean) {

                // A null body is treated as the end of the data, so load-more is closed rather
                // than marked failed.
                if(bean==null){


                    if(swip_refresh.isRefreshing())
                        swip_refresh.setRefreshing(false);
                    if(isMoreLoad)
                        mProductAdapter.loadMoreEnd();
                    return;

                }


                if(bean.getCode()==200){


                    if(isMoreLoad){

                        // A null or empty page means no more products, so loadMoreEnd stops
                        // further load-more requests.
                        if((bean.getData().getProducts()!=null)&&bean.getData().getProducts().size()>0){

                            mProductAdapter.addData(bean.getData().getProducts());
                            mProductAdapter.loadMoreComplete();
                        }else {

                            mProductAdapter.loadMoreEnd();
                        }

                    }else {

                        // Replace path, used for the first load and for pull-to-refresh.
                        if(swip_refresh.isRefreshing())
                            swip_refresh.setRefreshing(false);

                        mProductAdapter.setNewData(bean.getData().getProducts());
                    }

                    // The "selected products" label appears only after a successful response.
                    mHeadProductTv.setVisibility(View.VISIBLE);
                }else {

                    // A non-200 code is handled like onError: the spinner stops and load-more
                    // rolls back and fails.
                    if(swip_refresh.isRefreshing())
                        swip_refresh.setRefreshing(false);
                    if(isMoreLoad){
                        pageNum = pageNum-1;
                        mProductAdapter.loadMoreFail();
                    }
                }
            }
        });


    }

    /**
     * 设置精品好店数据
     * @param goods_shop
     */
    private void bindGoodsShop(List<BrandShopHomeResponse.DataBean.GoodsShopBean> goods_shop) {

        // With a null or empty list the header list keeps no adapter and its label stays in its
        // layout-defined visibility.
        if(goods_shop==null||(goods_shop.size()<=0))
            return;

        mHeadShopLv.setAdapter(new MyAdapter(this,goods_shop));
        mHeadShopTv.setVisibility(View.VISIBLE);
    }

    private void initView() {


        // Replaced again in inflateHeadView before the adapter is created.
        mShopProducts = new ArrayList<>();

        // 40dp converted to pixels for the current screen density.
        startY2 = DensityUtil.dip2px(this,40);
        topBg = findViewById(R.id.topBg);
        small_left_back = findViewById(R.id.mall_left_back);
        tv_shop_title = findViewById(R.id.tv_shop_title);
        ids_sort = findViewById(R.id.ids_sort);
        ids_division = findViewById(R.id.ids_division);
        ids_title_line = findViewById(R.id.ids_first_include);
        swip_refresh = findViewById(R.id.refresh);
        iv_cart = findViewById(R.id.iv_cart);
        small_left_back.setOnClickListener(this);
        ids_sort.setOnClickListener(this);
        ids_division.setOnClickListener(this);
        swip_refresh.setOnRefreshListener(this);
        iv_cart.setOnClickListener(this);


    }


    /**
     * Back closes the screen, sort opens SortActivity and the cart opens
     * MyNewShoppingChatActivity; other views do nothing.
     */
    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.mall_left_back)
            finish();
        else if(v.getId()==R.id.ids_sort)
            startActivity(SortActivity.class);
        else if (v.getId()==R.id.iv_cart)
            startActivity(MyNewShoppingChatActivity.class);

    }




    /**
     * 商店数据的adpater
     */
    class MyAdapter extends BaseAdapter {

        private  Context mContext;

        private List<BrandShopHomeResponse.DataBean.GoodsShopBean> mGoodsShop ;
        /**
         * Keeps the caller's list reference, so getCount and getView read that list directly.
         */
        public MyAdapter(Context context,List<BrandShopHomeResponse.DataBean.GoodsShopBean> goods_shop){

            this.mContext = context;
            this.mGoodsShop = goods_shop;

        }

        @Override
        public int getCount() {
            return mGoodsShop.size();
        }

        @Override
        public Object getItem(int position) {
            return mGoodsShop.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern. Click listeners are set again on every bind so that
         * recycled rows act on the current position, not the one they were first built for.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            ViewHodler hodler;
            if(convertView==null){

                hodler =new ViewHodler();
                // Inflated without a parent, so the item's root layout params come from the list
                // at attach time.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.boutique_item,null);
                convertView.setTag(hodler);

                hodler.ratingView = (RatingView) convertView.findViewById(R.id.RatingView);

                hodler.img1 = (ImageView) convertView.findViewById(R.id.ids_img_a1);

                hodler.img2 = (ImageView) convertView.findViewById(R.id.ids_img_a2);

                hodler.img3 = (ImageView) convertView.findViewById(R.id.ids_img_a3);

                hodler.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);

                hodler.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
                hodler.iv_into_shop = (ImageView) convertView.findViewById(R.id.iv_into_shop);


                hodler.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);

                hodler.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);

                hodler.tv_price3 = (TextView) convertView.findViewById(R.id.tv_price3);
                // Alpha 100 out of 255 makes the price badges translucent; this is set only when a
                // row is first created.
                hodler.tv_price1.getBackground().setAlpha(100);
                hodler.tv_price2.getBackground().setAlpha(100);
                hodler.tv_price3.getBackground().setAlpha(100);

            }else {

                hodler = (ViewHodler) convertView.getTag();

            }

            if(mGoodsShop!=null&&mGoodsShop.size()>0){

                // The try covers only image loading; a failure is logged and the name, prices,
                // rating and shop link below are still bound.
                try {

                    ImageLoaderManager.getInstance().displayGoods(mGoodsShop.get(position).getShop().getLogo(),hodler.iv_shop);

                    // Cleared first so a recycled row doesn't keep the previous shop's pictures
                    // when this shop has fewer than three goods.
                    hodler.img1.setImageDrawable(null);
                    hodler.img2.setImageDrawable(null);
                    hodler.img3.setImageDrawable(null);
                    int goodsCount = mGoodsShop.get(position).getGoods().size();

                    if(goodsCount>0)
                        ImageLoaderManager.getInstance().displayGoods(mGoodsShop.get(position).getGoods().get(0).getImage(),hodler.img1);

                    if(goodsCount>1)
                        ImageLoaderManager.getInstance().displayGoods(mGoodsShop.get(position).getGoods().get(1).getImage(),hodler.img2);

                    if(goodsCount>2)
                        ImageLoaderManager.getInstance().displayGoods(mGoodsShop.get(position).getGoods().get(2).getImage(),hodler.img3);

                }catch (Exception e){

                    DebugLog.e("error:"+e.getMessage());

                }




                hodler.tv_shop_name.setText(mGoodsShop.get(position).getShop().getName());
                int size = mGoodsShop.get(position).getGoods().size();
                // Only the first three goods fill the three slots; later items are ignored and
                // null items are skipped.
                for (int i = 0; i < size; i++) {


                    if(mGoodsShop.get(position).getGoods().get(i)==null)
                        continue;

                    if(i==0){

                        hodler.tv_price1.setText(MyUtils.getRMBSignal()+mGoodsShop.get(position).getGoods().get(0).getPrice());

                        hodler.img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                              openGoodeWebDetail(mGoodsShop.get(position).getGoods().get(0).getProduct_id());
                            }
                        });


                    }else if(i==1){
                        hodler.tv_price2.setText(MyUtils.getRMBSignal()+mGoodsShop.get(position).getGoods().get(1).getPrice());

                        hodler.img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                openGoodeWebDetail(mGoodsShop.get(position).getGoods().get(1).getProduct_id());
                            }
                        });

                    }else if(i==2){

                        hodler.tv_price3.setText(MyUtils.getRMBSignal()+mGoodsShop.get(position).getGoods().get(2).getPrice());

                        hodler.img3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openGoodeWebDetail(mGoodsShop.get(position).getGoods().get(2).getProduct_id());
                            }
                        });
                    }
                }

                // A null or empty star string gives 0; any other value must be integer text for
                // Integer.valueOf.
                String strStar = mGoodsShop.get(position).getShop().getStar();
                int star =0;
                if(!TextUtils.isEmpty(strStar))
                    star=Integer.valueOf(strStar);

                hodler.ratingView.setChoseNumber(star);


                hodler.iv_into_shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Returns early when MyUtils reports a fast click, so one quick double tap
                        // starts one activity.
                        if(MyUtils.getInstance().isFastClick())
                            return;


                        // The first extra carries the cached access token and the shop id; the
                        // second carries only the shop id.
                        Intent intent = new Intent(mContext,ShoppingWebActivity.class);
                        intent.putExtra("weburl","https://shop.example/#/groupShop/home?token="+SpUtils.getCache(SecondApplication.mContext,"access_token")+"&shop_id="+mGoodsShop.get(position).getShop().getId());
                        intent.putExtra("weburl1","http://shop.example/#/groupShop/home?shop_id="+mGoodsShop.get(position).getShop().getId());
                         mContext.startActivity(intent);

                    }
                });
            }

            return convertView;
        }

        /**
         * 打开网页的详情
         * @param product_id
         */
        private void openGoodeWebDetail(String product_id) {

            if(MyUtils.getInstance().isFastClick())
                return;

            Intent intent = new Intent(mContext,ShoppingWebActivity.class);
            intent.putExtra("weburl","https://shop.example/#/details?token="+SpUtils.getCache(SecondApplication.mContext,"access_token")+"&id="+product_id);
            intent.putExtra("weburl1","http://shop.example/#/details?id="+product_id);
            mContext.startActivity(intent);
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHodler{

            ImageView img1;

            ImageView img2;

            ImageView img3;

            RatingView ratingView;

            TextView tv_shop_name;

            ImageView iv_shop;

            ImageView iv_into_shop;

            TextView tv_price1;
            TextView tv_price2;
            TextView tv_price3;
        }
    }


    /**
     * Resets paging to page 1 in replace mode, so the callback calls setNewData instead of
     * appending.
     */
    @Override
    public void onRefresh() {

        pageNum = 1;


        isMoreLoad = false;

        if(mShopProducts!=null){

            mShopProducts.clear();
        }


        requestBrandShopProducts();

    }

    /**
     * Switches to append mode and moves to the next page; the callback lowers pageNum again if the
     * page fails.
     */
    @Override
    public void onLoadMoreRequested() {

        isMoreLoad=true;
        pageNum = pageNum+1;

        requestBrandShopProducts();
    }

    /**
     * Switches the title bar by scroll position: a transparent bar with white back icon and title
     * at the top, an opaque bar with black ones after scrolling down.
     */
    class   MyRecyclerViewScroller extends RecyclerView.OnScrollListener {


        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            Log.e("dy",dy+"");
            // canScrollVertically(-1) is false only when the list is at its top.
            if(rv_products.canScrollVertically(-1)){//未到达顶部

                // Only downward moves of more than 5px switch the bar; for example dy of 3, or any
                // upward scroll, leaves it unchanged until the top is reached.
                if(dy>5){

                    topBg.setAlpha(1.0f);

                    small_left_back.setImageDrawable(getResources().getDrawable(R.drawable.back_black));

                    tv_shop_title.setTextColor(getResources().getColor(R.color.black));
                }

            }else {//到达顶部

                topBg.setAlpha(0.0f);

                small_left_back.setImageDrawable(getResources().getDrawable(R.drawable.back_white));

                tv_shop_title.setTextColor(getResources().getColor(R.color.white));

            }

        }


    }


    /**
     * Binds each product into the item_grid_jinxuan cell and opens its web detail page on tap.
     */
    class ProductAdapter extends BaseQuickAdapter<BrandShopProductResponse.DataBean.ProductsBean, BaseViewHolder> {

        private Context mContext;

        public ProductAdapter(Context context, @Nullable List<BrandShopProductResponse.DataBean.ProductsBean> data) {
            super(R.layout.item_grid_jinxuan, data);
            this.mContext =context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final BrandShopProductResponse.DataBean.ProductsBean item) {
            ImageLoaderManager.getInstance().displayGoods(item.getImage(),(ImageView) helper.getView(R.id.iv_produce));
            helper.setText(R.id.tv_details,item.getName());
            helper.setText(R.id.tv_price, MyUtils.getRMBSignal()+item.getPrice());
            // The sales label shows the item's score value.
            helper.setText(R.id.tv_pay_person,"销量: "+item.getScore());



            LinearLayout ll_product = helper.itemView.findViewById(R.id.ll_product);


            ll_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Items without a product id don't open a page.
                    if((item==null)||(TextUtils.isEmpty(item.getProduct_id()))){

                        return;
                    }

                    Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                    intent.putExtra("weburl","https://shop.example/#/details?token="+SpUtils.getCache(SecondApplication.mContext,"access_token")+"&id="+item.getProduct_id());
                    intent.putExtra("weburl1","http://shop.example/#/details?id="+item.getProduct_id());
                    mContext.startActivity(intent);

                }
            });
        }
    }


    /**
     * Views have no final position until layout, so the banner's bottom is read when the window
     * gains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus)
            topLayoutBottom = mHeadBanner.getBottom();


    }
}
