/*
 * Shows the refund details screen: a custom title, a back button that closes the activity, and a
 * vertical list. OrderGoodsAdapter fills the list from the four strings "0" through "3".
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
import com.valvatro.second.secondui.adapter.my.OrderGoodsAdapter;
import com.valvatro.second.secondui.util.SimpleDividerDecoration;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyRefundDetailsActivity extends BaseActivity {
    private ImageView iv_back, iv_do, iv_three;
    private TextView tv_title;
    private RecyclerView mRv;
    private OrderGoodsAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_details);
        initView();
        // assignRv runs after initView because it needs mRv, which findView assigns.
        assignRv();
    }

    private void initView() {
        findView();
        showTitle();
        bindEvent();
    }

    private void showTitle() {
        // Hides the base header in favor of the layout's own tv_title.
        setTitleHide();
        tv_title.setText("退款详情");
    }

    private void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_do = (ImageView) findViewById(R.id.iv_do);
        iv_three = (ImageView) findViewById(R.id.iv_three_more);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    private void assignRv() {
        mRv.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // Rows are separated by a divider sized by st_size_small3.
        mRv.addItemDecoration(new SimpleDividerDecoration(this, R.dimen.st_size_small3));
        List<String> list = new ArrayList<>();
        // Four rows are created, holding "0" through "3".
        for (int i = 0; i < 4; i++) {
            list.add(i + "");
        }
        mAdapter = new OrderGoodsAdapter(list);
        mAdapter.bindToRecyclerView(mRv);

    }

    /**
     * Only the back icon gets a listener; iv_do and iv_three are looked up but never wired.
     */
    private void bindEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
