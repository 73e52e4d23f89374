/*
 * Shows the cash red packet square: an auto-scrolling grid of packet tiles, three small packet
 * icons for the grab count, and a countdown to the next extra grab. On start it resets the icon
 * flags and requests the market square. The response sets the countdown, the group id for sending
 * and the icon states. When the countdown ends, the square is requested again, so the timer keeps
 * refreshing itself while the server's deadline lies ahead. Tapping a tile asks the server for one
 * packet when any icon flag is true; a successful grab opens the packet dialog and refetches the
 * square so the count and timer update.
 */
package com.valvatro.second.secondui.redpck;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.response.GetMarketSquareResponse;
import com.valvatro.second.secondui.bean.response.GetOneShopGroupResponse;
import com.valvatro.second.secondui.bean.response.ReceiveMarketIndexResponse;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.view.AutoPollRecyclerView;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.MD5;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;

/**
 * 商圈-现金红包
 */

public class CashRedPacketFragment extends BaseFragment {

    /**
     * Auto-scrolling list of packet tiles; scrolling starts in setData and is stopped in
     * onDestroy.
     */
    private AutoPollRecyclerView rlreadpkg;
    private AppCompatImageView addRedPacket;
    /**
     * Item spacing in pixels, converted from 120 dp in setData and passed to the grid's item
     * decoration.
     */
    int ItemOffsets;
    private AutoPollAdapter autoPollAdapter;

    private ImageView ivRP1;
    private ImageView ivRP2;
    private ImageView ivRP3;
    private TextView tvTips;


    /**
     * Group id from the latest market square response; it stays null until a successful response
     * with data arrives, and the add button passes it on as it stands.
     */
    private String groupId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_packet, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setData();
        attachListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks all three icons as available each time the fragment starts, so canRobRedPacket
        // returns true until a flag is cleared.
        bottomStatues.clear();
        bottomStatues.put(ivRP1, true);
        bottomStatues.put(ivRP2, true);
        bottomStatues.put(ivRP3, true);
        // Runs on every start, not once, so returning to the screen reloads the count and restarts
        // the countdown.
        getMarketSquare();
    }


    /**
     * Shows a loading dialog and requests the square; both onCompleted and onError dismiss it. A
     * response whose code is not 200, or which has no data, leaves the icons, text and timer as
     * they were.
     */
    private void getMarketSquare() {
        LoadDialog.show(getActivity());
        HttpMethods.getInstance().getMarketSquare(new Subscriber<GetMarketSquareResponse>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getActivity());
                showMsg("获取数据失败，请稍后再试");
            }

            @Override
            public void onNext(GetMarketSquareResponse getMarketSquareResponse) {
                final GetMarketSquareResponse.DataBean dataBean = getMarketSquareResponse.getData();
                if (getMarketSquareResponse.getCode() == 200) {
                    if (dataBean != null) {
                        // The ttl is treated as epoch seconds, so it is scaled to milliseconds
                        // before subtracting the current time. For example, a ttl 90 seconds ahead
                        // gives about 90000 ms, which is about 90 ticks at one second each.
                        TOTAL_TIME = dataBean.getTtl() * 1000L - System.currentTimeMillis();
                        // 先停掉上一次的倒计时，避免多个计时器同时运行
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Ticks every ONECE_TIME (1000 ms); each tick rewrites the tip from the
                        // captured dataBean's count and the time left.
                        countDownTimer = new CountDownTimer(TOTAL_TIME, ONECE_TIME) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                tvTips.setText(convertSecToTimeString(dataBean.getNum(), millisUntilFinished));
                            }

                            @Override
                            public void onFinish() {
                                // Requests the square again when the countdown ends; the new
                                // response builds and starts the next timer, which chains the
                                // refreshes.
                                getMarketSquare();
                            }
                        };

                        // A ttl at or before the current time gives zero or a negative duration,
                        // so the timer is not started and no further refresh is chained from here.
                        if (TOTAL_TIME > 0) {
                            countDownTimer.cancel();
                            countDownTimer.start();
                        }
                        // Stored for the add-packet button, which hands it to the send page.
                        groupId = dataBean.getGroup_id();
                        updateStatus(dataBean.getNum());
                    }

                }
            }

        });
    }

    /**
     * Lights the first num icons from left to right and dims the rest; a num outside 0 to 3 leaves
     * all three icons unchanged. The bottomStatues flags are not touched here.
     */
    private void updateStatus(int num) {
        // num 为可抢次数，对应点亮的红包个数
        if (0 == num) {
            ivRP1.setImageResource(R.drawable.red_pck_small_disable);
            ivRP2.setImageResource(R.drawable.red_pck_small_disable);
            ivRP3.setImageResource(R.drawable.red_pck_small_disable);

        } else if (1 == num) {
            ivRP1.setImageResource(R.drawable.red_pck_small);
            ivRP2.setImageResource(R.drawable.red_pck_small_disable);
            ivRP3.setImageResource(R.drawable.red_pck_small_disable);

        } else if (2 == num) {
            ivRP1.setImageResource(R.drawable.red_pck_small);
            ivRP2.setImageResource(R.drawable.red_pck_small);
            ivRP3.setImageResource(R.drawable.red_pck_small_disable);

        } else if (3 == num) {
            ivRP1.setImageResource(R.drawable.red_pck_small);
            ivRP2.setImageResource(R.drawable.red_pck_small);
            ivRP3.setImageResource(R.drawable.red_pck_small);

        }

    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds. For example, 3725000 ms is 3725
     * s, which gives hours 1, minutes 2 and seconds 5, shown as "01:02:05后+1次". When num is 3, the
     * fixed full-count text is returned instead.
     */
    public static String convertSecToTimeString(int num, long mss) {
        long hours = (mss / 1000) / (60 * 60);
        long minutes = ((mss / 1000) % (60 * 60)) / 60;
        long seconds = ((mss / 1000) % (60 * 60)) % 60;
        if (num == 3) {
            return "可抢3次";
        }
        return String.format(Locale.getDefault(), "%02d:%02d:%02d后+1次", hours, minutes, seconds);
    }


    private void initView() {
        // getView() is only non-null after onCreateView, which is why this runs from
        // onActivityCreated.
        rlreadpkg = (AutoPollRecyclerView) getView().findViewById(R.id.rl_read_pkg);
        ivRP1 = (ImageView) getView().findViewById(R.id.rp1);
        ivRP2 = (ImageView) getView().findViewById(R.id.rp2);
        ivRP3 = (ImageView) getView().findViewById(R.id.rp3);
        addRedPacket = (AppCompatImageView) getView().findViewById(R.id.btn_add);
        tvTips = (TextView) getView().findViewById(R.id.tv_rp_tips);
    }

    /**
     * Availability flag per bottom icon, keyed by the three icon views; onStart must fill it
     * before the status methods unbox values from it.
     */
    HashMap<ImageView, Boolean> bottomStatues = new HashMap<>();

    private void setData() {
        // Must run after initView, because it configures rlreadpkg.
        ItemOffsets = DensityUtil.dip2px(getActivity(), 120);
        List<String> datas = new ArrayList<>();
        // Fifteen label strings, "0" to "14", fill the grid with tiles.
        for (int i = 0; i < 15; i++) {
            datas.add("" + i);
        }
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Two vertical columns laid out in reverse, so items are placed starting from the bottom.
        staggeredGridLayoutManager.setReverseLayout(true);
        rlreadpkg.setLayoutManager(staggeredGridLayoutManager);
        rlreadpkg.addItemDecoration(new RedPacketItemDecoration(ItemOffsets));
        autoPollAdapter = new AutoPollAdapter(getContext(), datas, 1);
        rlreadpkg.setAdapter(autoPollAdapter);
        // Starts the automatic scrolling once the adapter is attached.
        rlreadpkg.start();
    }

    private void attachListener() {
        //开抢现金红包
        autoPollAdapter.setOnItemClickListerer(new AutoPollAdapter.onItemClickListerer() {
            @Override
            public void onItemClick(int position) {
                // Gated only by the local icon flags; the server can still refuse the grab, which
                // is handled in getOneShopRedPck.
                if (canRobRedPacket()) {
                    getOneShopRedPck();
                } else {
                    showMsg("您已经抢过红包了，请稍后再试把！");
                }
            }
        });

        addRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到发广场红包页面
                Bundle bundle = new Bundle();
                // groupId may still be null here if the square has not loaded.
                bundle.putString("groupId", groupId);
                ToolbarContentActivity.push(CashRedPacketFragment.this, "发广场红包", SquareRedPacketFragment.class.getName(), bundle);
            }
        });
    }

    /**
     * Sender details of the last packet grabbed, filled from a successful receive response.
     */
    private String currentGroupId;
    private String currentGroupname;
    private String currentGroupImg;

    private void getOneShopRedPck() {
        LoadDialog.show(getActivity());
        // Timestamp in whole seconds, as a string; the same value is sent with the request and
        // used in the signature.
        String time = "" + System.currentTimeMillis() / 1000;
        String hashStr = time + "YOUR_SIGN_SALT";
        // The signature is the MD5 of the timestamp followed by a fixed suffix, so it changes
        // every second.
        final String sign = MD5.encrypt(hashStr, true);

        HttpMethods.getInstance().receiveMarketIndex(sign, time, new Subscriber<ReceiveMarketIndexResponse>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getActivity());
                showMsg("暂无可领取红包");
            }

            @Override
            public void onNext(ReceiveMarketIndexResponse receiveMarketIndexResponse) {
                ReceiveMarketIndexResponse.DataBean dataBean = receiveMarketIndexResponse.getData();
                if (receiveMarketIndexResponse.getCode() == 200 && dataBean != null) {
                    currentGroupId = dataBean.getGroup_id();
                    currentGroupname = dataBean.getSend_user_name();
                    currentGroupImg = dataBean.getSend_user_portrait_uri();
                    RedPacketOpenDialog redPacketOpenDialog = RedPacketOpenDialog.newInstance(new RedDialogEntity(dataBean.getSend_user_portrait_uri(),
                            dataBean.getSend_user_name(), dataBean.getRemark(), dataBean.getRed_packet_id() + "", "group_red_pck", dataBean.getGroup_id(),
                            true, (dataBean.getStatus())));
                    redPacketOpenDialog.show(getActivity().getSupportFragmentManager(), "show_redPacket");
                    // Refetches the square so the count icons and the countdown reflect the grab
                    // just made.
                    getMarketSquare();

                } else if (receiveMarketIndexResponse.getCode() == 2000004) {
                    LoadDialog.dismiss(getActivity());
                    NToast.shortToast(getActivity(), "您今日的红包领取机会已用完，明天再来领取吧！");
                } else {
                    LoadDialog.dismiss(getActivity());
                    NToast.shortToast(getActivity(), receiveMarketIndexResponse.getMessage());
                }
            }
        });
    }

    /**
     * Runs request code 3 through AsyncTaskManager, loading one shop group in the background
     * through the hosting BaseActivity's action. On code 200 it starts the countdown at most once,
     * guarded by isCountDowning, and then dims one bottom icon.
     */
    private void getOneGroup() {

        LoadDialog.show(getActivity());

        AsyncTaskManager.getInstance(getActivity()).request(3, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return ((BaseActivity) getActivity()).getAction().getOneShopGroup();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getActivity());
                if (result != null) {
                    GetOneShopGroupResponse oneShopGroupResponse = (GetOneShopGroupResponse) result;
                    if (oneShopGroupResponse == null) {
                        return;
                    }
                    if (oneShopGroupResponse.getCode() == 200) {
                        if (!isCountDowning) {
                            countDownTimer.start();
                            isCountDowning = true;
                        }
                        updateBottomRedPacketStatues();
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getActivity());
            }
        });
    }

    ///判断是否可以领取红包，三个固定红包中任一可用即可
    private boolean canRobRedPacket() {
        // Returns true as soon as any flag is true; an empty map returns false.
        for (ImageView imageView : bottomStatues.keySet()) {
            if (bottomStatues.get(imageView)) {
                return true;
            }
        }
        return false;
    }

    ///根据状态更新ui红包
    private void updateBottomRedPacketStatues() {
        // Dims from the right: icon 3 first, then 2, then 1, one per call. When all flags are
        // already false, nothing changes.
        if (bottomStatues.get(ivRP3)) {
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

    ///根据状态恢复ui红包
    private void resumeBottomRedPacketStatues() {
        // Re-enables icon 2 when both 2 and 3 are off; otherwise it re-enables icon 1 if that is
        // off. For example, the flags (on, off, off) become (on, on, off). Icon 3 is never
        // restored by this method.
        if (!bottomStatues.get(ivRP3) && !bottomStatues.get(ivRP2)) {
            ivRP2.setImageResource(R.drawable.red_pck_small);
            bottomStatues.put(ivRP2, true);
        } else if (!bottomStatues.get(ivRP1)) {
            ivRP1.setImageResource(R.drawable.red_pck_small);
            bottomStatues.put(ivRP1, true);
        }
    }


    /**
     * Countdown tick interval of one second.
     */
    private long ONECE_TIME = 1 * 1000;
    private long TOTAL_TIME;
    /**
     * Set only in getOneGroup, so the timer start there runs once.
     */
    private boolean isCountDowning = false;
    private CountDownTimer countDownTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from firing after the fragment is gone, which would otherwise
        // request the square again. Nulling the field lets a later null check skip it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Stops the auto-scroll started in setData.
        rlreadpkg.stop();
    }
}
