/*
 * Lists the user's agent purchase records and opens a detail screen for a tapped one. initView
 * sets up an empty adapter, wires the buy button and fetches the records in the background through
 * SealAction. A response with code 200 replaces the adapter's rows, and anything else shows an
 * error toast. Tapping a row pushes BuyHistoryInfoFragment with that record as its "data"
 * argument.
 */
package com.valvatro.second.secondui.agent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.response.MyAgentRecordResponse;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

public class BuyHistoryFragment extends ChenjieFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Starts empty and is refilled as a whole by setNewData once the record request succeeds.
     */
    private Adapter adapter;

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = find(view, R.id.rv_history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new Adapter(new ArrayList<>());
        adapter.setOnItemClickListener(this);
        adapter.bindToRecyclerView(recyclerView);

        // The buy button opens the application flow as a separate activity instead of pushing a
        // fragment into this container.
        find(view, R.id.btn_buy).setOnClickListener(view1 -> startActivity(new Intent(getContext(), AgentApplyActivity.class)));

        getData();
    }

    private void getData() {
        LoadDialog.show(getContext());
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).getMyAgentRecord();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result or a code other than 200 goes through onFailure, so the loading
                // dialog is dismissed on every path and the list keeps its previous rows.
                LoadDialog.dismiss(getContext());
                if (result != null) {
                    MyAgentRecordResponse response = (MyAgentRecordResponse) result;
                    if (response.getCode() == 200) {
                        adapter.setNewData(response.getResult());
                    } else {
                        onFailure(1, 0, null);
                    }
                } else {
                    onFailure(1, 0, null);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), "请求出错");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_history;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped record becomes the "data" argument that BuyHistoryInfoFragment reads back and
        // casts to the same Result type.
        Object obj = adapter.getData().get(position);
        if (obj != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (MyAgentRecordResponse.Result) obj);
            ToolbarContentActivity.push(this, "购买记录详情", BuyHistoryInfoFragment.class.getName(), bundle);
        }
    }

    /**
     * Binds each record to a row showing a level icon, a fixed purchased label, the quantity and
     * the agent area.
     */
    private class Adapter extends BaseQuickAdapter<MyAgentRecordResponse.Result, BaseViewHolder> {

        Adapter(@Nullable List<MyAgentRecordResponse.Result> data) {
            super(R.layout.rv_buy_history, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyAgentRecordResponse.Result item) {
            helper.setImageResource(R.id.iv_icon, getLevelIcon(item.getLevel()))
                    .setText(R.id.tv_status, "已购买")
                    .setText(R.id.tv_total, "共计" + item.getNum() + "份")
                    .setText(R.id.tv_title, item.getAgent_area());
        }

        private SpannableString getMessage(String message) {
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#FA5151"));
            SpannableString spannableString = new SpannableString(message);
            spannableString.setSpan(foregroundColorSpan1, message.lastIndexOf(MyUtils.getRMBSignal()), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        /**
         * Levels map to icon numbers in reverse order: level 1 gets type4, 2 gets type3 and 3 gets
         * type2. Any other level, including 0, falls back to type1.
         */
        private int getLevelIcon(int level) {
            switch (level) {
                case 1:
                    return R.drawable.ic_agent_type4;
                case 2:
                    return R.drawable.ic_agent_type3;
                case 3:
                    return R.drawable.ic_agent_type2;
                default:
                    return R.drawable.ic_agent_type1;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 0 closes this list and forwards a result.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            finishForResult();
        }
    }
}
