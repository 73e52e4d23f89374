/*
 * Builds the refund/after-sale screen with its own title bar and a vertical list. The list is
 * filled by RefoundOrderAdapter from the four strings "0" through "3". Three title icons get this
 * activity as their click listener, but only the back icon does anything.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.my.RefoundOrderAdapter;
import com.valvatro.second.secondui.util.SimpleDividerDecoration;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyRefoundAfterSealActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_three_more, iv_do;
    private RecyclerView mRv;
    private RefoundOrderAdapter mAdapter;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_aferseal);
        initView();



    }

    /**
     * findView must run first, because showTitle and bindEvent use the views it looks up.
     */
    private void initView() {
        findView();
        showTitle();
        bindEvent();
        assignRv();
    }

    private void assignRv() {
        mRv.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // Adds a divider between rows, sized by the st_size_small3 dimension.
        mRv.addItemDecoration(new SimpleDividerDecoration(this, R.dimen.st_size_small3));
        List<String> list = new ArrayList<>();
        // The loop produces four rows, with the strings "0", "1", "2" and "3".
        for (int i = 0; i < 4; i++) {
            list.add(i + "");
        }
        mAdapter = new RefoundOrderAdapter(list);
        mAdapter.bindToRecyclerView(mRv);
    }

    private void bindEvent() {
        iv_back.setOnClickListener(this);
        iv_three_more.setOnClickListener(this);
        iv_do.setOnClickListener(this);
    }

    private void showTitle() {
        // Hides the base activity's header so the layout's own tv_title acts as the title.
        setTitleHide();
        tv_title.setText("退款/售后");
    }

    private void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);


        iv_three_more = (ImageView) findViewById(R.id.iv_three_more);

        iv_do = (ImageView) findViewById(R.id.iv_do);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * Clicks on iv_three_more and iv_do reach this method but match no branch, so they have no
     * effect.
     */
    @Override
    public void onClick(View v) {
       int which =  v.getId();

       if(which == R.id.iv_back){
           finish();
       }
    }
}
