/*
 * Shows a single purchase record, read from the "data" argument, as label and value rows in a
 * RecyclerView. The rows are built in a fixed order, and the last row's label and date format
 * depend on the buy type and agent status.
 */
package com.valvatro.second.secondui.agent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.bean.response.MyAgentRecordResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BuyHistoryInfoFragment extends ChenjieFragment {

    @Override
    protected void initView(View view) {

        // With no arguments or no record, the method returns before any adapter is bound, so the
        // screen shows an empty list.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        MyAgentRecordResponse.Result result = (MyAgentRecordResponse.Result) bundle.getSerializable("data");
        if (result == null) {
            return;
        }

        List<Data> list = new ArrayList<>();

        // Buy type 1 reads as online and any other value as offline; agent status 1 reads as
        // purchased and anything else as deposit paid.
        list.add(new Data("购买方式", result.getBuy_type() == 1 ? "线上" : "线下"));
        list.add(new Data("代理状态", result.getAgent_status() == 1 ? "已购买" : "已交定金"));

        list.add(new Data("分享人", MyAgentActivity.recommandUserInfo));
        list.add(new Data("代理级别", AgentConstants.getLevel(result.getLevel())));

        list.add(new Data("代理地区", result.getAgent_area()));
        list.add(new Data("通讯地址", result.getAddress()));

        list.add(new Data("身份证", result.getId_number()));
        list.add(new Data("数量", result.getNum() + ""));

        list.add(new Data("手机号", result.getPhone()));

        //线上显示下单时间
        //线下显示签约时间或者交定金时间
        if (result.getBuy_type() == 1) {
            //线上
            list.add(new Data("下单时间", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(result.getCreate_time() * 1000L))));
        } else {
            // Offline records pick the date label by status: status 1 gets the signing date and
            // anything else the deposit date, both without time of day, while online orders show
            // the full time. create_time is taken as seconds and multiplied by 1000L into
            // milliseconds in long arithmetic, so 1,700,000,000 becomes 1,700,000,000,000.
            if (result.getAgent_status() == 1) {
                //已经签约
                list.add(new Data("签约时间", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(result.getCreate_time() * 1000L))));
            } else {
                list.add(new Data("定金时间", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(result.getCreate_time() * 1000L))));
            }
        }

        OrderAdapter adapter = new OrderAdapter(list);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 0 closes this screen and forwards a result.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            finishForResult();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_white_bg;
    }
}
