/*
 * Shows a result screen after a poster is submitted, received or bought. Each of the three static
 * entry points builds a SubmitModel with an icon, label, info text, button caption and type
 * constant, then pushes this fragment with it under "data". onCreate reads the model back and
 * posts FinishActivityEvent, and initView fills the views or hides them when no model arrived. The
 * button branches on the model type: it opens the created poster's detail, the received target
 * (user profile, group detail, or an event back to the union screen), or the poster union screen,
 * then closes this screen.
 */
package com.valvatro.second.secondui.frag.ad.union;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.base.ContentActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.FinishActivityEvent;
import com.valvatro.second.secondui.bean.GetPosterSuccessEvent;
import com.valvatro.second.secondui.bean.poster.SubmitModel;
import com.valvatro.second.secondui.frag.ad.mine.MyPosterSpaceInfoFragment;
import com.valvatro.second.ui.activity.GroupDetailActivity;
import com.valvatro.second.ui.activity.UserDetailActivity;

import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

public class PosterStatusFragment extends ChenjieFragment implements View.OnClickListener {
    /**
     * These type values are stored in SubmitModel and switched on in onClick.
     */
    private static final int SUBMIT = 0;//提交
    private static final int RECEIVE = 1;//领取
    private static final int BUY = 2;//购买
    private SubmitModel model;

    /**
     * The poster id is kept so the button can open that poster's detail in
     * MyPosterSpaceInfoFragment.
     */
    public static void submit(Fragment fragment, String posterId) {
        SubmitModel model = new SubmitModel(R.drawable.icon_examine, "审核中", "您的广告已提交成功，我们将在1-2个工作日审核完毕，请您耐心等待", "查看详情", SUBMIT);
        model.setPosterId(posterId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", model);
        ToolbarContentActivity.push(fragment, "提交成功", PosterStatusFragment.class.getName(), bundle);
    }

    /**
     * tabName picks the destination in onClick; targetId is read only for the two group tabs.
     */
    public static void receive(Fragment fragment, String tabName, String targetId) {
        SubmitModel model = new SubmitModel(R.drawable.ic_pay_success, "领取成功", "", "去看看", RECEIVE);
        model.setTargetId(targetId);
        model.setTabName(tabName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", model);
        ToolbarContentActivity.push(fragment, "领取成功", PosterStatusFragment.class.getName(), bundle);
    }

    /**
     * No id is needed, because the button only opens PosterUnionFragment.
     */
    public static void buy(Fragment fragment) {
        SubmitModel model = new SubmitModel(R.drawable.ic_pay_success, "购买成功", "", "去领取广告", BUY);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", model);
        ToolbarContentActivity.push(fragment, "购买成功", PosterStatusFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // model stays null when there are no arguments or no "data" key; initView and onClick
            // both check for that.
            model = (SubmitModel) bundle.getSerializable("data");
        }
        // This is posted on every creation, including recreation, whatever the model type.
        EventBus.getDefault().post(new FinishActivityEvent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_advertisement_submit;
    }

    @Override
    protected void initView(View v) {
        if (model != null) {
            // Without a model the whole view is hidden rather than shown empty.
            v.setVisibility(View.VISIBLE);
            ((AppCompatImageView) find(v, R.id.image)).setImageResource(model.getIcon());
            ((AppCompatTextView) find(v, R.id.label)).setText(model.getLabel());
            ((AppCompatTextView) find(v, R.id.info)).setText(model.getInfo());
            AppCompatButton submit = (AppCompatButton) find(v, R.id.submit);
            submit.setText(model.getButton());
            submit.setOnClickListener(this);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing when no model arrived.
        if (model == null) return;
        switch (model.getType()) {
            case SUBMIT:
                Bundle bundle = MyPosterSpaceInfoFragment.getArguments(model.getPosterId(), MyPosterSpaceInfoFragment.MY_CREATE_POSTER_INFO);
                ToolbarContentActivity.push(this, "广告详情", MyPosterSpaceInfoFragment.class.getName(), bundle);
                finishForResult();
                break;
            case RECEIVE:
                Intent intent = null;
                // A switch on a String calls hashCode, so a null tab name throws
                // NullPointerException here.
                switch (model.getTabName()) {
                    case "个人资料":
                        intent = new Intent(getContext(), UserDetailActivity.class);
                        // Builds a Friend for the logged-in user from the "config" preferences,
                        // with each missing key read as an empty string.
                        SharedPreferences SP = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                        String user_id = SP.getString("userid", "");
                        String name = SP.getString("loginnickname", "");
                        String portraitUrl = SP.getString("loginPortrait", "");
                        Friend friendInfo = new Friend(user_id, name, Uri.parse(portraitUrl));
                        intent.putExtra("type", 1);
                        intent.putExtra("friend", friendInfo);
                        break;
                    case "店铺群":
                    case "普通群":
                        intent = new Intent(getContext(), GroupDetailActivity.class);
                        intent.putExtra("conversationType", Conversation.ConversationType.GROUP);
                        intent.putExtra("TargetId", model.getTargetId());
                        break;
                    // No intent is built here. The posted event is received by
                    // PosterUnionFragment, which closes itself, and then this screen closes too.
                    case "好友圈":
                        EventBus.getDefault().post(new GetPosterSuccessEvent());
                        finish();
                        break;
                }
                // A tab name that matches no case leaves intent null, so nothing starts and this
                // screen stays open.
                if (intent != null) {
                    startActivity(intent);
                    finish();
                }
                break;
            case BUY:
                // The union screen is opened with no arguments, so it starts with its default sort
                // and category.
                ContentActivity.push(this, PosterUnionFragment.class.getName(), null);
                finishForResult();
                break;
        }
    }
}
