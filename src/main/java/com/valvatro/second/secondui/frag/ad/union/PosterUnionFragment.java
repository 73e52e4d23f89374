/*
 * Hosts the poster union screen: a header with back, help, my-ads, add-ad, price-sort and category
 * controls above a PosterListFragment child that does the loading. The host holds the current sort
 * direction and category and passes both to the child when it is created. After any change it
 * pushes both to the child found by the tag "PosterListFragment" and calls its onRefresh.
 * Categories are fetched once, kept in type with an extra "全部" entry at index 0, and shown in a
 * drop-down whose dismissal applies the choice. The screen also closes itself on
 * GetPosterSuccessEvent and on an OK result for request code 0.
 */
package com.valvatro.second.secondui.frag.ad.union;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.base.ContentActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.GetPosterSuccessEvent;
import com.valvatro.second.secondui.frag.ad.mine.MyPosterMainFragment;
import com.valvatro.second.secondui.frag.ad.widget.PosterTypePopupWindow;
import com.valvatro.second.secondui.http.bean.response.PosterTypeResponse;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosterUnionFragment extends ChenjieFragment implements View.OnClickListener {
    private AppCompatTextView priceView;
    private AppCompatTextView categoryView;
    /**
     * Starts at "desc" and flips between "asc" and "desc" on each price-sort tap.
     */
    private String orderByDirection = "desc";
    /**
     * 0 means no filter, because the list sends only positive categories.
     */
    private int category = 0;
    /**
     * Cached category list; while it is empty the next category tap fetches it from the server.
     */
    private List<PosterTypeResponse.Result> type = new ArrayList<>();
    /**
     * Created lazily on the first category tap and reused afterwards.
     */
    private PosterTypePopupWindow mEasyPopup;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_poster_union;
    }

    @Override
    protected void initView(View view) {
        // Turned on so onGetPosterSuccessEvent receives events.
        setOpenEventBus(true);
        find(view, R.id.iv_back).setOnClickListener(this);
        find(view, R.id.iv_help).setOnClickListener(this);
        find(view, R.id.tv_my_ad).setOnClickListener(this);
        priceView = (AppCompatTextView) find(view, R.id.tv_price_sort);
        categoryView = (AppCompatTextView) find(view, R.id.tv_category_sort);
        find(view, R.id.btn_add_ad).setOnClickListener(this);
        priceView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        // commitNow runs the transaction at once, so doRequest can find the child by its tag as
        // soon as initView returns.
        PosterListFragment list = new PosterListFragment();
        list.setOrderByDirection(orderByDirection);
        list.setCategory(category);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, list, "PosterListFragment")
                .commitNow();
    }

    /**
     * Runs on the main thread when PosterStatusFragment's friend-circle branch posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPosterSuccessEvent(GetPosterSuccessEvent event) {
        finish();
    }

    private void getPosterType() {
        // The request runs only while the cache is empty. A failed request leaves it empty, so the
        // next tap tries again.
        if (type.isEmpty()) {
            LoadDialog.show(getContext());
            AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {

                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    return new SealAction(getContext()).getPosterType();
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    LoadDialog.dismiss(getContext());
                    if (result != null) {
                        PosterTypeResponse response = (PosterTypeResponse) result;
                        if (response.getCode() == 200) {
                            // Clearing first keeps the list from holding duplicates of earlier
                            // entries.
                            type.clear();
                            type.addAll(response.getResult());
                            showPosterTypeWindow();
                        } else {
                            NToast.shortToast(getContext(), response.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    LoadDialog.dismiss(getContext());
                    NToast.shortToast(getContext(), "请求出错");
                }

            });
        } else {
            showPosterTypeWindow();
        }
    }

    private void showPosterTypeWindow() {
        // The popup is built only once, so the "all" entry with id 0 is inserted only once, ahead
        // of the server's categories.
        if (mEasyPopup == null) {
            mEasyPopup = new PosterTypePopupWindow(getContext());
            type.add(0, new PosterTypeResponse.Result(0, "全部"));
            mEasyPopup.setModels(type);
            // Every dismissal triggers a refresh, even if the choice did not change. With no
            // selection, category falls back to 0 but the label keeps its last text.
            mEasyPopup.setOnDismissListener(() -> {
                PosterTypeResponse.Result result = mEasyPopup.getSelectResult();
                if (result != null && categoryView != null) {
                    categoryView.setText(result.getName());
                    category = result.getId();
                } else {
                    category = 0;
                }
                doRequest();
            });
        }
        if (categoryView != null) {
            mEasyPopup.showAsDropDown(categoryView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_category_sort:
                // Tinting marks this control as tapped; nothing here resets the colour.
                categoryView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_blue));
                getPosterType();
                break;
            case R.id.tv_my_ad:
                ContentActivity.push(this, MyPosterMainFragment.class.getName(), null);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_help:
                ToolbarContentActivity.push(this, "帮助说明", PosterHelpFragment.class.getName(), null);
                break;
            case R.id.btn_add_ad:
                ActionSelectionFragment selection = new ActionSelectionFragment();
                selection.show(getChildFragmentManager(), null);
                break;
            case R.id.tv_price_sort:
                priceView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_blue));
                // Flips the sort and its icon: "asc" becomes "desc" with the up icon, and anything
                // else becomes "asc" with the down icon. For example, the first tap from the
                // default "desc" sets "asc".
                if (orderByDirection.equals("asc")) {
                    priceView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_price_sort_up), null);
                    orderByDirection = "desc";
                } else {
                    orderByDirection = "asc";
                    priceView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_price_sort_down), null);
                }
                doRequest();
                break;
        }
    }

    private void doRequest() {
        // The child is looked up by the tag used in initView; if it is missing, the change is kept
        // here but nothing reloads.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("PosterListFragment");
        if (fragment instanceof PosterListFragment) {
            PosterListFragment list = (PosterListFragment) fragment;
            list.setCategory(category);
            list.setOrderByDirection(orderByDirection);
            list.onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK closes this screen; other results are ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
