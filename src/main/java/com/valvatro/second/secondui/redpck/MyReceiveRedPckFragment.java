/*
 * Lists the red packets the logged-in user has received, under a summary header built from stored
 * profile values and the response totals. On activity creation it wires the list, its empty view
 * and item clicks, then requests the first page once. A successful response with a non-empty total
 * replaces the list data and adds the header; tapping an item opens the packet's grab detail
 * without the right-side action. The adapter shows the amount, a name that falls back to a default
 * label, the date, and a unit chosen by pay type.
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

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.GetReceiveRedpacketInfoListResponse;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.decoration.SpacesItemDecoration;
import com.valvatro.second.secondui.view.BaseEmptyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;

public class MyReceiveRedPckFragment extends BaseFragment {


    private MyGroupAdapter myGroupAdapter;

    private RecyclerView recyclerview;

    /**
     * Backing list shared with the adapter; onNext clears and refills it, so it is replaced in
     * place rather than swapped.
     */
    private List<GetReceiveRedpacketInfoListResponse.DataBean.ListBean> data = new ArrayList<>();

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public static MyReceiveRedPckFragment newInstance() {
        return new MyReceiveRedPckFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview_white_bg, container, false);
    }

    /**
     * The "config" preferences, read for the logged-in user's portrait and nickname in the header.
     */
    private SharedPreferences sp;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        initView();

    }

    private void initView() {
        recyclerview = (RecyclerView) getView().findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new SpacesItemDecoration(getContext(), 1, R.color.color_gray_e2e2e2));
        // The adapter is bound to the same list object, so notifyDataSetChanged after changing
        // data is enough to refresh.
        myGroupAdapter = new MyGroupAdapter(data);
        myGroupAdapter.bindToRecyclerView(recyclerview);
        // The empty view is shown while the list has no items, including when the request fails or
        // returns no total.
        BaseEmptyView  emptyView = new BaseEmptyView(getContext(), R.drawable.iv_no_collect_icon);
        myGroupAdapter.setEmptyView(emptyView);
        // Called once per activity creation, so the list loads a single time with no paging or
        // pull to refresh.
        initData();
        myGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position given is an item index, and getItem can return null for an index
                // outside the data, which the null check covers.
                GetReceiveRedpacketInfoListResponse.DataBean.ListBean listBean = (GetReceiveRedpacketInfoListResponse.DataBean.ListBean) adapter.getItem(position);
                if (listBean != null) {
                    Intent intent = new Intent(getContext(), RedPacketRobDetailActivity.class);
                    // Passes the packet id to the detail screen, with its right-side option turned
                    // off.
                    intent.putExtra("im_red_pck_id", listBean.getRed_packet_id());
                    intent.putExtra("isShowRight", false);
                    startActivity(intent);
                }
            }
        });
    }


    private void initData() {

        // Always requests page 1.
        HttpMethods.getInstance().getreceiveredpacketinfolist(1, new Subscriber<GetReceiveRedpacketInfoListResponse>() {
            // Completion and errors are ignored here, so a failed load leaves the empty view in
            // place with no message.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GetReceiveRedpacketInfoListResponse getReceiveRedpacketInfoListResponse) {
                // Skips the UI update when the fragment has already been detached by the time the
                // response arrives.
                if (getActivity() == null) {
                    return;
                }
                GetReceiveRedpacketInfoListResponse.DataBean dataBean = getReceiveRedpacketInfoListResponse.getData();
                if (getReceiveRedpacketInfoListResponse.getCode() == 200) {
                    if (dataBean != null) {
                        // Clears old rows and footers before refilling, so the data is replaced
                        // rather than appended to.
                        data.clear();
                        myGroupAdapter.removeAllFooterView();
                        // The list is only filled, and the header only added, when the total money
                        // string is non-empty; otherwise the cleared list shows the empty view.
                        if (!TextUtils.isEmpty(getReceiveRedpacketInfoListResponse.getData().getTotal_money())) {
                            data.addAll(dataBean.getList());
                            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_red_pck_record, null);

                            ImageView iv_shop = headerView.findViewById(R.id.iv_shop);
                            TextView tv_shop_name = headerView.findViewById(R.id.tv_shop_name);
                            TextView tv_red_commend = headerView.findViewById(R.id.tv_red_commend);
                            TextView tv_red_price = headerView.findViewById(R.id.tv_red_price);

                            // Portrait and nickname come from the stored login values, defaulting
                            // to empty strings, and the portrait is cropped to a circle.
                            ImageLoaderManager.getInstance().displayImage(sp.getString("loginPortrait", ""), iv_shop, RequestOptions.bitmapTransform(new CircleCrop()));
                            tv_shop_name.setText(sp.getString("loginnickname", "") + "共收到");
                            tv_red_price.setText(dataBean.getTotal_money());
                            tv_red_commend.setText(String.format("收到红包%s个", dataBean.getTotal_num()));

                            // Adds a new header on each successful load; the adapter's header
                            // views are not removed before this.
                            myGroupAdapter.addHeaderView(headerView);
                            myGroupAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        });
    }

    class MyGroupAdapter extends BaseQuickAdapter<GetReceiveRedpacketInfoListResponse.DataBean.ListBean, BaseViewHolder> {

        public MyGroupAdapter(@Nullable List<GetReceiveRedpacketInfoListResponse.DataBean.ListBean> data) {
            super(R.layout.item_red_pck_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GetReceiveRedpacketInfoListResponse.DataBean.ListBean item) {
            // An empty or null name shows the default "红包" label.
            helper.setText(R.id.tv_group_detail_name, TextUtils.isEmpty(item.getName()) ? "红包" : item.getName())
                    .setText(R.id.tv_price, item.getMoney())

                    .setText(R.id.tv_time, DateUtil.ToMD3(Long.valueOf(item.getCreated_at()) * 1000));

            // Pay type 1 is shown with the "MYC" unit, and every other type with yuan.
            if (1 == item.getPay_type()) {
                helper.setText(R.id.tv_unit, "MYC");
            } else {
                helper.setText(R.id.tv_unit, "元");
            }
        }
    }
}
