/*
 * Shows a two-pane category picker: a left list of top-level categories and a right list of the
 * selected category's children, both filled from one ProductCategory request. onCreate inflates
 * the layout, wires the back button, then starts the request behind a loading dialog. Only a
 * successful, non-empty response reaches setData, which builds both lists and links them, so
 * tapping a left row refills the right list. The data field holds the response list that both the
 * first right list and later taps index into.
 */
package com.valvatro.second.secondui.activity.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.group.fragments.shop.Category2Adapter;
import com.valvatro.second.secondui.activity.group.fragments.shop.CategoryAdapter;
import com.valvatro.second.secondui.bean.ImgText;
import com.valvatro.second.secondui.bean.shop.ProductCategoryBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.ItemDivider;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SortActivity extends BaseActivity{
    private CategoryAdapter mAdapter;
    private Category2Adapter mAdapter2;
    private List<ImgText> imgTexts = new ArrayList<>();
    /**
     * Replaced by setData with the response list; positions in the left adapter index into it.
     */
    private List<ProductCategoryBean.DataBean> data = new ArrayList<>();

    private RecyclerView idsGridview5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        setTitleHide();
        initView();
        initData();
    }

    private void initView() {
        idsGridview5 = ((RecyclerView) findViewById(R.id.ids_gridview5));
        findViewById(R.id.iv_back_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

        // The dialog is closed in both onCompleted and onError, so it goes away whether the stream
        // finishes or fails.
        LoadDialog.show(this);
        HttpMethods.getInstance().ProductCategory(new Subscriber<ProductCategoryBean>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(SortActivity.this);
            }

            @Override
            public void onError(Throwable e) {

                LoadDialog.dismiss(SortActivity.this);
                ToastHelper.showToast("请求失败",SortActivity.this);
            }

            @Override
            public void onNext(ProductCategoryBean productCategoryBean) {

                // Requires a non-null body, code 200 and a non-empty data list. The non-empty
                // check is what lets setData read element 0. Any other response only shows the
                // failure toast and leaves both lists empty.
                if (null != productCategoryBean && productCategoryBean.getCode() == 200
                        && null != productCategoryBean.getData() && !productCategoryBean.getData().isEmpty()) {

                    setData(productCategoryBean.getData());
                } else {
                    ToastHelper.showToast("请求失败",SortActivity.this);
                }
            }
        });
    }

    /**
     * Expects a non-empty list because it reads data.get(0). Each call adds one more divider
     * decoration to both RecyclerViews and replaces both adapters.
     */
    public void setData(final List<ProductCategoryBean.DataBean> data) {
        // The parameter shadows the field. The click listener below reads the final parameter,
        // which is the same list.
        this.data = data;


        RecyclerView category_gridview = (RecyclerView) findViewById(R.id.category_gridview);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        category_gridview.setLayoutManager(mLayoutManager1);
        category_gridview.addItemDecoration(new ItemDivider().setDividerColor(Color.parseColor("#eaeaea")).setDividerWith(1));
        mAdapter = new CategoryAdapter(data);
        // bindToRecyclerView attaches the left adapter to category_gridview, while the right list
        // uses a plain setAdapter.
        mAdapter.bindToRecyclerView(category_gridview);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        idsGridview5.setLayoutManager(mLayoutManager);
        idsGridview5.addItemDecoration(new ItemDivider().setDividerColor(Color.parseColor("#eaeaea")).setDividerWith(1));
        // The first category's children are shown initially
        mAdapter2 = new Category2Adapter(data.get(0).getChild(), this);
        idsGridview5.setAdapter(mAdapter2);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // For a tap at position 2, the left adapter marks row 2 as selected and the right
                // adapter is refilled with data.get(2).getChild(). Positions match the data list
                // because the left adapter was built from it.
                mAdapter.setSelectPosition(position);
                mAdapter2.refresh(data.get(position).getChild());
            }
        });
    }
}
