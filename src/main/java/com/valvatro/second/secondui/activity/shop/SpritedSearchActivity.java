/*
 * Runs a keyword product search for a mall section and shows the matches in the same two-column
 * card layout as the mall screen. onCreate reads the come extra, sets the section title and wires
 * the search box. Nothing loads until the user submits text from the keyboard. Each submission
 * copies the text into searchStr and calls getData, which shows the products from the response.
 * Tapping a card opens ShoppingWebActivity with two details URLs, one of them carrying the cached
 * access token.
 */
package com.valvatro.second.secondui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.bean.SearchSprititedResponse;
import com.valvatro.second.secondui.bean.response.ShopDataBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.Otin;
import com.valvatro.second.secondui.util.ToastUtil;
import com.valvatro.second.secondui.view.GlideRecyclerView;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SpritedSearchActivity extends BaseActivity {
    private List<ShopDataBean> dataBeans = new ArrayList<>();
    private SpiritedContentAdapter adapter;
    private GlideRecyclerView recyclerview;
    private int page = 1;
    private int page_num = 10;
    private boolean isLoadMore;
    private Banner banner;
    private int come;
    private EditText editText;
    /**
     * Text of the last submitted search. getData reads it when it builds the request.
     */
    private String searchStr;

    /**
     * Starts the search screen for a section. come must be present, or onCreate ends the activity.
     */
    public static void startActivity(Activity activity, int come, int type) {
        Intent intent = new Intent(activity, SpritedSearchActivity.class);
        intent.putExtra("come", come);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_publish_search);
        come = getIntent().getIntExtra("come", -1);
        // A missing come extra reads back as -1 and ends the activity.
        if (come == -1) finish();

        showTitle();
        // No request is sent here. The grid stays empty until a search is submitted.
        initView();
    }

    /**
     * Same section titles as the mall screen. Other values keep the default title.
     */
    private void showTitle() {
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

    private void getData() {
        // The request carries only searchStr.
        HttpMethods.getInstance().getSearchData(searchStr, new Subscriber<SearchSprititedResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                NLog.e("SpritedSearchActivity", "onError=" + e.getMessage());
                // On failure a pending load-more is ended. Otherwise the error is only logged and
                // the grid keeps its current items.
                if (isLoadMore) {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onNext(SearchSprititedResponse response) {
                NLog.e("SpritedSearchActivity", "sucess");
                // A null or non-200 response leaves the grid unchanged.
                if (response != null && response.getCode() == 200) {
                    if (isLoadMore) {
                        if (response.getData() != null && response.getData().getProducts() != null && response.getData().getProducts().size() > 0) {
                            adapter.addData(response.getData().getProducts());
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // Results replace the grid. A missing data object passes null, which
                        // BaseQuickAdapter's setNewData turns into an empty list, so old results
                        // are cleared.
                        adapter.setNewData(response.getData() != null ? response.getData().getProducts() : null);
                    }
                }
            }
        });
    }

    private void initView() {
        recyclerview = (GlideRecyclerView) findViewById(R.id.recyclerview);
        editText = (EditText) findViewById(R.id.search_edittext);
        // Runs for any editor action from the search box, such as the keyboard's search or done
        // key.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchStr = editText.getText().toString();
                // Empty text shows a centered toast instead of sending a request. Whitespace-only
                // text is not empty, so it is searched.
                if(TextUtils.isEmpty(searchStr)){
                    ToastUtil.showCenterToast(SpritedSearchActivity.this, "搜索内容不能为空！");
                }else {
                    getData();
                }
                // Returning false lets the system also run its default handling of the action.
                return false;
            }
        });
        // Two columns, matching the half-width cards from convert.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SpiritedContentAdapter(dataBeans);
        adapter.bindToRecyclerView(recyclerview);
    }

    /**
     * Binds cards the same way as the mall screen's adapter, but sets a click listener on each
     * card root instead of using an item-click listener.
     */
    public class SpiritedContentAdapter extends BaseQuickAdapter<ShopDataBean, BaseViewHolder> {
        public SpiritedContentAdapter(@Nullable List<ShopDataBean> data) {
            super(R.layout.item_spirited_content, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ShopDataBean item) {
            CardView parent = helper.getView(R.id.parent);
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            // Half of the Otin.getScreenWH value for "w". For example, 1080 gives 540, so two
            // cards fill a row.
            layoutParams.width = Otin.getScreenWH(mContext, "w") / 2;
            parent.setLayoutParams(layoutParams);
            TextView tv_name = helper.getView(R.id.tv_name);
            TextView tv_price = helper.getView(R.id.tv_price);
            TextView tv_score = helper.getView(R.id.tv_score);
            tv_name.setText(item.getName());
            tv_price.setText(MyUtils.getRMBSignal() + item.getPrice());
            tv_score.setText("销量: " + item.getScore());
            Glide.with(mContext)
                    .load(item.getImage())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into((ImageView) helper.getView(R.id.img));
            // The listener is set again each time a holder is bound, so it always refers to the
            // item now shown.
            helper.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items without a product id are ignored.
                    if (item != null && !TextUtils.isEmpty(item.getProduct_id())) {
                        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                        // weburl carries the cached access token and the id over https, while
                        // weburl1 carries only the id over http.
                        String url = "https://mall.example/#/details?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&id=" + item.getProduct_id();
                        intent.putExtra("weburl", url);
                        String url1 = "http://mall.example/#/details?id=" + item.getProduct_id();
                        intent.putExtra("weburl1", url1);
                        mContext.startActivity(intent);
                    }
                }
            });
        }


    }

}
