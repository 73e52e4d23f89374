/*
 * Wallet home screen. Each onResume shows a loading dialog and reloads both the wallet summary and
 * up to three ads, so the values refresh when the user returns from another screen. The wallet
 * response fills the change text and builds grid tiles only for balances that are present, and a
 * tile tap routes by the tile's title. Ads are kept in the beans field. Click handlers check its
 * size before calling clickAd, which opens the ad page and reports the click. The shop, recharge,
 * bank card and more buttons each open their own screen.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.wallet.GoldCoinActivity.GoldCoinActivity;
import com.valvatro.second.secondui.activity.my.wallet.bank.MyBankActivity;
import com.valvatro.second.secondui.activity.my.wallet.points.PointsActivity;
import com.valvatro.second.secondui.activity.shop.SeondMallActivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.activity.shop.SpiritedMallActivity;
import com.valvatro.second.secondui.adapter.WalletAdapter;
import com.valvatro.second.secondui.bean.wallet.MyWalletBean;
import com.valvatro.second.secondui.bean.wallet.WalletBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.RandomAdBean;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.util.decoration.SpacesItemDecoration;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;
    private TextView tv_my_change;
    private LinearLayout ll_recharge;
    private LinearLayout ll_my_earnings;
    /**
     * Last balance string from the wallet response; it stays null until one arrives and is passed
     * on as the "change" extra.
     */
    private String change;
    private LinearLayout ll_bank_card;
    private RecyclerView rv_wallet;
    private WalletAdapter mAdapter;
    /**
     * Ads from the latest successful ad response. It starts as an empty list in initView, so the
     * size checks in onClick fail until ads arrive.
     */
    private List<RandomAdBean.ResultBean> beans;
    private ImageView iv_ad_1;
    private ImageView iv_ad_2;
    private ImageView iv_ad_3;
    private TextView iv_shop_1;
    private TextView iv_shop_2;
    private TextView iv_shop_3;
    private ImageView iv_more;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet_new);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called here rather than in onCreate, so every return to the foreground reloads the data
        // and shows the dialog again.
        initData();
    }

    private void initView() {
        setTitleHide();


        iv_ad_1 = findViewById(R.id.iv_ad_1);
        iv_ad_2 = findViewById(R.id.iv_ad_2);
        iv_ad_3 = findViewById(R.id.iv_ad_3);
        iv_shop_1 = findViewById(R.id.iv_shop_1);
        iv_shop_2 = findViewById(R.id.iv_shop_2);
        iv_shop_3 = findViewById(R.id.iv_shop_3);
        iv_more = findViewById(R.id.iv_more);
        tv_my_change = findViewById(R.id.tv_my_change);
        ll_recharge = findViewById(R.id.ll_recharge);
        ll_bank_card = findViewById(R.id.ll_bank_card);

        toolbar = findViewById(R.id.toolbar);

        rv_wallet = findViewById(R.id.rv_wallet);

        toolbar.setNavigationIcon(R.drawable.back_icon);


        iv_ad_1.setOnClickListener(this);
        iv_ad_2.setOnClickListener(this);
        iv_ad_3.setOnClickListener(this);
        iv_shop_1.setOnClickListener(this);
        iv_shop_2.setOnClickListener(this);
        iv_shop_3.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        ll_bank_card.setOnClickListener(this);
        iv_more.setOnClickListener(this);

        beans = new ArrayList<>();


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Two-column grid of balance tiles.
        rv_wallet.setLayoutManager(new GridLayoutManager(MyWalletActivity.this, 2));

        rv_wallet.addItemDecoration(new SpacesItemDecoration(MyWalletActivity.this, 1f, R.color.color_gray_f4f4f4));

        // Starts empty; setData replaces its contents once the wallet loads.
        mAdapter = new WalletAdapter(new ArrayList<>());

        mAdapter.bindToRecyclerView(rv_wallet);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Dispatches on the tile's title string, so these labels must match the titles
                // built in setData exactly; any other title does nothing.
                switch (((WalletBean) Objects.requireNonNull(adapter.getItem(position))).getTitle()) {


                    case "秒豆":
                        intent = new Intent(MyWalletActivity.this, GoldCoinActivity.class);
                        startActivity(intent);

                        break;
                    case "积分":
                        intent = new Intent(MyWalletActivity.this, PointsActivity.class);
                        startActivity(intent);

                        break;
                    case "M积分":
                        intent = new Intent(MyWalletActivity.this, PassCardActivity.class);
                        // Passes the tile's content, which setData fills from m_score, not
                        // pass_card.
                        intent.putExtra("passCard", ((WalletBean) Objects.requireNonNull(adapter.getItem(position))).getContent());
                        startActivity(intent);

                        break;
                    case "MYC":
                        intent = new Intent(MyWalletActivity.this, MYCActivity.class);
                        intent.putExtra("myc", ((WalletBean) Objects.requireNonNull(adapter.getItem(position))).getContent());
                        startActivity(intent);

                        break;
                }
            }
        });
    }


    private void initData() {

        // Dismissed by the wallet request's onCompleted or onError; the ad request does not affect
        // it.
        LoadDialog.show(this);

        requestData();

        requestAd();

    }

    private void requestData() {
        HttpMethods.getInstance().getMyWallet(new Subscriber<MyWalletBean>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(MyWalletActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(MyWalletActivity.this);
            }

            @Override
            public void onNext(MyWalletBean baseResponse) {
                if (baseResponse != null && baseResponse.getCode() == 200) {
                    setData(baseResponse.getData());
                }
            }
        });
    }

    private void setData(MyWalletBean.DataBean data) {

        // This local list shadows the ad field beans and holds wallet tiles only.
        List<WalletBean> beans = new ArrayList<>();

        if (data.getMoney() != null) {
            change = data.getMoney();
            tv_my_change.setText(data.getMoney());
        }
        if (data.getCoin() != null) {

            beans.add(new WalletBean(R.drawable.ic_gold_coin, "秒豆", data.getCoin()));
        }
        if (data.getScore() != null) {

            beans.add(new WalletBean(R.drawable.ic_points, "积分", data.getScore()));
        }
        // The M积分 tile needs both pass_card and m_score to be non-null, but it displays only
        // m_score.
        if (data.getPass_card() != null && data.getM_score() != null) {

            beans.add(new WalletBean(R.drawable.ic_m_points, "M积分", data.getM_score()));
        }

        if (data.getMyc() != null) {

            beans.add(new WalletBean(R.drawable.ic_myc, "MYC", data.getMyc()));
        }
        // Tiles follow the order above; for example, coin and myc present with score null gives 秒豆
        // then MYC. If every balance is null, the grid keeps its previous tiles instead of being
        // cleared.
        if (beans.size() > 0) {
            mAdapter.setNewData(beans);
        }
    }


    private void requestAd() {
        // Request code 1 marks this load in onSuccess; clickAd's report uses 2.
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(MyWalletActivity.this).getRandomBean("3", 3);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (requestCode == 1) {
                    if (result != null) {
                        RandomAdBean adBean = ((RandomAdBean) result);

                        // Only a 200 response replaces beans; a failure or any other code leaves
                        // the previous list and images in place.
                        if (adBean.getCode() == 200) {
                            beans = adBean.getResult();

                            if (beans.size() > 0)
                                setBannerData(beans);
                        }
                    }
                }

            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    private void setBannerData(List<RandomAdBean.ResultBean> list) {


        // Fills up to three slots in order; with two ads, iv_ad_3 keeps whatever it showed before.
        if (list.size() > 0) {
            ImageLoaderManager.getInstance().displayImage(list.get(0).getAdv_img(), iv_ad_1);
        }

        if (list.size() > 1) {
            ImageLoaderManager.getInstance().displayImage(list.get(1).getAdv_img(), iv_ad_2);
        }

        if (list.size() > 2) {
            ImageLoaderManager.getInstance().displayImage(list.get(2).getAdv_img(), iv_ad_3);
        }

    }

    /**
     * position must be below beans.size(); onClick checks this before calling.
     */
    private void clickAd(int position) {
        Intent intent = new Intent(this, ShoppingWebActivity.class);
        // Opens the ad page first and then reports the click in the background; the report's
        // outcome never affects navigation.
        intent.putExtra("weburl", beans.get(position).getAdv_url());
        intent.putExtra("bean", beans.get(position));
        startActivity(intent);

        AsyncTaskManager.getInstance(this).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(MyWalletActivity.this).clickAd(beans.get(position).getId());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (requestCode == 2) {
                    if (result != null) {
                        ((BaseResponse) result).getCode();
                    }

                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_ad_1:
                if (beans.size() > 0) {
                    // When MyUtils reports a fast click the tap is ignored; for example, with two
                    // ads loaded, an iv_ad_3 tap fails the size check and does nothing.
                    if (MyUtils.getInstance().isFastClick()) {
                        return;
                    }
                    clickAd(0);
                }

                break;

            case R.id.iv_ad_2:

                if (beans.size() > 1) {

                    if (MyUtils.getInstance().isFastClick()) {
                        return;
                    }
                    clickAd(1);
                }

                break;

            case R.id.iv_ad_3:

                if (beans.size() > 2) {
                    if (MyUtils.getInstance().isFastClick()) {
                        return;
                    }
                    clickAd(2);
                }

                break;

            case R.id.iv_shop_1:
                ToastHelper.showToast("敬请期待", this);


                break;

            case R.id.iv_shop_2:
                intent = new Intent(this, SeondMallActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_shop_3:
                // Opened through SpiritedMallActivity's own static helper with 0.
                SpiritedMallActivity.startActivity(this, 0);
                break;

            case R.id.ll_recharge:
                // change is still null here if the wallet response has not arrived yet.
                intent = new Intent(MyWalletActivity.this, MyChangeActivity.class);
                intent.putExtra("change", change);
                startActivity(intent);

                break;

            case R.id.ll_bank_card:
                startActivity(MyBankActivity.class);
                break;

            case R.id.iv_more:
                startActivity(PayManageActivity.class);
                break;


        }
    }
}
