/*
 * Shows the details of one red packet. onCreate reads the packet id, a group id and a flag from
 * the Intent. initView builds a list whose header holds the sender, remark and amount views, and
 * getRedPckInfo fetches the packet and passes its data to setRedPckInfoView. That method fills the
 * header per packet type and refills datas, the list the adapter shares, with claim records. It
 * also sets redpckType and pay_type, which the adapter reads when rows bind to pick the best-luck
 * badge and the unit.
 */
package com.valvatro.second.secondui.redpck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.secondui.activity.my.wallet.MyWalletActivity;
import com.valvatro.second.secondui.bean.response.GetRedPckInfoResponse1;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.utils.StatusBarUtil;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;

/**
 * 抢 或者 查看红包详情
 */
public class RedPacketRobDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These header views belong to the inflated list header, not the activity layout, so initView
     * finds them through headerView.
     */
    TextView head_tv_red_commend;
    TextView head_tv_red_price;
    TextView head_tv_rob_tips;
    TextView head_tv_unit;
    TextView head_tv_tips;
    ImageView head_iv_shop;
    View ll_price;
    View head_line;
    TextView head_tv_shop_name;

    private TextView txt_right;
    private TextView tv_close;
    private TextView tv_tip_bottom;
    private RecyclerView rl_rob_list;
    /**
     * Claim records backing MyAdapter. The list is cleared and refilled in place so the adapter
     * keeps the same list reference.
     */
    private List<GetRedPckInfoResponse1.DataBean.DetailsBean> datas = new ArrayList<>();
    private MyAdapter myAdapter;
    private String red_packet_id;
    /**
     * Defaults to showing the record link when the Intent carries no "isShowRight" extra.
     */
    private boolean isShowRight = true;
    private String mark_group_id;
    private int redpckType;
    private int pay_type;
    /**
     * Row time format, month-day hour:minute, used by MyAdapter.convert.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFF35543"));
        setTitleHide();
        setContentView(R.layout.activity_red_packet_rob_detail);
        Intent intent1 = getIntent();
        // Without this id nothing is fetched, and the header keeps its layout defaults.
        red_packet_id = intent1.getStringExtra("im_red_pck_id");
        mark_group_id = intent1.getStringExtra("to_im_id");
        isShowRight = intent1.getBooleanExtra("isShowRight", true);
        // initView must run after isShowRight is read, because it sets txt_right's visibility from
        // that field.
        initView();
        attachListener();
        if (!TextUtils.isEmpty(red_packet_id)) {
            getRedPckInfo();
        }
    }

    /**
     * Shows the loading dialog, requests the packet by red_packet_id and renders the result. The
     * dialog closes on completion or on error. A response whose code is not 200 is dropped without
     * any message.
     */
    private void getRedPckInfo() {
        LoadDialog.show(RedPacketRobDetailActivity.this);
        HttpMethods.getInstance().getRedPckInfo1(red_packet_id, new Subscriber<GetRedPckInfoResponse1>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(RedPacketRobDetailActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(RedPacketRobDetailActivity.this);
                Toast.makeText(RedPacketRobDetailActivity.this, "获取红包信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(GetRedPckInfoResponse1 getRedPckInfoResponse1) {
                if (getRedPckInfoResponse1.getCode() == 200) {
                    setRedPckInfoView(getRedPckInfoResponse1.getData());
                }
            }
        });
    }

    /**
     * Builds a String from a code point. For example, 0x1F600 lies above 0xFFFF, so it becomes two
     * chars, a surrogate pair.
     */
    private String getEmojiStringByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Replaces each bracketed token with an image span. The text between the brackets is looked up
     * as a field name in R.mipmap by reflection, so "[abc]" shows the drawable R.mipmap.abc. If no
     * such field exists, the exception is caught and that token stays as plain text.
     */
    public void changeStrWithEmoji(String str, TextView textViewEmojiPlusString) {
        //正规表达式,匹配表情
        String regex = "\\[[^\\[\\]]*\\]";// 匹配[]里不包含[或]的文本
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        SpannableString ss = new SpannableString(str);
        while (m.find()) {
            String tempText = m.group();
            int start = m.start();
            int end = m.end();
            try {
                Field field = R.mipmap.class.getDeclaredField(tempText.substring(1, tempText.length() - 1));
                int resourceId = field.getInt(null);
                Drawable drawable = getResources().getDrawable(resourceId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable);
                // The span covers the brackets as well, so the whole token is drawn as the image.
                ss.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        textViewEmojiPlusString.setText(ss);
    }

    /**
     * Fills the header and list from the packet data. A null argument leaves the screen untouched.
     */
    private void setRedPckInfoView(GetRedPckInfoResponse1.DataBean getRedPckInfoResponse) {
        if (getRedPckInfoResponse != null) {
            ImageLoaderManager.getInstance().displayImage(getRedPckInfoResponse.getSend_user_portrait_uri(), head_iv_shop, RequestOptions.bitmapTransform(new CircleCrop()));
            head_tv_shop_name.setText(getRedPckInfoResponse.getSend_user_name() + "的红包");
            String s = getRedPckInfoResponse.getRemark();
            // An empty remark falls back to the default greeting. Otherwise, bracketed tokens in
            // the remark may render as images.
            if (TextUtils.isEmpty(getRedPckInfoResponse.getRemark())) {
                head_tv_red_commend.setText("恭喜发财，大吉大利");
            } else {
                changeStrWithEmoji(s, head_tv_red_commend);
            }
            redpckType = getRedPckInfoResponse.getPacket_type();
            pay_type = getRedPckInfoResponse.getPay_type();
            String unit;
            // Pay type 1 is shown in MYC and every other value in 元. The same unit is appended to
            // each amount text below.
            if (getRedPckInfoResponse.getPay_type() == 1) {
                unit = "MYC";
            } else {
                unit = "元";
            }
            head_tv_unit.setText(unit);
            switch (redpckType) {
                case 2://拼手气
                case 3:
                    // Status 3 adds the expired text and shows the bottom tip. Example: 3 records,
                    // total_num 5, total_money "10.00", balance "4.00" and unit 元 give
                    // 已领取3/5，共10.00/4.00元.
                    if (getRedPckInfoResponse.getStatus() == 3) {
                        head_tv_tips.setVisibility(View.VISIBLE);
                        head_tv_rob_tips.setText(String.format("该红包已过期,已领取%s/%s，共%s/%s" + unit, getRedPckInfoResponse.getDetails().size(), getRedPckInfoResponse.getTotal_num(), getRedPckInfoResponse.getTotal_money(), getRedPckInfoResponse.getBalance()));
                        tv_tip_bottom.setVisibility(View.VISIBLE);
                    } else {
                        head_tv_tips.setVisibility(View.VISIBLE);
                        head_tv_rob_tips.setText(String.format("已领取%s/%s，共%s/%s" + unit, getRedPckInfoResponse.getDetails().size(), getRedPckInfoResponse.getTotal_num(), getRedPckInfoResponse.getTotal_money(), getRedPckInfoResponse.getBalance()));
                    }
                    // receive_money must parse as a number. A value of 0 or less hides the amount
                    // row and the wallet link, leaving only the tally and the list.
                    if (Double.valueOf(getRedPckInfoResponse.getReceive_money()) > 0) {
                        head_tv_red_price.setText(getRedPckInfoResponse.getReceive_money());
                    } else {
                        ll_price.setVisibility(View.GONE);
                        head_tv_tips.setVisibility(View.GONE);
                    }
                    datas.clear();
                    datas.addAll(getRedPckInfoResponse.getDetails());
                    myAdapter.notifyDataSetChanged();
                    break;
                case 1://普通红包
                    // In this branch the current user is the sender, so the amount and the wallet
                    // link are hidden. If total_money equals balance as strings, the waiting or
                    // expired text is shown with no list. Otherwise the claim list is shown.
                    if (isSend(getRedPckInfoResponse.getSend_im_id())) {
                        head_tv_tips.setVisibility(View.GONE);
                        ll_price.setVisibility(View.GONE);
                        if (getRedPckInfoResponse.getTotal_money().equals(getRedPckInfoResponse.getBalance())) {
                            if (getRedPckInfoResponse.getStatus() == 3) {
                                head_tv_rob_tips.setText(String.format("该红包已过期,一个红包共%s" + unit, getRedPckInfoResponse.getTotal_money()));
                                tv_tip_bottom.setVisibility(View.VISIBLE);
                            } else {
                                head_tv_rob_tips.setText(String.format("红包金额%s" + unit + ",等待对方领取", getRedPckInfoResponse.getTotal_money()));
                            }
                        } else {
                            head_tv_rob_tips.setText(String.format("一个红包共%s" + unit, getRedPckInfoResponse.getTotal_money()));
                            datas.clear();
                            datas.addAll(getRedPckInfoResponse.getDetails());
                            myAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // The receiver's amount is read from the first claim record, so details
                        // must not be empty here.
                        head_line.setVisibility(View.GONE);
                        head_tv_red_price.setText(getRedPckInfoResponse.getDetails().get(0).getMoney());
                    }
                    break;

            }
        }
    }

    /**
     * True only when the id stored under "userid" in the "config" preferences equals the given id,
     * which here is the sender's IM id.
     */
    private boolean isSend(String receiveId) {
        String id;
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        id = sharedPreferences.getString("userid", "");
        return id.equals(receiveId);
    }

    private void initView() {
        tv_close = findViewById(R.id.tv_close);
        txt_right = findViewById(R.id.txt_right);
        tv_tip_bottom = findViewById(R.id.tv_tip_bottom);
        txt_right.setVisibility(isShowRight ? View.VISIBLE : View.GONE);
        // The header is inflated with no parent and attached by addHeaderView below, so it scrolls
        // with the records as the first list item.
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_red_pck_detail, null);
        ll_price = headerView.findViewById(R.id.ll_price);
        head_line = headerView.findViewById(R.id.line);
        head_tv_unit = headerView.findViewById(R.id.tv_unit);
        head_iv_shop = headerView.findViewById(R.id.iv_shop);
        head_tv_shop_name = headerView.findViewById(R.id.tv_shop_name);
        head_tv_red_commend = headerView.findViewById(R.id.tv_red_commend);
        head_tv_red_price = headerView.findViewById(R.id.tv_red_price);
        head_tv_tips = headerView.findViewById(R.id.tv_tips);
        head_tv_rob_tips = headerView.findViewById(R.id.tv_rob_tips);
        rl_rob_list = findViewById(R.id.rl_rob_list);
        rl_rob_list.setLayoutManager(new LinearLayoutManager(this));
        // Tapping the tips text opens the wallet screen.
        head_tv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RedPacketRobDetailActivity.this, MyWalletActivity.class));
            }
        });

        // The adapter shares datas by reference, which is why setRedPckInfoView changes that list
        // in place and then calls notifyDataSetChanged.
        myAdapter = new MyAdapter(datas);
        myAdapter.bindToRecyclerView(rl_rob_list);
        myAdapter.addHeaderView(headerView);
    }

    private void attachListener() {
        tv_close.setOnClickListener(this);
        txt_right.setOnClickListener(this);
    }


    /**
     * Close acts like the back key, so it follows the group handling in onBackPressed. The right
     * text opens the record screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                onBackPressed();
                break;
            case R.id.txt_right:
                startActivity(new Intent(this, MyRedPckRecordActivity.class));
                break;

        }
    }

    /**
     * Binds one claim record per row using item_red_pck_rob. It reads redpckType and pay_type,
     * which setRedPckInfoView assigns before it notifies the adapter.
     */
    class MyAdapter extends BaseQuickAdapter<GetRedPckInfoResponse1.DataBean.DetailsBean, BaseViewHolder> {

        public MyAdapter(@Nullable List<GetRedPckInfoResponse1.DataBean.DetailsBean> data) {
            super(R.layout.item_red_pck_rob, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GetRedPckInfoResponse1.DataBean.DetailsBean item) {
            helper.setText(R.id.tv_price, String.format("%.2f", Math.random() * 5));
            // The best badge shows only for type 2, so type 3 packets never show it even when
            // is_best is 1.
            helper.setVisible(R.id.tv_best, item.getIs_best() == 1 && redpckType == 2);
            ImageLoaderManager.getInstance().displayImage(item.getPortrait_uri(), (ImageView) helper.getView(R.id.iv_head), RequestOptions.bitmapTransform(new RoundedCorners(10)));
            helper.setText(R.id.tv_group_detail_name, item.getNickname())
                    .setText(R.id.tv_time, simpleDateFormat.format(new Date(Long.valueOf(item.getCreated_at()) * 1000))).setText(R.id.tv_price, item.getMoney());
            if (pay_type == 1) {
                helper.setText(R.id.tv_unit, "MYC");
            } else {
                helper.setText(R.id.tv_unit, "元");
            }
        }
    }

    /**
     * With a group id, an unknown group is joined, and this screen finishes only if the join
     * fails. A known group finishes this screen and opens its chat. super.onBackPressed then runs
     * in every case.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(mark_group_id)) {
            SecondGroupEntity idGroupInfo = SecondUserInfoManger.getInstance().getGroupEntityByID(mark_group_id);
            if (idGroupInfo == null) {
                joinGroup(mark_group_id, new JoinGroupResult() {
                    @Override
                    public void onFail() {
                        finish();
                    }
                });
            } else {
                finish();
                RongIM.getInstance().startGroupChat(mContext, idGroupInfo.getGroupId(), idGroupInfo.getName());
            }
        }
        super.onBackPressed();
    }
}
