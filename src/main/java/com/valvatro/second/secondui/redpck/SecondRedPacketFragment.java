/*
 * Lets the user grab red packets from an auto-scrolling grid, with five bottom icons counting the
 * grabs left. setData fills the grid with 15 placeholder items and starts scrolling.
 * attachListener builds a 24-hour countdown and the item click handler. A click while any icon is
 * still enabled asks the server for a shop group; on code 200 it starts the countdown once and
 * disables one icon, from rp5 down to rp1. Once all five are disabled, clicks only show a message.
 */
package com.valvatro.second.secondui.redpck;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.GetOneShopGroupResponse;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.view.AutoPollRecyclerView;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SecondRedPacketFragment extends BaseFragment {
    private AutoPollRecyclerView rlreadpkg;
    private CountDownTimer countDownTimer;
    private TextView tvTips;
    private ImageView ivRP1;
    private ImageView ivRP2;
    private ImageView ivRP3;
    private ImageView ivRP4;
    private ImageView ivRP5;
    int ItemOffsets;
    /**
     * Maps each bottom icon to whether it is still available. All five start as true in initView.
     */
    HashMap<ImageView, Boolean> bottomStatues = new HashMap<>();
    private AutoPollAdapter autoPollAdapter;
    /**
     * Countdown length, 86,400,000 ms, ticking every ONECE_TIME ms.
     */
    private long TOTAL_TIME = 24 * 60 * 60 * 1000L;//总时间，24小时倒计时
    private long ONECE_TIME = 1000;//每隔一秒
    /**
     * Prevents restarting the timer, so later grabs leave the first countdown running.
     */
    private boolean isCountDowning = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_red_packet, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView finds the views, then setData creates autoPollAdapter, which
        // attachListener needs for its click listener.
        initView();
        setData();
        attachListener();

    }

    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 3,723,000 ms is 3723 s,
     * giving "01:02:03后+1次". Hours are not capped at 24.
     */
    public static String convertSecToTimeString(long millis) {

        long hour = millis / 1000 / 3600;
        long minute = (millis / 1000 % 3600) / 60;
        long second = millis / 1000 % 3600 % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second) + "后+1次";
    }

    private void initView() {
        rlreadpkg = getView().findViewById(R.id.rl_read_pkg);
        ivRP1 = getView().findViewById(R.id.rp1);
        ivRP2 = getView().findViewById(R.id.rp2);
        ivRP3 = getView().findViewById(R.id.rp3);
        ivRP4 = getView().findViewById(R.id.rp4);
        ivRP5 = getView().findViewById(R.id.rp5);
        bottomStatues.put(ivRP1, true);
        bottomStatues.put(ivRP2, true);
        bottomStatues.put(ivRP3, true);
        bottomStatues.put(ivRP4, true);
        bottomStatues.put(ivRP5, true);
        tvTips = getView().findViewById(R.id.tv_rp_tips);
    }

    private void setData() {
        // 120 dp converted to pixels and passed to RedPacketItemDecoration as the item offset.
        ItemOffsets = DensityUtil.dip2px(getActivity(), 120);
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            datas.add(i + "");
        }

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Reverse layout makes the two-column grid fill from the bottom.
        layoutManager.setReverseLayout(true);
        rlreadpkg.setLayoutManager(layoutManager);
        rlreadpkg.addItemDecoration(new RedPacketItemDecoration(ItemOffsets));
        autoPollAdapter = new AutoPollAdapter(getContext(), datas, 2);
        rlreadpkg.setAdapter(autoPollAdapter);
        rlreadpkg.start();
    }

    private void attachListener() {
        // onFinish is empty, so reaching zero does not restore any icon.
        countDownTimer = new CountDownTimer(TOTAL_TIME, ONECE_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTips.setText(convertSecToTimeString(millisUntilFinished));
            }

            @Override
            public void onFinish() {

            }
        };
        autoPollAdapter.setOnItemClickListerer(new AutoPollAdapter.onItemClickListerer() {
            @Override
            public void onItemClick(int postion) {
                if (canRobRedPacket()) {
                    getOneGroup();
                } else {
                    showMsg("您已经抢过红包了，请稍后再试把！");
                }
            }
        });
    }

    private void getOneGroup() {
        LoadDialog.show(getActivity());
        AsyncTaskManager.getInstance(getActivity()).request(3, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // Runs off the main thread. The host activity must be a BaseActivity for this
                // cast.
                return ((BaseActivity) getActivity()).getAction().getOneShopGroup();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getActivity());
                if (result != null) {
                    GetOneShopGroupResponse response = (GetOneShopGroupResponse) result;
                    if (response != null) {
                        if (response.getCode() == 200) {
                            if (!isCountDowning) {
                                countDownTimer.start();
                                isCountDowning = true;
                            }
                            updateBottomRedPacketStatues();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getActivity());
            }
        });
    }

    /**
     * True if any icon is still enabled. HashMap iteration order does not affect the answer.
     */
    private boolean canRobRedPacket() {
        for (ImageView imageView : bottomStatues.keySet()) {
            if (bottomStatues.get(imageView)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disables the highest-numbered icon that is still enabled. With all five already disabled,
     * nothing changes.
     */
    private void updateBottomRedPacketStatues() {
        if (bottomStatues.get(ivRP5)) {
            ivRP5.setImageResource(R.drawable.red_pck_small_disable);
            bottomStatues.put(ivRP5, false);
        } else if (bottomStatues.get(ivRP4)) {
            ivRP4.setImageResource(R.drawable.red_pck_small_disable);
            bottomStatues.put(ivRP4, false);
        } else if (bottomStatues.get(ivRP3)) {
            ivRP3.setImageResource(R.drawable.red_pck_small_disable);
            bottomStatues.put(ivRP3, false);
        } else if (bottomStatues.get(ivRP2)) {
            ivRP2.setImageResource(R.drawable.red_pck_small_disable);
            bottomStatues.put(ivRP2, false);
        } else if (bottomStatues.get(ivRP1)) {
            ivRP1.setImageResource(R.drawable.red_pck_small_disable);
            bottomStatues.put(ivRP1, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Stops auto-scroll. rlreadpkg is assigned in initView, so this relies on the view having
        // been created.
        rlreadpkg.stop();
    }
}
