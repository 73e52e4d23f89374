/*
 * Shows a paged two-column product grid with sort tabs and a search bar for one of four mall
 * sections, chosen by the come extra. onCreate reads come, sets the section title, builds the grid
 * and tabs in initView, then loads page 1 through getData. The first load, tab clicks and
 * load-more all share getData. The page, type and isLoadMore fields decide what is requested and
 * whether the result replaces or extends the adapter's list. Tapping a product opens
 * ShoppingWebActivity on a details URL built from the cached access token and the product id. The
 * search bar hands come and the current type to SpritedSearchActivity.
 */
package com.valvatro.second.secondui.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.bean.response.NewSprititedResponse;
import com.valvatro.second.secondui.bean.response.ShopDataBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.Otin;
import com.valvatro.second.secondui.view.GlideRecyclerView;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.utils.DensityUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SpiritedMallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The adapter starts on this empty list. setNewData and addData then manage its contents.
     */
    private List<ShopDataBean> dataBeans = new ArrayList<>();
    private SpiritedContentAdapter adapter;
    private GlideRecyclerView recyclerview;
    /**
     * 1-based page number sent to the server. onClick resets it to 1, load-more advances it, and a
     * failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int page_num = 10;
    /**
     * Sort code sent with each request. It is -1 until a tab is clicked, then 0, 1, 3 or 2 for the
     * comprehensive, volume, money and new tabs.
     */
    private int type = -1;
    /**
     * True when the pending request is a load-more, so onNext appends instead of replacing and
     * onError rolls back the page. Only onClick sets it back to false.
     */
    private boolean isLoadMore;
    private Banner banner;
    private TextView comprehensive, sales_volume, sales_money, sales_new;
    /**
     * Section index from the intent. Values 0 to 3 pick a title, and the value is also passed to
     * the product request and to search.
     */
    private int come;

    /**
     * Callers pass come explicitly, because onCreate treats the -1 default as a missing section.
     */
    public static void startActivity(Activity activity, int come) {
        Intent intent = new Intent(activity, SpiritedMallActivity.class);
        intent.putExtra("come", come);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_publish);
        come = getIntent().getIntExtra("come", -1);
        // A missing come extra reads back as -1 and ends the activity.
        if (come == -1) finish();
        showTitle();
        initView();
        getData();
    }

    private void showTitle() {
        // Values outside 0 to 3 leave the title unchanged.
        if (come == 0) {
            setTitle("公益商城");
        } else if (come == 1) {
            setTitle("军人之家");
        } else if (come == 2) {
            setTitle("学生商城");
        } else if (come == 3) {
            setTitle("群主商城");
        }
        showBaseLine(0);
        hideRightButton();
    }

    /**
     * Needs both adapter and recyclerview to be set, so initView calls it last.
     */
    private void attachListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShopDataBean item = (ShopDataBean) adapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent(SpiritedMallActivity.this, ShoppingWebActivity.class);
                    // The URL carries the cached access token and the product id as query
                    // parameters.
                    String url = "https://mall.example/#/details?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&id=" + item.getProduct_id();
                    intent.putExtra("weburl", url);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before the request. For example, from page 1 a scroll to the
                // end requests page 2, and a failure sets it back to 1.
                page++;
                isLoadMore = true;
                getData();
            }
        }, recyclerview);
    }
    private void getData() {
        // Sends come, the sort type, page and page size. The subscriber reads isLoadMore when the
        // response arrives to choose between appending and replacing.
        HttpMethods.getInstance().getgyproduct(come, type, page, page_num, new Subscriber<NewSprititedResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                NLog.e("SpiritedMallActivity", "onError");
                // A failed load-more rolls back the page and marks the adapter's load-more as
                // failed. A failed first load or tab load only shows a message.
                if (isLoadMore) {
                    page--;
                    adapter.loadMoreFail();
                } else {
                    showMsg("加载失败");
                }
            }

            @Override
            public void onNext(NewSprititedResponse response) {
                NLog.e("SpiritedMallActivity", "sucess");
                if (response != null && response.getCode() == 200) {
                    // When appending, an empty or null page ends paging through loadMoreEnd. A
                    // non-empty page is added, and loadMoreComplete lets the next scroll trigger
                    // another load.
                    if (isLoadMore) {
                        if (response.getData() != null && response.getData().size() > 0) {
                            adapter.addData(response.getData());
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // A first load or tab click replaces the whole list, so the previous
                        // sort's results are dropped. Null or non-200 responses change nothing.
                        adapter.setNewData(response.getData());
                    }
                }
            }
        });
    }

    private void initView() {
        recyclerview = (GlideRecyclerView) findViewById(R.id.recyclerview);
        comprehensive = (TextView) findViewById(R.id.comprehensive);
        comprehensive.setOnClickListener(this);
        sales_volume = (TextView) findViewById(R.id.sales_volume);
        sales_volume.setOnClickListener(this);
        sales_money = (TextView) findViewById(R.id.sales_money);
        sales_money.setOnClickListener(this);
        sales_new = (TextView) findViewById(R.id.sales_new);
        sales_new.setOnClickListener(this);
        LinearLayout search_layout = (LinearLayout) findViewById(R.id.search_layout);
        // The sort-tab row and the search bar are switched to visible for this screen.
        findViewById(R.id.type_layout).setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.VISIBLE);
        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpritedSearchActivity.startActivity(SpiritedMallActivity.this, come, type);
            }
        });
        // Two columns, matching the cards that convert sizes to half the width.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SpiritedContentAdapter(dataBeans);
        adapter.bindToRecyclerView(recyclerview);
        // Listeners are attached after the adapter is bound, since setOnLoadMoreListener also
        // takes the RecyclerView.
        attachListener();
    }

    /**
     * Builds a banner 170 dp tall from three bundled drawables, has Glide draw each image, and
     * adds the banner as the adapter's header.
     */
    private void addHeaderView() {
        banner = new Banner(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 170));
        banner.setLayoutParams(layoutParams);
        List<Drawable> drawables = new ArrayList<>();
        drawables.add(getResources().getDrawable(R.drawable.welfarebanner1));
        drawables.add(getResources().getDrawable(R.drawable.welfarebanner2));
        drawables.add(getResources().getDrawable(R.drawable.welfarebanner3));
        banner.setImages(drawables).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        }).start();
        adapter.addHeaderView(banner);
    }

    @Override
    public void onClick(View v) {
        // Each tab click starts a fresh page-1 query with isLoadMore false, so the result replaces
        // the list. All four tabs are reset to black before the clicked one turns yellow.
        page = 1;
        isLoadMore = false;
        comprehensive.setTextColor(getResources().getColor(R.color.black));
        sales_money.setTextColor(getResources().getColor(R.color.black));
        sales_new.setTextColor(getResources().getColor(R.color.black));
        sales_volume.setTextColor(getResources().getColor(R.color.black));
        switch (v.getId()) {
            case R.id.comprehensive:
                comprehensive.setTextColor(getResources().getColor(R.color.colorYellow));
                type = 0;
                break;
            case R.id.sales_volume:
                type = 1;
                sales_volume.setTextColor(getResources().getColor(R.color.colorYellow));
                break;
            case R.id.sales_money:
                // sales_money maps to 3 and sales_new to 2, so the codes do not follow the tab
                // order.
                type = 3;
                sales_money.setTextColor(getResources().getColor(R.color.colorYellow));
                break;
            case R.id.sales_new:
                type = 2;
                sales_new.setTextColor(getResources().getColor(R.color.colorYellow));
                break;
            default:
                break;
        }
        // Every click routed here reloads, including one matching no case, which keeps type as it
        // was.
        getData();
    }

    /**
     * Binds one ShopDataBean to a card showing its name, its price after the currency sign, its
     * sales score and a rounded image.
     */
    public class SpiritedContentAdapter extends BaseQuickAdapter<ShopDataBean, BaseViewHolder> {
        public SpiritedContentAdapter(@Nullable List<ShopDataBean> data) {
            super(R.layout.item_spirited_content, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShopDataBean bean) {
            CardView parent = helper.getView(R.id.parent);
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            // The card width is half of what Otin.getScreenWH returns for "w". For example, 1080
            // gives 540 per card, so two cards fill a row of the two-column grid.
            layoutParams.width = Otin.getScreenWH(mContext, "w") / 2;
            parent.setLayoutParams(layoutParams);
            TextView tv_name = helper.getView(R.id.tv_name);
            TextView tv_price = helper.getView(R.id.tv_price);
            TextView tv_score = helper.getView(R.id.tv_score);
            tv_name.setText(bean.getName());
            tv_price.setText(MyUtils.getRMBSignal() + bean.getPrice());
            tv_score.setText("销量: " + bean.getScore());
            // RoundedCorners(10) gives the image a 10-pixel corner radius.
            Glide.with(mContext)
                    .load(bean.getImage())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into((ImageView) helper.getView(R.id.img));
        }
    }
}
