/*
 * Shows the red packets the logged-in user has sent, as a list with a summary header. After the
 * view exists, onActivityCreated opens the "config" preferences and then builds the list, binding
 * the adapter to the shared data list and asking the server for page 1. A successful response
 * replaces the list contents and adds a header, using the portrait and nickname stored in those
 * preferences. Tapping a row opens RedPacketRobDetailActivity for that packet's id.
 */
package com.valvatro.second.secondui.redpck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.GetRedpacketInfoListResponse;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.decoration.SpacesItemDecoration;
import com.valvatro.second.secondui.view.BaseEmptyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MySendRedPckFragment extends BaseFragment {
    private RecyclerView recyclerview;
    private MyGroupAdapter myGroupAdapter;
    /**
     * The adapter is built on this same list object, so onNext changes the rows by filling it and
     * then calling notifyDataSetChanged.
     */
    private List<GetRedpacketInfoListResponse.DataBean.ListBean> data = new ArrayList<>();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SharedPreferences sp;


    public static MySendRedPckFragment newInstance() {
        MySendRedPckFragment bonusGroupDetailFrg = new MySendRedPckFragment();
        return bonusGroupDetailFrg;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview_white_bg, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initView, because the header built in onNext reads the portrait and
        // nickname from these preferences.
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        initView();

    }


    private void initView() {
        // getView() is non-null only after onCreateView has returned, which is why this setup runs
        // from onActivityCreated.
        recyclerview = (RecyclerView) getView().findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new SpacesItemDecoration(getContext(), (float) 1, R.color.color_gray_e2e2e2));
        myGroupAdapter = new MyGroupAdapter(data);
        myGroupAdapter.bindToRecyclerView(recyclerview);
        BaseEmptyView view = new BaseEmptyView(getContext(), R.drawable.iv_no_collect_icon);
        // The empty view shows while data has no items: before the response arrives, after a
        // failed request, or when the server returns nothing.
        myGroupAdapter.setEmptyView(view);
        initData();
        myGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetRedpacketInfoListResponse.DataBean.ListBean listBean= (GetRedpacketInfoListResponse.DataBean.ListBean) adapter.getItem(position);
                // getItem returns null for a position outside the data, so the activity is only
                // started for a real row.
                if (listBean!=null){
                    Intent intent = new Intent(getContext(), RedPacketRobDetailActivity.class);
                    intent.putExtra("im_red_pck_id", listBean.getId());
                    intent.putExtra("isShowRight", false);
                    startActivity(intent);
                }

            }
        });
    }

    private void initData() {
        // Only page 1 is ever requested. onCompleted and onError do nothing, so a failed call
        // leaves the list unchanged.
        HttpMethods.getInstance().getredpacketinfolist(1, new Subscriber<GetRedpacketInfoListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GetRedpacketInfoListResponse getRedpacketInfoListResponse) {
                GetRedpacketInfoListResponse.DataBean databean = getRedpacketInfoListResponse.getData();
                // Only code 200 with a non-null data block changes the screen; any other response
                // is ignored.
                if (getRedpacketInfoListResponse.getCode() == 200) {
                    if (databean != null) {
                        // The list is cleared before adding, so a new response replaces the old
                        // rows instead of appending to them.
                        data.clear();
                        myGroupAdapter.removeAllFooterView();
                        // With an empty total_money the list stays cleared and no header or rows
                        // are added.
                        if (!TextUtils.isEmpty(getRedpacketInfoListResponse.getData().getTotal_money())) {
                            data.addAll(databean.getList());
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.head_red_pck_record, null);
                            ImageView iv_shop = view.findViewById(R.id.iv_shop);
                            TextView tv_shop_name = view.findViewById(R.id.tv_shop_name);
                            TextView tv_red_commend = view.findViewById(R.id.tv_red_commend);
                            TextView tv_red_price = view.findViewById(R.id.tv_red_price);
                            // A missing portrait loads from the empty-string default; any loaded
                            // image is cropped to a circle.
                            Glide.with(getActivity()).load(sp.getString("loginPortrait", "")).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_shop);
                            tv_shop_name.setText(sp.getString("loginnickname", "") + "共发出");
                            tv_red_price.setText(databean.getTotal_money());
                            // For a total_num of 3 this shows "发出红包3个".
                            tv_red_commend.setText(String.format("发出红包%s个", databean.getTotal_num()));
                            myGroupAdapter.addHeaderView(view);
                            myGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    class MyGroupAdapter extends BaseQuickAdapter<GetRedpacketInfoListResponse.DataBean.ListBean, BaseViewHolder> {
        public MyGroupAdapter(@Nullable List<GetRedpacketInfoListResponse.DataBean.ListBean> data) {
            super(R.layout.item_red_pck_record, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, GetRedpacketInfoListResponse.DataBean.ListBean item) {
            // An empty name falls back to "红包". created_at holds seconds as text, so "1600000000"
            // becomes 1600000000000 ms. A non-numeric value makes Long.valueOf throw
            // NumberFormatException.
            helper.setText(R.id.tv_group_detail_name, TextUtils.isEmpty(item.getName()) ? "红包" : item.getName())
                    .setText(R.id.tv_time, DateUtil.ToMD3(Long.valueOf(item.getCreated_at()) * 1000L))
                    .setText(R.id.tv_price, item.getTotal_money());
            // pay_type 1 shows the unit "MYC"; any other value shows "元".
            if (item.getPay_type() == 1) {
                helper.setText(R.id.tv_unit, "MYC");
            } else {
                helper.setText(R.id.tv_unit, "元");
            }

        }
    }

}
