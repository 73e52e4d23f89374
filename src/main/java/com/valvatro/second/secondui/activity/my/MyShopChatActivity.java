/*
 * A list screen with a bottom bar that can switch between a pay bar and a delete bar. onCreate
 * inflates the layout, hides the title, looks up the views and wires click handlers, then fills
 * the RecyclerView with placeholder rows through MyShopBuyCarAdapter. All clicks go through one
 * onClick switch: the title or back closes the screen, the manage label toggles the bottom bars,
 * and pay opens MyAffirmOrderActivity. The manage label's own text is the only record of which bar
 * mode is active.
 */
package com.valvatro.second.secondui.activity.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyAffirmOrderActivity;
import com.valvatro.second.secondui.adapter.my.MyShopBuyCarAdapter;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyShopChatActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRv;
    private MyShopBuyCarAdapter mAdapter;
    private Button btn_pay;
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_manage;
    private TextView tv_good_num;
    private CheckBox cb_check_all;
    private TextView tv_s1;
    private TextView tv_prices;
    private TextView tv_msg;
    private LinearLayout ll_bottom_pay;
    private LinearLayout ll_bottom_del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_chat);
        // initView must run after setContentView because it looks up views in the inflated layout,
        // and assignRv needs the layout too.
        initView();
        assignRv();
    }

    private void initView() {
        setTitleHide();
        findView();
        bindEvent();
    }
    private void bindEvent() {
        // Only these four views get this activity as their click listener; the check-all box and
        // the other looked-up views get no handler here.
        tv_title.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_manage.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    private void findView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_manage = (TextView) findViewById(R.id.tv_manage);
        tv_good_num = (TextView) findViewById(R.id.tv_good_num);
        mRv = (RecyclerView) findViewById(R.id.rv);
        cb_check_all = (CheckBox) findViewById(R.id.cb_check_all);
        tv_s1 = (TextView) findViewById(R.id.tv_s1);
        tv_prices = (TextView) findViewById(R.id.tv_prices);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        ll_bottom_pay = (LinearLayout) findViewById(R.id.ll_bottom_pay);
        ll_bottom_del = (LinearLayout) findViewById(R.id.ll_bottom_del);

    }

    private void assignRv() {
        // Looks up the same id that findView already stored, replacing that reference with the
        // same view.
        mRv = (RecyclerView) findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        //模拟数据
        List<String> data = new ArrayList<>();
        // Ten placeholder rows whose text is "0" through "9".
        for (int i = 0; i < 10; i++) {
            data.add(i + "");
        }
        mAdapter = new MyShopBuyCarAdapter(data);
        // The adapter is attached through its own bind call, not through mRv.setAdapter.
        mAdapter.bindToRecyclerView(mRv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title and the back icon share the same exit path.
            case R.id.tv_title:
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_manage:
                clickManager();
                break;
            case R.id.btn_pay:
                startActivity(MyAffirmOrderActivity.class);
                break;
        }
    }

    private void clickManager() {
        // The label text holds the mode: "管理" means the pay bar is shown, and "完成" means the
        // delete bar is shown. Any other text leaves both bars as they are.
        String textString = tv_manage.getText().toString().trim();

        if (textString != null) {
            // For example, a first tap while the label reads "管理" changes it to "完成", hides
            // ll_bottom_pay and shows ll_bottom_del. The next tap reverses all three changes.
            if (textString.equals("管理")) {
                //这个时候要显示删除按钮 隐藏
                tv_manage.setText("完成");
                ll_bottom_pay.setVisibility(View.GONE);
                ll_bottom_del.setVisibility(View.VISIBLE);
            } else if (textString.equals("完成")) {
                tv_manage.setText("管理");
                ll_bottom_pay.setVisibility(View.VISIBLE);
                ll_bottom_del.setVisibility(View.GONE);
            }
        }
    }
}
