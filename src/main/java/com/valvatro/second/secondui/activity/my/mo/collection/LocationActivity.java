/*
 * Shows a "location" screen with fifteen rows in a vertical RecyclerView. Each row inflates
 * item_location, and convert binds nothing, so every row appears exactly as its layout inflates.
 */
package com.valvatro.second.secondui.activity.my.mo.collection;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.view.SpaceItemDecoration;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.Arrays;
import java.util.List;

public class LocationActivity extends BaseActivity {

    private RecyclerView ids_location;
    /**
     * Fifteen empty strings make fifteen rows. Only the count matters, since convert never reads
     * the item.
     */
    String[] des = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        initView();
    }


    private void initView() {
        setHeadVisibility(View.VISIBLE);
        setTitle("位置",false);
        // Arrays.asList gives a fixed-size list backed by des, so the adapter cannot add or remove
        // rows.
        List dataList =  Arrays.asList(des);
        ids_location = (RecyclerView) findViewById(R.id.ids_location);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ids_location.setLayoutManager(layoutManager);
        ids_location.addItemDecoration(new SpaceItemDecoration(0, 10));
        RecyItem mAdapter = new RecyItem(R.layout.item_location,dataList);
        ids_location.setAdapter(mAdapter);
    }

    class RecyItem extends BaseQuickAdapter<String, BaseViewHolder> {

        public RecyItem(int layoutResId, List data) {
            super(layoutResId, data);
        }

        /**
         * Binds nothing, so each row keeps its inflated layout defaults.
         */
        @Override
        protected void convert(BaseViewHolder helper, String item) {

        }
    }
}
