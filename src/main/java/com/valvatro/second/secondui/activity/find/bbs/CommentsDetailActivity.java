/*
 * Shows one feed post passed in the "bean" intent extra and lets the user like it, comment on it,
 * reply to or copy other comments, report it and delete it. onCreate runs initView, attachListener
 * and getData in that order: views are found first, then listeners are attached, then the views
 * are filled from the deserialized post. The post object (entity) is shared state. The like
 * toggle, comment sending and the EventBus handler all change its counts in place and rewrite the
 * titles of the two tabs, comments at index 0 and likes at index 1. toCommentBean chooses between
 * a plain comment and a reply. EventMsg codes 8, 9 and 14 are posted from here, and code 24 is
 * received.
 */
package com.valvatro.second.secondui.activity.find.bbs;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.activity.my.ReportActivity;
import com.valvatro.second.secondui.adapter.my.MyFragmentPagerAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.CommentsListBean;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.FileAdapterUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.Otin;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.DrawableTextView;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.BottomMenuDialog;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.activity.UserDetailActivity;
import com.valvatro.second.utils.textview.SelectableTextHelper;

import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utilities.PromptPopupDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * The activity is itself the click listener for the header, forwarding, more, praise and comment
 * views, the tab listener that drives the pager, and the item-click listener for the comment list
 * fragment.
 */
public class CommentsDetailActivity extends BaseActivity implements View.OnClickListener, TabLayout.BaseOnTabSelectedListener, BaseQuickAdapter.OnItemClickListener {

    private LinearLayout content_layout;
    private AppCompatImageView poster_image;
    private AppCompatTextView poster_title;
    private AppCompatTextView poster_desc;

    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private RecyclerView rl_photos;
    private DrawableTextView tv_forwarding;
    private DrawableTextView tv_comments;
    private DrawableTextView tv_praise;

    private FrameLayout layout_comments_bottom;
    private FrameLayout layout_praise_bottom;

    /**
     * Read from the intent in getData and null before that; the click and network handlers use it
     * without a null check, so they rely on the "bean" extra having been present.
     */
    private MyFeedListBean.ResultBean entity;
    /**
     * The author's id, copied from entity; openUserDetailActivity only opens a profile when it is
     * non-empty.
     */
    private String userId;

    private String toUserId;
    private String toCommentId;
    private TabLayout tabs;
    private ViewPager vp_view;
    private ImageView iv_more;
    private BottomMenuDialog dialog;
    /**
     * Mirrors whether the current user likes the post; it starts from entity.getIsLike() and is
     * flipped by the praise button.
     */
    private boolean isLike = false;
    private EditText et_bottom;
    private TextView btnSend;
    private LinearLayout input_bottom_layout;
    /**
     * The comment being replied to; null means a new top-level comment, and it is passed as-is to
     * sendComment.
     */
    private CommentsListBean.ResultBean toCommentBean;
    /**
     * drawableLeft is the liked icon (icon_islike) and drawableLeft1 the not-liked icon
     * (ic_praise); both are loaded in getData before the like toggle uses them.
     */
    private Drawable drawableLeft;
    private Drawable drawableLeft1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("详情");
        showBaseLine(0);
        setOpenEventBus(true);
        setContentView(R.layout.activity_commend_detail);
        initView();
        attachListener();
        getData();
    }

    /**
     * Besides finding views, this makes the post text selectable and turns the header's right slot
     * into a black "举报" text that onHeadRightTxtOnClick handles. The tab listener is added here so
     * tapping a tab moves the pager.
     */
    private void initView() {
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        SelectableTextHelper.show(tv_content);
        rl_photos = (RecyclerView) findViewById(R.id.rl_photos);
        tv_forwarding = (DrawableTextView) findViewById(R.id.tv_forwarding_bottom);
        tv_comments = (DrawableTextView) findViewById(R.id.tv_comments_bottom);
        tv_praise = (DrawableTextView) findViewById(R.id.tv_praise_bottom);
        tabs = (TabLayout) findViewById(R.id.tabs);
        vp_view = (ViewPager) findViewById(R.id.vp_view);
        et_bottom = (EditText) findViewById(R.id.et_bottom);
        btnSend = (TextView) findViewById(R.id.btn_send);
        input_bottom_layout = (LinearLayout) findViewById(R.id.input_bottom_layout);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        mBtnRight.setVisibility(View.GONE);
        mHeadRightText.setBackground(null);
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText("举报");
        mHeadRightText.setTextColor(Color.BLACK);
        tabs.addOnTabSelectedListener(this);

        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        poster_image = (AppCompatImageView) findViewById(R.id.poster_image);
        poster_title = (AppCompatTextView) findViewById(R.id.poster_title);
        poster_desc = (AppCompatTextView) findViewById(R.id.poster_desc);

        layout_comments_bottom = (FrameLayout) findViewById(R.id.layout_comments_bottom);
        layout_praise_bottom = (FrameLayout) findViewById(R.id.layout_praise_bottom);
    }

    /**
     * Opens the report screen for the whole post with its id and author id; it does nothing while
     * entity is still null.
     */
    @Override
    public void onHeadRightTxtOnClick(View view) {
        super.onHeadRightTxtOnClick(view);
        if (entity != null) {
            ReportActivity.message(CommentsDetailActivity.this,entity.get_id(),entity.getUser_id());
        }

    }
    private void attachListener() {
        iv_head.setOnClickListener(this);
        tv_forwarding.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        layout_praise_bottom.setOnClickListener(this);
        layout_comments_bottom.setOnClickListener(this);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Handles the keyboard's send action. It returns true, consuming the action, only when the
        // box has text; on empty text it shows a toast and returns false, so the IME's default
        // handling continues.
        et_bottom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    if (!TextUtils.isEmpty(et_bottom.getText().toString())) {


                        Log.i("Comment","Comment= "+et_bottom.getText().toString());
                        if (TextUtils.isEmpty(et_bottom.getText().toString())) {

                            ToastHelper.showToast("请输入评论",CommentsDetailActivity.this);
                        } else {
                            // toCommentBean decides the target: null sends a top-level comment, a
                            // set bean sends a reply to that comment.
                            HttpMethods.getInstance().sendComment(entity.get_id(), et_bottom.getText().toString(),toCommentBean,new Subscriber<BaseBean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastHelper.showToast("请求失败", CommentsDetailActivity.this);
                                }

                                @Override
                                public void onNext(BaseBean bean) {
                                    Log.i("Comment","code= "+bean.code);
                                    // On "200" the panel and keyboard close and EventMsg code 8
                                    // with the post id is broadcast. The local comment count is
                                    // then increased and tab 0 retitled, e.g. 4 becomes "评论5", and
                                    // the box is cleared.
                                    if(bean.code.equals("200")){
                                        hideKeyboard(et_bottom);
                                        input_bottom_layout.setVisibility(View.GONE);

                                        EventBus.getDefault().post(new EventMsg(8,entity.get_id()));
                                        entity.setComment(entity.getComment()+1);
                                        tabs.getTabAt(0).setText("评论"+entity.getComment());
                                        et_bottom.setText("");

                                    }else if ("9004".equals(bean.code)) {
                                        PromptPopupDialog.newInstance(
                                                CommentsDetailActivity.this,
                                                CommentsDetailActivity.this.getString(R.string.you_account_can_not_do_anything_comment)).setLayoutRes(io.rong.imkit.R.layout.rc_dialog_popup_prompt).show();
                                    }
                                }
                            });
                        }

                        return true;
                    } else {
                        ToastHelper.showToast("请输入评论内容",CommentsDetailActivity.this);
                    }
                }
                return false;
            }
        });
    }

    /**
     * The more button depends only on the "isShow" extra. Everything else runs only when a "bean"
     * extra exists; otherwise the views stay empty and entity stays null.
     */
    private void getData() {

        if (getIntent().getBooleanExtra("isShow", false)) {
            iv_more.setVisibility(View.VISIBLE);
        } else {
            iv_more.setVisibility(View.GONE);
        }
        if (getIntent().getSerializableExtra("bean") != null) {
            entity = (MyFeedListBean.ResultBean) getIntent().getSerializableExtra("bean");
            if (entity != null) {
                userId = entity.getUser_id();
            }
            if (entity.getUser() != null && entity.getUser().getPortrait_uri() != null) {
                ImageLoaderManager.getInstance().displayImage(entity.getUser().getPortrait_uri(), iv_head, RequestOptions.bitmapTransform(new RoundedCorners(10)));
            }
            if (entity.getUser() != null && entity.getUser().getNickname() != null) {
                tv_name.setText(entity.getUser().getNickname());
            }
            // The timestamp is in seconds. Multiplying by 1000L makes the product a long, so
            // values above 2,147,483 seconds do not overflow int arithmetic.
            tv_time.setText(DateUtil.getSessionTime(entity.getTimestamp() * 1000L));

            List<BaseFragment> list_fragment = new ArrayList<>();
            List<String> list_Title = new ArrayList<>();

            drawableLeft = getResources().getDrawable(
                    R.drawable.icon_islike);
            drawableLeft1 = getResources().getDrawable(
                    R.drawable.ic_praise);
            // Only 0 and 1 are handled; any other value keeps the layout's icon and leaves isLike
            // false.
            switch (entity.getIsLike()){
                case 0:
                    tv_praise.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft1,null,null,null);
                    isLike = false;
                    break;
                case 1:
                    tv_praise.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft,null,null,null);
                    isLike = true;
                    break;
            }
            // Titles and fragments are added in the same order, so position 0 is the comment list
            // and position 1 the like list; the handlers that retitle tabs by index depend on this
            // order.
            list_Title.add("评论" + " " + entity.getComment());
            RecommendFragment fragment = RecommendFragment.newInstance(entity.get_id());
            // Tapping a comment in this fragment calls back into onItemClick here, which opens the
            // reply, report and copy menu.
            fragment.setOnItemClickListener(this);
            list_fragment.add(fragment);

            list_Title.add("点赞" + " " + entity.getLike());
            list_fragment.add(LikeFragment.newInstance(entity.get_id()));
            for (String title : list_Title) {
                tabs.addTab(tabs.newTab().setText(title));
            }
            MyFragmentPagerAdapter fragPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list_fragment, list_Title);
            vp_view.setAdapter(fragPagerAdapter);
            // Linking the tabs to the pager keeps the selected tab and the visible page in step
            // when the user swipes.
            tabs.setupWithViewPager(vp_view);

            // Item type 0 is an ordinary post with text and photos; any other type shows a poster
            // card whose data is JSON in the content text.
            if (entity.getItemType() == 0) {
                // Each step truncates. On a 1080 px wide screen where dip2px(10) is 30: (1080 -
                // 120) / 3 = 320, times 2 = 640, divided by 3 = 213 px passed to the photo
                // adapter.
                int screenWidth = (Otin.getScreenWH(this, "w") - Otin.dip2px(this,10) * 4) / 3 * 2 / 3;
                FileAdapterUtil.setupAdapter(entity, rl_photos, screenWidth);
                tv_content.setText(entity.getContent().getText());
                tv_content.setVisibility(View.VISIBLE);
                rl_photos.setVisibility(View.VISIBLE);
                content_layout.setVisibility(View.GONE);
            } else {
                tv_content.setVisibility(View.GONE);
                rl_photos.setVisibility(View.GONE);
                content_layout.setVisibility(View.VISIBLE);
                // Parsing yields a PosterInfo whose theme image, title and sub-title fill the
                // card; a null result leaves the card views empty.
                PosterInfo poster = JSON.parseObject(entity.getContent().getText(), PosterInfo.class);
                if (poster != null) {
                    ImageLoaderManager.getInstance().displayImage(poster.getThemeImg(), poster_image);
                    poster_title.setText(poster.getThemeTitle());
                    poster_desc.setText(poster.getViceTitle());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                openUserDetailActivity();
                break;
            case R.id.iv_more:
                showPhotoDialog();
                break;
            // Opening the input this way clears toCommentBean and the hint, so what is sent is a
            // top-level comment. If the panel is already open nothing changes, and any reply
            // target set earlier is kept.
            case R.id.layout_comments_bottom://评论
                if (input_bottom_layout.getVisibility() == View.GONE) {
                    input_bottom_layout.setVisibility(View.VISIBLE);
                    toCommentBean = null;
                    et_bottom.setHint("");
                    showKeyboard(et_bottom);
                }

                break;
            case R.id.layout_praise_bottom://点赞
                // The flag flips before the request, so the next tap sends the opposite request.
                // The count and icon change only on code 200, and the flag is restored on an
                // error or another code.
                if (isLike) {
                    isLike = false;
                    HttpMethods.getInstance().giveUnLike(entity.get_id(), new Subscriber<BaseBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            isLike = true;
                            ToastHelper.showToast("请求失败", CommentsDetailActivity.this);
                        }

                        @Override
                        public void onNext(BaseBean bean) {
                            if (!"200".equals(bean.code)) isLike = true;
                            if (bean.code.equals("200")) {

                                // The count is updated locally, not refetched: 12 likes becomes 11
                                // and tab 1 reads "赞 11". The icon switches to not-liked, and
                                // EventMsg code 9 with the post id is broadcast.
                                entity.setLike(entity.getLike() - 1);
                                TabLayout.Tab tabAt = tabs.getTabAt(1);
                                if (tabAt != null)
                                tabAt.setText("赞"+" "+entity.getLike());
                                tv_praise.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft1,null,null,null);
                                EventBus.getDefault().post(new EventMsg(9,entity.get_id()));
                            }else if ("9004".equals(bean.code)) {
                                PromptPopupDialog.newInstance(
                                        CommentsDetailActivity.this,
                                        CommentsDetailActivity.this.getString(R.string.you_account_can_not_do_anything_unlike)).setLayoutRes(io.rong.imkit.R.layout.rc_dialog_popup_prompt).show();
                            }
                        }
                    });
                } else {
                    isLike = true;
                    HttpMethods.getInstance().giveLike(entity.get_id(), new Subscriber<BaseBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            isLike = false;
                            ToastHelper.showToast("请求失败", CommentsDetailActivity.this);
                        }

                        @Override
                        public void onNext(BaseBean bean) {
                            if (!"200".equals(bean.code)) isLike = false;
                            if(bean.code.equals("200")){

                                // Mirror of the unlike branch: 11 likes becomes 12, the liked icon
                                // is shown and the same code 9 event is posted.
                                entity.setLike(entity.getLike() + 1);
                                TabLayout.Tab tabAt = tabs.getTabAt(1);
                                if (tabAt != null)
                                tabAt.setText("赞"+" "+entity.getLike());
                                tv_praise.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft,null,null,null);
                                EventBus.getDefault().post(new EventMsg(9,entity.get_id()));
                            }else if ("9004".equals(bean.code)) {
                                PromptPopupDialog.newInstance(
                                        CommentsDetailActivity.this,
                                        CommentsDetailActivity.this.getString(R.string.you_account_can_not_do_anything_like)).setLayoutRes(io.rong.imkit.R.layout.rc_dialog_popup_prompt).show();
                            }
                        }
                    });
                }
                break;
            case R.id.tv_forwarding_bottom:
                // ForwardActivity is started without any extras about this post.
                Intent intent = new Intent(this,ForwardActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Opens the author's profile only when the post, its user and userId are all present. A
     * missing portrait gives the Friend a null Uri instead of failing, and extra "type" is 1.
     */
    private void openUserDetailActivity() {
        if (entity != null && entity.getUser() != null) {
            String nickname = entity.getUser().getNickname();
            String face = entity.getUser().getPortrait_uri();
            if (!TextUtils.isEmpty(userId)) {
                Intent intent = new Intent(this, UserDetailActivity.class);
                Friend friend = new Friend(userId, nickname, face != null ? Uri.parse(face) : null);

                intent.putExtra("type", 1);
                intent.putExtra("friend", friend);
                startActivity(intent);
            }
        }


    }

    /**
     * Any dialog already showing is dismissed before the field is replaced, so no earlier menu is
     * left on screen without a reference. "删除" dismisses the menu and starts the deletion, while
     * "取消" only dismisses it.
     */
    @TargetApi(23)
    private void showPhotoDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new BottomMenuDialog(this, "删除", "取消");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                requestDel();
            }
        });

        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * The loading dialog is shown before the request and dismissed in both onError and onNext.
     * Here success is the integer 200, whereas the other responses compare string codes.
     */
    private void requestDel() {
        LoadDialog.show(this);
        HttpMethods.getInstance().delSns(entity.get_id(), new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(CommentsDetailActivity.this);
                ToastHelper.showToast("请求失败", CommentsDetailActivity.this);
            }

            @Override
            public void onNext(BaseResponse response) {
                LoadDialog.dismiss(CommentsDetailActivity.this);
                if (response.getCode() == 200) {
                    ToastHelper.showToast("删除成功", CommentsDetailActivity.this);
                    // On success the screen closes and EventMsg code 14 is posted; failure only
                    // shows a toast and keeps the screen open.
                    finish();
                    EventBus.getDefault().post(new EventMsg(14));
                } else {
                    ToastHelper.showToast("删除失败", CommentsDetailActivity.this);
                }
            }
        });
    }

    /**
     * While the comment panel is open, Back only closes it and the keyboard; the next Back leaves
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (input_bottom_layout != null && input_bottom_layout.getVisibility() == View.VISIBLE) {
            input_bottom_layout.setVisibility(View.GONE);
            hideKeyboard(et_bottom);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 解决编辑器外部点击隐藏键盘的问题
     */

    private boolean isShouldHideInput(View v, MotionEvent event) {

        if (v != null && (v instanceof EditText)) {

            int[] leftTop = {0, 0};

            //获取输入框当前的location位置

            v.getLocationInWindow(leftTop);

            int left = leftTop[0];

            int top = leftTop[1];

            int bottom = top + v.getHeight();

            int right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right

                    && event.getY() > top && event.getY() < bottom) {

                // 点击的是输入框区域，保留点击EditText的事件

                return false;

            } else {

                return true;

            }

        }

        return false;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the start of a gesture is checked, so moves and lifts of the same gesture are never
        // swallowed here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {

                if (input_bottom_layout.getVisibility() == View.VISIBLE) {
                    input_bottom_layout.setVisibility(View.GONE);
                    hideKeyboard(et_bottom);
                }

                // Returning true consumes the down event, so no view gets it; a tap outside the
                // focused box while it has focus never reaches the tapped view. This happens even
                // when the panel was already hidden.
                return true;
            }

        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * Code 24 lowers the local comment count by one and retitles tab 0, e.g. 5 becomes "评论4";
     * every other code is ignored. It runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRecommand(EventMsg msg) {
        switch (msg.getMsgCode()) {
            case 24:
                entity.setComment(entity.getComment()-1);
                tabs.getTabAt(0).setText("评论"+ entity.getComment());

                break;
        }
    }

    /**
     * Moves the pager to the tapped tab's position; this is the listener added in initView.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (vp_view != null) {

            vp_view.setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Removes the tab listener added in initView before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (tabs != null)
        tabs.removeOnTabSelectedListener(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Only comment beans open the options menu; a tap on any other kind of item is ignored.
        Object itemAdapter = adapter.getItem(position);
        if (itemAdapter instanceof CommentsListBean.ResultBean) {
        CommentsListBean.ResultBean itemBean = (CommentsListBean.ResultBean)itemAdapter;
            showOptionsDialog(itemBean);
        }

    }

    private void showOptionsDialog(final CommentsListBean.ResultBean bean) {
        // The index passed to onOptionsItemClicked follows this array's order: 0 reply, 1 report,
        // 2 copy, 3 cancel.
        String[] items = new String[] {
                "回复",
                "举报",
                "复制",
                "取消",
        };
        new OptionsPopupDialog(CommentsDetailActivity.this, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                switch (which) {
                    case 0://回复
                        if (tv_comments != null) {
                            // The reply target is stored even when the panel is already open. In
                            // that case the hint and keyboard are not updated, but the next send
                            // still goes to this comment.
                            toCommentBean = bean;
                            if (input_bottom_layout.getVisibility() == View.GONE) {
                                input_bottom_layout.setVisibility(View.VISIBLE);
                                et_bottom.setHint("回复" + bean.getUser().getNickname()+":");
                                showKeyboard(et_bottom);
                            }

                        }
                        break;
                    case 1://举报
                        // Reports this single comment, using the post id, the commenter's id and
                        // the comment id.
                        ReportActivity.reply(CommentsDetailActivity.this,entity.get_id(),bean.getUser_id(),bean.getComment_id());
                        break;
                    case 2://复制
                        // Puts the comment text on the clipboard as a plain-text clip labelled
                        // "text", then confirms with a short toast.
                        ClipboardManager manager = (ClipboardManager) CommentsDetailActivity.this.mContext.getSystemService(CLIPBOARD_SERVICE);
                        manager.setPrimaryClip(ClipData.newPlainText("text", bean.getContent()));
                        NToast.shortToast(CommentsDetailActivity.this.mContext, "复制成功");
                        break;
                    case 3://取消
                        break;
                }
            }
        }).show();

    }



}
