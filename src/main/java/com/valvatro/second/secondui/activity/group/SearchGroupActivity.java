/*
 * Searches groups by keyword and pages through the results with the adapter's load-more. Every
 * text change and the keyboard's search action restart from page 1, while the load-more callback
 * advances page and sets isLoadMore before calling doSearch, which captures both for its request.
 * Replies for a keyword that no longer matches the input are dropped. Tapping a row whose join
 * value is 1 opens the group chat; for other rows, the enter button sends a join request.
 */
package com.valvatro.second.secondui.activity.group;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.group.adapter.SearchGroupAdapter;
import com.valvatro.second.secondui.bean.response.SearchGroupBean;
import com.valvatro.second.secondui.util.KeywordUtil;
import com.valvatro.second.secondui.view.ClearEditText;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;

/**
 * 搜索群
 */
public class SearchGroupActivity extends BaseActivity {

    private ClearEditText mEtInput;
    private TextView mTvCancel;
    private RecyclerView mRvSearch;

    /**
     * Tells the search reply whether to append results or replace the list.
     */
    private boolean isLoadMore;
    private TextView mTv_empty;
    /**
     * The page number sent with each search, starting at 1.
     */
    private int page = 1;
    private SearchGroupAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        setTitleHide();
        initView();
        initListener();
    }

    private void initView() {
        mEtInput = (ClearEditText) findViewById(R.id.et_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mRvSearch = (RecyclerView) findViewById(R.id.rv_search);
        mAdapter = new SearchGroupAdapter(R.layout.item_group_top_list_layout);
        mRvSearch.setLayoutManager(new LinearLayoutManager(this));
        mRvSearch.setAdapter(mAdapter);
        // Focuses the field so typing can start at once.
        mEtInput.requestFocus();

        // The empty view is inflated once and kept; doSearch rewrites its text for each keyword.
        View view = View.inflate(this, R.layout.search_empty_view, null);
        mTv_empty = (TextView) view.findViewById(R.id.tv_empty);
        mAdapter.setEmptyView(view);

    }

    private void initListener() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the field handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    isLoadMore = false;
                    doSearch(mEtInput.getText().toString());
                    hideKeyboard(mEtInput);
                    return true;
                }
                return false;
            }
        });

        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing restarts paging, so each keystroke issues a new first-page search.
                page = 1;
                isLoadMore = false;
                doSearch(s.toString());
            }
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            if (view.getId() == R.id.tv_group_enter) {   //加入群

                SearchGroupBean.ResultBean resultBean = (SearchGroupBean.ResultBean) adapter.getItem(position);
                // Ignores missing rows and rows whose join is already 1.
                if (resultBean == null || resultBean.getJoin() == 1) {
                    return;
                }
                ((BaseActivity) mContext).joinGroup(resultBean.getGroup_id());

            }
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchGroupBean.ResultBean resultBean = (SearchGroupBean.ResultBean) adapter.getItem(position);
            if (resultBean != null) {
                // Tapping a row with any other join value does nothing.
                if (resultBean.getJoin() == 1) {
                    RongIM.getInstance().startGroupChat(mContext, resultBean.getGroup_id(), resultBean.getName());
                }
            }

        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before the request; from page 1, the next call asks for page
                // 2.
                page = page + 1;
                isLoadMore = true;
                doSearch(mEtInput.getText().toString());

            }
        }, mRvSearch);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving or covering the screen also dismisses the keyboard.
        hideKeyboard(mEtInput);
    }

    private void doSearch(final String mKeyWord) {

        // An empty keyword sends nothing and leaves the list and the empty text as they were.
        if (TextUtils.isEmpty(mKeyWord)) {
            return;
        }

        if (mKeyWord.length() == 0) {
            mTv_empty.setText("");
        } else {
            // The whole message is passed along with the keyword so that KeywordUtil can color the
            // keyword where it appears.
            SpannableString empty = KeywordUtil.matcherSearchTitle(getResources().getColor(R.color.color_blue_00a6ff), "没有找到" + "\"" + mKeyWord + "\"" + "相关的店铺群", mKeyWord);
            mTv_empty.setText(empty);
        }
        // The adapter gets the keyword before results arrive, so rows bound later are highlighted.
        mAdapter.setText(mKeyWord);

        // Uses its own listener under request code 2 rather than the activity's doInBackground.
        // page and the load-more flag are captured when the request is made.
        final boolean loadMore = isLoadMore;
        final int reqPage = page;
        AsyncTaskManager.getInstance(this).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return getAction().searchGroup(mKeyWord, reqPage);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // Replies that no longer match the input are discarded: if the user searched "ab"
                // and then typed "abc", the "ab" reply returns here without touching the list.
                if (!mKeyWord.equals(mEtInput.getText().toString())) {
                    return;
                }
                // Ending load-more on a null reply stops the footer from waiting for a page that
                // will not come.
                if (result == null) {
                    if (loadMore) {
                        mAdapter.loadMoreEnd();
                    }
                    return;
                }
                SearchGroupBean bean = (SearchGroupBean) result;
                if (bean.getCode() == 200) {
                    if (loadMore) {
                        mAdapter.addData(bean.getResult());
                        // An empty page marks the end, so no further load-more is requested.
                        if (bean.getResult().size() > 0) {
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        // A first-page search replaces the list outright; an empty result shows
                        // the empty view.
                        mAdapter.setNewData(bean.getResult());
                    }

                } else if (loadMore) {
                    // A non-200 code on a first-page search leaves the previous results showing.
                    mAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // A failed first-page search changes nothing on screen.
                if (loadMore) {
                    mAdapter.loadMoreEnd();
                }
            }
        });
    }
}
