/*
 * Shows gold-coin statistics for one id and one month. On view creation it binds the views and
 * builds an adapter that turns each list item into a number and a label for the arc chart. It then
 * sets year and month to the current month and requests data. The background request sends id,
 * year and month through SealAction. On code 200 the list fills the adapter, the total is shown,
 * and either the chart or the no-data text is displayed. Tapping the time label opens a year-month
 * picker; a pick updates year, month and the label, then requests again.
 */
package com.valvatro.second.secondui.frag.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.PieEntry;
import com.valvatro.second.secondui.bean.wallet.GoldCoinStatisticsBean;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.view.ArcView;
import com.valvatro.second.secondui.view.PieView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class GoldCoinStatisticsFragment extends BaseFragment implements View.OnClickListener {

    private ArcView arcview;
    private PieView pieChartView;
    private TextView tv_time_select,tv_coin,tv_no_data;


    /**
     * id is the "id" fragment argument, sent unchanged with every request; time holds the text of
     * the last picked month.
     */
    private String id,time;
    /**
     * month is 1-based (January is 1), unlike Calendar.MONTH, and is sent as-is together with
     * year.
     */
    private int year, month;

    /**
     * startDate and endDate bound the picker range; select is the month the picker opens on.
     */
    private Calendar startDate;
    private Calendar endDate;
    private Calendar select;
    /**
     * Created in initData as an inner class of the arcview instance, so it belongs to that chart.
     */
    private ArcView.ArcViewAdapter<GoldCoinStatisticsBean.ResultBean.ListBean> myAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gold_coin_statistics, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first, because initData writes to tv_time_select and builds the
        // adapter on arcview.
        initData();
    }

    private void initView(View view) {
        arcview = (ArcView) view.findViewById(R.id.arcview_gold_coin_statistics);
        pieChartView = view.findViewById(R.id.arcview_gold_coin_pieChartView);
        tv_time_select = (TextView) view.findViewById(R.id.tv_time_select);
        tv_coin = view.findViewById(R.id.tv_coin);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        tv_time_select.setOnClickListener(this);


    }


    private void initData() {
        id = getArguments().getString("id");
        tv_time_select.setText(DateUtil.ToYM2(System.currentTimeMillis()));
        // requireNonNull throws NullPointerException at once if the layout has no arc view with
        // that id.
        myAdapter =  Objects.requireNonNull(arcview).new ArcViewAdapter<GoldCoinStatisticsBean.ResultBean.ListBean>() {
            @Override
            public double getValue(GoldCoinStatisticsBean.ResultBean.ListBean itemData) {
                // gold arrives as a string and is parsed here, e.g. "12.5" gives 12.5; a
                // non-numeric value throws NumberFormatException.
                return Double.parseDouble(itemData.getGold());

            }

            @Override
            public String getText(GoldCoinStatisticsBean.ResultBean.ListBean itemData) {
                return itemData.getType();
            }

        };
        // Must come before requestData, since the request reads year and month, which initDate
        // sets.
        initDate();
        requestData();



    }

    private void initPieView() {
        // 设置颜色，建议在数据初始化之前设置
        pieChartView.setColors(createColors());
        pieChartView.setData(createData());
    }

    /**
     * Five entries of 20 each, so every slice is a fifth of the pie.
     */
    private ArrayList<PieEntry> createData() {
        ArrayList<PieEntry> data = new ArrayList<>();

        data.add(new PieEntry((float) 20, "服装"));
        data.add(new PieEntry((float) 20, "数码产品"));
        data.add(new PieEntry((float) 20, "保健品"));
        data.add(new PieEntry((float) 20, "户外运动用品"));
        data.add(new PieEntry((float) 20, "其他"));

        return data;
    }

    /**
     * Five colors, the same count as the entries in createData.
     */
    private ArrayList<Integer> createColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#EBBF03"));
        colors.add(Color.parseColor("#ff4d4d"));
        colors.add(Color.parseColor("#8d5ff5"));
        colors.add(Color.parseColor("#41D230"));
        colors.add(Color.parseColor("#4FAAFF"));
        return colors;
    }

    private void requestData() {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                // Runs on a background thread and reads year and month when the task runs, not
                // when it was queued.
                return new SealAction(getContext()).getSingleAgentTreelike(id, year,month);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GoldCoinStatisticsBean bean = (GoldCoinStatisticsBean) result;
                // Any code other than 200 only shows a toast, and the chart keeps its previous
                // data.
                if (bean.getCode() == 200) {
                    setData(bean.getResult().getList(), bean.getResult().getSumGold());
                    tv_coin.setText(bean.getResult().getSumGold());
                    // The adapter has already received the empty list; this only swaps the chart
                    // for the no-data text.
                    if (bean.getResult().getList().size()<1){
                        arcview.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                    }else {
                        arcview.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.GONE);
                    }

                } else {
                    NToast.shortToast(getContext(), "获取统计数据失败");
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(getContext(), "获取统计数据失败");

            }
        });
    }

    private void setData(List<GoldCoinStatisticsBean.ResultBean.ListBean> list, String sumGold) {
        myAdapter.setData(list);
        // The chart maximum is the item count, e.g. three items give a maximum of 3.
        arcview.setMaxNum(list.size());


    }

    private void initDate() {
         startDate = Calendar.getInstance();
         endDate = Calendar.getInstance();
         select = Calendar.getInstance();


        year = select.get(Calendar.YEAR);
        // Calendar.MONTH starts at 0, so in March get returns 2 and month becomes 3.
        month = select.get(Calendar.MONTH) + 1;

        // Month 0 is January, so the earliest month the picker allows is January 2019.
        startDate.set(2019, 0, 1);
        // Sets the end to the last day of the current month, e.g. day 30 in April, so the whole
        // current month can be picked.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void showTimeDialog() {
        TimePickerBuilder builder = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Keeping the pick in select makes the picker reopen on that month.
                select = dateToCalendar(date);
                year = select.get(Calendar.YEAR);
                month = select.get(Calendar.MONTH) + 1;

                time = DateUtil.ToYM2(date.getTime());
                tv_time_select.setText(time);

                requestData();
            }
        });
        // Only the first two flags are true, so the picker shows just year and month wheels; the
        // matching labels are the only non-empty ones.
        builder.setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setSubmitColor(getResources().getColor(R.color.c00A6FF))
                .setCancelColor(getResources().getColor(R.color.c999999))
                .setDate(select)
                .setRangDate(startDate, endDate)
                .setTextColorCenter(getResources().getColor(R.color.c00A6FF))
                .setLabel("年", "月", "", "", "", "")
                .isCenterLabel(false)
                .build().show();


    }


    /**
     * Date转Calendar
     */
    public static Calendar dateToCalendar(Date date) {
        // The calendar starts with the default time zone and locale, then takes the instant of
        // date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    @Override
    public void onClick(View v) {
        // Only the time label is handled here; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.tv_time_select:
                showTimeDialog();
                break;
        }

    }


}
