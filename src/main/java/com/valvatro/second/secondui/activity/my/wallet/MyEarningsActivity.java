/*
 * Shows earnings split across three swipeable pages, each a MyEarngingsView built with the tag
 * "one", "two" or "three" and handed the shared profit TextView. Three radio buttons and the pager
 * stay in step: a tap moves the pager, and a page change checks the matching button and writes
 * that page's total into the profit text. findView has to run first so that assignVp and bindEvent
 * find the views in place.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.group.MyPagerAdapter;
import com.valvatro.second.secondui.view.my.MyEarngingsView;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyEarningsActivity extends BaseActivity {

    private RadioButton rb_hong_bao;
    private RadioButton rb_guang_gao;
    private RadioButton rb_fen_xiang;
    private ViewPager vp;
    /**
     * Index i holds the button for page i; onPageSelected relies on this order matching the order
     * of views.
     */
    private RadioButton[] rg_tabs = new RadioButton[3];
    /**
     * Page order: v1 at 0, v2 at 1, v3 at 2, the same order as rg_tabs.
     */
    private List<MyEarngingsView> views = new ArrayList<>();
    private MyEarngingsView v1;
    private MyEarngingsView v2;
    private MyEarngingsView v3;
    private TextView tv_my_profit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings);

        findView();
        assignVp();
        bindEvent();
    }

    private void bindEvent() {
        rb_hong_bao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp.setCurrentItem(0);
            }
        });
        rb_guang_gao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp.setCurrentItem(1);
            }
        });
        rb_fen_xiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp.setCurrentItem(2);
            }
        });

        // Filled in before any page change can fire, since the pager listener is only added below.
        rg_tabs[0] = rb_hong_bao;
        rg_tabs[1] = rb_guang_gao;
        rg_tabs[2] = rb_fen_xiang;

        // Added after assignVp's setCurrentItem(0), so the first page never passes through this
        // listener and the profit text is not set here for it.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                rg_tabs[i].setChecked(true);
                // Concatenating with "" turns the total into text; for example, swiping to index 2
                // checks rb_fen_xiang and shows v3's total.
                tv_my_profit.setText("" + views.get(i).getTotalMoney());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void findView() {
        setTitle("收益");
        vp=findViewById(R.id.vp);
        rb_hong_bao=findViewById(R.id.rb_hong_bao);
        rb_guang_gao=findViewById(R.id.rb_guang_gao);
        rb_fen_xiang=findViewById(R.id.rb_fen_xiang);
        tv_my_profit=findViewById(R.id.tv_my_profit);
    }

    private void assignVp() {
        v1=new MyEarngingsView(this,"one",tv_my_profit);
        v2=new MyEarngingsView(this,"two",tv_my_profit);
        v3=new MyEarngingsView(this,"three",tv_my_profit);

        views.add(v1);
        views.add(v2);
        views.add(v3);

        MyPagerAdapter pagerAdapter=new MyPagerAdapter(views,null);

        if (vp!=null) {
            vp.setAdapter(pagerAdapter);
        }
        vp.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pager's child views when the screen is destroyed.
        vp.removeAllViews();
    }
}
