/*
 * Shows the details of one poster ad, either one the user placed or one the user obtained, as a
 * list of typed rows. The fragment's arguments, built by getArguments, set infoType in onCreate,
 * and infoType then chooses the loading call, the rows, the layouts and the header text.
 * parsePosterInfo turns a PosterInfo into PosterModel rows, getItemViewLayout picks a layout from
 * each row's type, and convert fills it. Row types here are -1 for the status header, 3 for
 * label/value, 1 for the image, 2 for text with images, 4 for a delete/edit button pair and 0 for
 * a delete-only row. The buttons either delete the poster through an async request or open an
 * editor, and both paths close this screen with finishForResult.
 */
package com.valvatro.second.secondui.frag.ad.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.valvatro.second.R;
import com.valvatro.second.secondui.base.QuickAdapter;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.poster.PosterModel;
import com.valvatro.second.secondui.frag.ad.union.CreateLinkPosterFragment;
import com.valvatro.second.secondui.frag.ad.union.CreatePicturePosterFragment;
import com.valvatro.second.secondui.frag.ad.union.PosterInfoFragment;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;

import io.rong.imkit.utilities.PromptPopupDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyPosterSpaceInfoFragment extends PosterInfoFragment {

    /**
     * Obtained-poster view: loads through getObtainPosterInfo and shows earnings rather than
     * spend.
     */
    public static final int MY_POSITION_POSTER_INFO = 1;//我的领取

    public static final int MY_CREATE_POSTER_INFO = 2;//我的投放

    /**
     * Record view; every branch in this class treats it exactly like MY_POSITION_POSTER_INFO.
     */
    public static final int MY_RECORD_POSTER_INFO = 3;

    /**
     * Stays MY_CREATE_POSTER_INFO only when there are no arguments; with arguments but no "type"
     * key, Bundle.getInt yields 0, which matches no constant and so also takes the created-poster
     * branches.
     */
    private int infoType = MY_CREATE_POSTER_INFO;

    /**
     * The keys "type" and "posterId" must match what onCreate and the base class read back.
     */
    public static Bundle getArguments(String posterId, int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("posterId", posterId);
        return args;
    }

    @Override
    protected HttpResponse<List<PosterInfo>> getPosterInfo() throws HttpException {
        // Obtained and record views load from a different endpoint; the created view keeps the
        // base loading.
        if (infoType == MY_POSITION_POSTER_INFO || infoType == MY_RECORD_POSTER_INFO) {
            return new SealAction(getContext()).getObtainPosterInfo(posterId);
        } else {
            return super.getPosterInfo();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            infoType = arguments.getInt("type");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected int getItemViewLayout(int position) {
        PosterModel posterModel = dataSource.get(position);
        // Only the status header's layout depends on the poster's status, and only in the created
        // view.
        if (posterModel.getType() == -1) {//广告状态
            if (infoType == MY_POSITION_POSTER_INFO || infoType == MY_RECORD_POSTER_INFO) {
                return R.layout.rv_poster_space_info_normal_header;//领取详情
            }
            switch (posterModel.getInfo().getStatus()) {
                case 1://审核中
                    return R.layout.rv_poster_space_info_examine_header;
                case 2://审核失败
                    return R.layout.rv_poster_space_info_examine_failure_header;
                case 3://已投放
                    return R.layout.rv_poster_space_info_putting_header;
                case 4://无效
                    return R.layout.rv_poster_space_info_invalid_header;
                default:
                    return R.layout.rv_poster_space_info_normal_header;//兜底的
            }
        } else if (posterModel.getType() == 4) {
            return R.layout.simple_item_button_2;//删除、投放广告编辑
        }
        return super.getItemViewLayout(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(@NonNull QuickAdapter.QuickViewHolder helper, @NonNull PosterModel posterModel) {
        if (posterModel.getType() == -1) {              //广告状态
            PosterInfo posterInfo = posterModel.getInfo();
            if (infoType == MY_POSITION_POSTER_INFO || infoType == MY_RECORD_POSTER_INFO) {
                // Obtained view: the header shows the user's own click count and earnings instead
                // of the ad's progress.
                helper.setText(R.id.text1, String.format(Locale.getDefault(), "%d 次", posterInfo.getClickEarnings()))
                        .setText(R.id.text2, String.format(Locale.getDefault(), "%s 秒豆", posterInfo.getGoldEarnings()));
            } else {
                // Created view: spend so far versus the full budget, both as bid times clicks; a
                // bid of 0.5 with 4 of 10 clicks shows "2.0/5.0 元".
                helper.setText(R.id.text1, String.format(Locale.getDefault(), "%d/%d 次",
                        posterInfo.getClicks(), posterInfo.getTotalClicks()))
                        .setText(R.id.text2, String.format(Locale.getDefault(), "%s/%s 元",
                                String.valueOf(posterInfo.getBid() * posterInfo.getClicks()),
                                String.valueOf(posterInfo.getBid() * posterInfo.getTotalClicks())));
            }
        } else if (posterModel.getType() == 4) {
            helper.setText(R.id.button1, posterModel.getKey())
                    .setText(R.id.button2, posterModel.getValue());
            // Greys the delete button of the delete/edit pair.
            AppCompatButton appCompatButton1 = (AppCompatButton) helper.getView(R.id.button1);
            if (appCompatButton1 != null) {
                appCompatButton1.setBackgroundColor(0xff888888);
            }
        } else {
            super.convert(helper, posterModel);
        }
        // Runs for every row whose layout has button1, including those filled by super.convert,
        // but the listener only acts on type 0 and type 4 rows. Both row types get their
        // PosterInfo through setInfo in parsePosterInfo, which getInfo().getId() depends on.
        AppCompatButton appCompatButton1 = (AppCompatButton) helper.getView(R.id.button1);
        if (appCompatButton1 != null) {     //删除
            appCompatButton1.setOnClickListener(v -> {
                if (posterModel.getType() == 0 || posterModel.getType() == 4) {
                    PromptPopupDialog.newInstance(getContext(), "确定要删除这条广告吗?")
                            .setLayoutRes(R.layout.rc_dialog_popup_prompt)
                            .setPromptButtonClickedListener(() -> delete(posterModel.getInfo().getId())).show();
                }
            });
        }
        AppCompatButton appCompatButton2 = (AppCompatButton) helper.getView(R.id.button2);
        // Only the type 4 pair has an edit action; button2 on other rows gets no listener here.
        if (appCompatButton2 != null && posterModel.getType() == 4) {
            appCompatButton2.setOnClickListener(v -> edit(posterModel.getInfo()));
        }
    }

    /**
     * Left empty so the base class's item click does nothing on this screen.
     */
    @Override
    public void onItemClick(@NonNull QuickAdapter adapter, @NonNull View view, int position) {
        //按住广告内容，没有功能，不使用基类的点事件
    }

    private void delete(final String id) {
        // Uses request code 1. A 200 response closes the screen with a result. Any other code
        // shows the server's message. A null result does nothing, and a failed request shows a
        // generic error.
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(getContext()).deletePoster(id);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    HttpResponse<Object> response = (HttpResponse) result;
                    if (response.getCode() == 200) {
                        finishForResult();
                    } else {
                        NToast.shortToast(getContext(), response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(getContext(), "请求出错");
            }
        });
    }

    private void edit(PosterInfo info) {
        Bundle arguments = new Bundle();
        // The editor receives the whole poster as JSON under "data". Type 2 posters open the link
        // editor and all other types open the picture editor.
        arguments.putString("data", JSON.toJSONString(info));
        if (info.getType() == 2) {
            ToolbarContentActivity.push(this, "链接广告", CreateLinkPosterFragment.class.getName(), arguments);
        } else {
            ToolbarContentActivity.push(this, "图文广告", CreatePicturePosterFragment.class.getName(), arguments);
        }
        // Closes this screen right after pushing the editor, so the details are not left behind
        // it.
        finishForResult();
    }

    /**
     * Maps obtain-position codes "1" to "4" to labels and returns an empty string for any other
     * code; a null type throws NullPointerException from the string switch.
     */
    private String getPositionLabelByType(String type) {
        switch (type) {
            case "1":
                return "个人资料";
            case"2":
                return "朋友圈";
            case"3":
                return "普通群";
            case "4":
                return "商家群";
        }
        return "";
    }

    @Override
    protected List<PosterModel> parsePosterInfo(PosterInfo posterInfo) {
        // Row order is fixed: status header, titles and category, the price and time rows for the
        // view type, the content rows, then an optional button row. An empty list comes back for a
        // null poster.
        List<PosterModel> rs = new ArrayList<>();
        if (posterInfo != null) {
            //1.广告状态
            rs.add(new PosterModel(-1, "", posterInfo));
            //2.广告主题
            rs.add(new PosterModel(3, "主标题", posterInfo.getThemeTitle()));
            // The subtitle row is added only when there is a subtitle.
            if (!TextUtils.isEmpty(posterInfo.getViceTitle())) {
                rs.add(new PosterModel(3, "副标题", posterInfo.getViceTitle()));
            }
            rs.add(new PosterModel(3, "类型", posterInfo.getCategory()));

            if (infoType == MY_POSITION_POSTER_INFO || infoType == MY_RECORD_POSTER_INFO) {
                String message = String.format(Locale.getDefault(), "领：%s秒豆/次\n点：%s秒豆/次",
                        posterInfo.getGetGold(), posterInfo.getClickGold());
                rs.add(new PosterModel(3, "广告出价", getMessage(message)));
                rs.add(new PosterModel(3, "点击次数", getMessage(String.format(Locale.getDefault(), "%d/%d次",
                        posterInfo.getClicks(), posterInfo.getTotalClicks()), "#00A6FF")));
                rs.add(new PosterModel(3, "领取位置", getPositionLabelByType(posterInfo.getObtainType())));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Times are stored in seconds and multiplied by 1000 for Date's milliseconds.
                rs.add(new PosterModel(3, "领取时间", sdf.format(new Date(posterInfo.getObtainTime() * 1000L))));
            } else {
                rs.add(new PosterModel(3, "广告出价", getMessage(String.format(Locale.getDefault(), "%.2f元/次",
                        posterInfo.getBid()), "#00A6FF")));
                rs.add(new PosterModel(3, "点击次数", getMessage(String.format(Locale.getDefault(), "%d次",
                        posterInfo.getTotalClicks()), "#00A6FF")));
                rs.add(new PosterModel(3, "总额", String.format(Locale.getDefault(), "%s%.2f",
                        MyUtils.getRMBSignal(), posterInfo.getBid() * posterInfo.getTotalClicks())));
                // Deduction is the full price minus what was actually paid. A bid of 0.5 over 100
                // clicks totals 50.00, and a payment of 45.00 gives a deduction row of 5.00.
                // Paying the full amount or more adds no deduction row.
                double deduction = posterInfo.getBid() * posterInfo.getTotalClicks() - posterInfo.getMoney();
                if (deduction > 0) {
                    rs.add(new PosterModel(3, "积分抵扣", String.format(Locale.getDefault(), "%s%.2f", MyUtils.getRMBSignal(), deduction)));
                }
                rs.add(new PosterModel(3, "实付金额", String.format(Locale.getDefault(), "%s%.2f", MyUtils.getRMBSignal(), posterInfo.getMoney())));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                rs.add(new PosterModel(3, "下单时间", sdf.format(new Date(posterInfo.getCreateTime() * 1000L))));
                // A start time of 0 means the ad has not been placed yet, so no placement-time row
                // is added.
                if (posterInfo.getStartTime() != 0) {
                    rs.add(new PosterModel(3, "投放时间", sdf.format(new Date(posterInfo.getStartTime() * 1000L))));
                }
            }
            //4.广告内容
            rs.add(new PosterModel(1, "广告图片", posterInfo.getThemeImg()));
            // Type 1 posters show text with images; every other type shows its link instead.
            if (posterInfo.getType() == 1) {
                List<String> imgList = posterInfo.getSenseImg();
                rs.add(new PosterModel(2, "广告内容", posterInfo.getFont(), imgList));
            } else {
                rs.add(new PosterModel(3, "广告链接", posterInfo.getUrl()));
            }

            //5.底部文本按钮
            if (posterInfo.getStatus() == 2) {
                PosterModel model = new PosterModel(4, "删除", "再次编辑");
                model.setInfo(posterInfo);
                rs.add(model);
            } else if (posterInfo.getStatus() == 4) {
                PosterModel model = new PosterModel(0, "删除", String.valueOf(posterInfo.getId()));
                model.setInfo(posterInfo);
                rs.add(model);
            }
        }
        return rs;
    }

    /**
     * Colors the whole message. Color.parseColor throws IllegalArgumentException for a color
     * string it cannot parse.
     */
    private SpannableString getMessage(String message, String color) {
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
        SpannableString msp = new SpannableString(message);
        msp.setSpan(span, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }
}
