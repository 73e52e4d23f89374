/*
 * Shows a swipeable full-screen gallery of album photos passed in the launching intent, where each
 * photo belongs to a feed identified by its feed id. Paging to a photo of a different feed fetches
 * that feed's info, which fills the bottom bar (text, like and comment counts, date) and is kept
 * in resultBean. Paging within the same feed only recomputes the "n/total" position label. The
 * fields feedId and picStr track the current page and are shared by the menu, comment, delete and
 * like actions. Likes are flipped locally first and reverted by LikeSubscriber when the request
 * fails, and EventBus messages keep counts in step and drop deleted feeds from the pager.
 */
package com.valvatro.second.secondui.activity.my.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.find.bbs.CommentsDetailActivity;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.album.AlbumListBaseBean;
import com.valvatro.second.secondui.bean.request.FeedInfoBean;
import com.valvatro.second.secondui.frag.CommentDialogFragment;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.Resolution;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.util.ToastUtil;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.secondui.view.photoview.PhotoView;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * The activity is the click and long-click listener of every page's PhotoView: a long press opens
 * the action menu and a tap toggles the top and bottom bars.
 */
public class AlbumDetailsActivity extends AppCompatActivity implements View.OnLongClickListener, View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Intent extra key for the photo list; getData casts the extra to ArrayList, so callers must
     * put an ArrayList of AlbumListBaseBean.
     */
    public static final String PHOTO_SHOW = "photo_show";

    private RelativeLayout mRlRoot, mRlDynamic, mRlBottom, mRlTop;
    private ImageView mIvMore;
    private TextView mTvPraiseCount, mTvCommentsCount, mTvContent, mTvOrderNum, mTvDate;
    private TextView mTvPraise, mTvComments;

    /**
     * Feed info of the current page's feed as last returned by requestFeedInfo; null until the
     * first successful response arrives, and handed whole to the comments screen.
     */
    private MyFeedListBean.ResultBean resultBean;
    /**
     * Icon for the liked state; drawableLeft1 below is the not-liked icon, chosen in
     * upDateFeedData by isLike 1 or 0.
     */
    private Drawable drawableLeft;
    private Drawable drawableLeft1;
    /**
     * Mirrors the shown like state; the praise tap sets it before choosing between the like and
     * unlike requests.
     */
    private boolean isLike;
    private SamplePagerAdapter samplePagerAdapter;
    /**
     * Picture URL of the current page, matched against the feed's image list for the position
     * label and used by the send and save actions.
     */
    private String picStr;
    public static final String ERROR_IMG = "xxx";

    private List<AlbumListBaseBean> entitys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_details);
        initView();
        // getData needs the views from initView because it sets the adapter; it may finish the
        // activity on an empty list, and initListener still runs afterwards.
        getData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        EventBus.getDefault().register(this);
        viewPager = findViewById(R.id.view_pager);
        mRlRoot = findViewById(R.id.rl_root);
        mRlDynamic = findViewById(R.id.rl_dynamic);
        mIvMore = findViewById(R.id.iv_more);
        mTvPraise = findViewById(R.id.tv_praise);
        mTvComments = findViewById(R.id.tv_comments);
        mTvPraiseCount = findViewById(R.id.tv_praise_count);
        mTvCommentsCount = findViewById(R.id.tv_comments_count);
        mTvContent = findViewById(R.id.tv_content);
        mTvOrderNum = findViewById(R.id.tv_order_num);
        mRlBottom = findViewById(R.id.rl_bottom);
        mRlTop = findViewById(R.id.rl_top);
        mTvDate = findViewById(R.id.tv_date);
        drawableLeft = getResources().getDrawable(R.drawable.icon_islike);
        drawableLeft1 = getResources().getDrawable(R.drawable.icon_praise);
    }

    private void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same feed: resultBean still applies, so only the label is recomputed. Different
                // feed: feedId switches before the request is sent, so a later page of that feed
                // takes the cheap path. With pages A1, A2, B1, moving A1 to A2 calls updateCount
                // and A2 to B1 requests feed B.
                picStr = entitys.get(position).getPic();
                if (feedId.equals(entitys.get(position).getFeed_id())) {
                    updateCount();
                } else {
                    feedId = entitys.get(position).getFeed_id();
                    requestFeedInfo(entitys.get(position).getFeed_id());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        mRlDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops rapid repeated taps so the comments screen is not opened twice.
                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }

                Intent intent = new Intent(AlbumDetailsActivity.this, CommentsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", resultBean);
                bundle.putBoolean("isShow", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mTvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens comments for the current page's feed id, which onPageSelected and
                // removeFeed keep in step.
                CommentDialogFragment.newInstance(feedId).show(getSupportFragmentManager(), "CommentDialogFragment");
            }
        });
    }

    /**
     * Holds "-1" until getData takes the starting page's feed id; onPageSelected compares against
     * it to decide whether to refetch.
     */
    private String feedId = "-1";
    /**
     * True while the top and bottom bars are shown; flipped on each tap by onClick.
     */
    private boolean isShow = true;

    /**
     * Reads the photo list and start index from the intent; a missing or empty list shows a toast
     * and closes the screen.
     */
    private void getData() {
        entitys = (ArrayList<AlbumListBaseBean>) getIntent().getSerializableExtra(PHOTO_SHOW);
        if (entitys != null && entitys.size() != 0) {
            samplePagerAdapter = new SamplePagerAdapter();
            viewPager.setAdapter(samplePagerAdapter);
        } else {
            ToastUtil.showCenterToast(getApplicationContext(), "图片路径错误");
            finish();
            return;
        }
        int currentItem = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(currentItem);
        // The page listener is added only after getData in onCreate, so no selection event covers
        // the starting page; its picStr and feedId are set here and its feed requested directly.
        picStr = entitys.get(currentItem).getPic();
        feedId = entitys.get(currentItem).getFeed_id();
        // Closed by the first page whose bitmap loads (onResourceReady) or fails (onLoadFailed).
        LoadDialog.show(this);
        requestFeedInfo(feedId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets getData read the new extras; the adapter is rebuilt while the
        // EventBus registration from initView is kept.
        setIntent(intent);
        getData();
    }

    private void requestFeedInfo(String feedId) {
        // Errors are ignored, so the bar keeps its last content. A code 200 response redraws the
        // bar, replaces resultBean, and then updateCount reads the new image list.
        HttpMethods.getInstance().feedInfo(feedId, new Subscriber<FeedInfoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(FeedInfoBean feedInfoBean) {
                if (feedInfoBean.getCode() == 200) {
                    upDateFeedData(feedInfoBean.getResult());
                    resultBean = feedInfoBean.getResult();
                    updateCount();
                }
            }
        });

    }

    /**
     * Renders text, counts and date, picks the praise icon, and rebinds the praise tap to this
     * very result object, so a toggle edits the same bean the bar shows.
     */
    private void upDateFeedData(MyFeedListBean.ResultBean result) {
        mTvContent.setText(result.getContent().getText());
        mTvPraiseCount.setText(result.getLike() + "");
        mTvCommentsCount.setText(result.getComment() + "");
        // The timestamp is in seconds and is scaled by 1000 to milliseconds for formatting.
        mTvDate.setText(DateUtil.ToYMDHM(result.getTimestamp() * 1000L));

        // An isLike value other than 0 or 1 leaves both the icon and the isLike flag unchanged.
        switch (result.getIsLike()) {
            case 0: //未赞
                mTvPraise.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft1, null, null, null);
                isLike = false;
                break;
            case 1: //已赞
                mTvPraise.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, null, null, null);
                isLike = true;
                break;

        }

        // Each redraw replaces the previous listener, so only the most recently shown bean is
        // toggled.
        mTvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }

                // Optimistic flip: a like count of 5 with isLike 1 becomes 4 with isLike 0, the
                // bar is redrawn, then the matching request goes out and LikeSubscriber undoes the
                // flip if needed.
                if (result.getIsLike() == 1) {
                    result.setLike(result.getLike() - 1);
                    result.setIsLike(0);
                    upDateFeedData(result);
                    isLike = false;

                } else {
                    result.setLike(result.getLike() + 1);
                    result.setIsLike(1);
                    upDateFeedData(result);
                    isLike = true;
                }
                // Sends the new state: true goes to giveLike, false to giveUnLike.
                requestIsLike(isLike, result);
            }
        });
    }

    /**
     * Finds picStr in the feed's image list and shows its 1-based position; the third of five
     * images gives "3/5". No match leaves the label unchanged, and with duplicate URLs the last
     * match wins because the loop does not stop.
     */
    private void updateCount() {
        if (resultBean == null || resultBean.getContent().getImages().size() < 1) {
            return;
        }
        for (int i = 0; i < resultBean.getContent().getImages().size(); i++) {
            if (picStr.equals(resultBean.getContent().getImages().get(i))) {
                mTvOrderNum.setText((i + 1) + "/" + resultBean.getContent().getImages().size());
            }
        }
    }

    /**
     * If the request fails, or a like is not accepted, the local flip is undone.
     */
    private class LikeSubscriber extends Subscriber<BaseBean> {
        /**
         * The bean that was flipped and the state it was flipped to; restore works backwards from
         * these two.
         */
        private final MyFeedListBean.ResultBean result;
        private final boolean isLike;

        LikeSubscriber(MyFeedListBean.ResultBean result, boolean isLike) {
            this.result = result;
            this.isLike = isLike;
        }

        /**
         * Inverts the flip: for a sent like it sets isLike 0 and subtracts one (6 back to 5); for
         * a sent unlike it sets 1 and adds one, then redraws.
         */
        private void restore() {
            result.setIsLike(isLike ? 0 : 1);
            result.setLike(result.getLike() + (isLike ? -1 : 1));
            upDateFeedData(result);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            restore();
        }

        @Override
        public void onNext(BaseBean baseBean) {
            // Here the code is compared as the string "200", while feed and delete responses
            // compare an int 200. Success needs no work since the view already shows the new
            // state.
            if (baseBean.code.equals("200")){

            } else if (isLike) {
                restore();
            }

        }
    }

    /**
     * Each request gets its own LikeSubscriber that captures the bean and the state sent, so
     * overlapping taps are undone separately.
     */
    private void requestIsLike(boolean isLike, MyFeedListBean.ResultBean result) {
        if (!isLike) {
            HttpMethods.getInstance().giveUnLike(result.get_id(), new LikeSubscriber(result, false));
        } else {
            HttpMethods.getInstance().giveLike(result.get_id(), new LikeSubscriber(result, true));

        }

    }

    /**
     * 事件
     *
     * @param msg
     */
    @Subscribe
    public void onEventMainThread(EventMsg msg) {

        // Code 8 adds one comment, 9 toggles the like, 14 removes the current feed's pages; other
        // codes are ignored. Cases 8 and 9 read resultBean, which is set once feed info has
        // loaded.
        switch (msg.getMsgCode()) {

            case 8://评论
                resultBean.setComment(resultBean.getComment() + 1);
                upDateFeedData(resultBean);
                break;
            // Unlike the praise tap, no request is sent here; only the local state and the view
            // change.
            case 9: //点赞
                if (resultBean.getIsLike() == 1) {
                    resultBean.setIsLike(0);
                    resultBean.setLike(resultBean.getLike() - 1);
                } else {
                    resultBean.setIsLike(1);
                    resultBean.setLike(resultBean.getLike() + 1);
                }
                upDateFeedData(resultBean);
                break;

            // Also reached from this activity's own delete, which posts code 14 on success.
            case 14: //动态删除
                removeFeed();
                break;

        }
    }


    @Override
    public boolean onLongClick(View v) {
        showDialog();
        return true;
    }

    /**
     * Builds a bottom popup with send, save, delete and cancel entries for the current page's
     * picStr and feedId, dimming the window while it is open.
     */
    public void showDialog() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem < 0 || currentItem > entitys.size()) {
            return;
        }
        View v = getLayoutInflater().inflate(R.layout.exit_dilog, null);
        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets outside touches
        // and back dismiss the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // Every way of closing the popup goes through here, so full window alpha is always
        // restored.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                popup.setFocusable(false);
            }
        });
        popup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        TextView tip1 = (TextView) v.findViewById(R.id.tip1);
        TextView tip2 = (TextView) v.findViewById(R.id.ids_st9);//取消
        TextView mSendFriend = (TextView) v.findViewById(R.id.ids_st11);//发给朋友
        TextView mSavePhoto = (TextView) v.findViewById(R.id.ids_st12);//保存图片
        TextView mDelete = (TextView) v.findViewById(R.id.ids_st10);//删除
        tip1.setVisibility(View.GONE);
        mSendFriend.setVisibility(View.VISIBLE);
        mSavePhoto.setVisibility(View.VISIBLE);
        mDelete.setVisibility(View.VISIBLE);

        mSendFriend.setText(getString(R.string.send_friend));
        mSavePhoto.setText(getString(R.string.save_photo));
        mDelete.setText(getString(R.string.delete));

        mSendFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonManager.selectFriends(AlbumDetailsActivity.this, picStr, picStr);
                popup.dismiss();
            }
        });
        mSavePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads the current picture and then writes the file to storage; only a failed
                // download shows a toast here, and the popup closes without waiting for the
                // download.
                CommonManager.downloadImage(AlbumDetailsActivity.this, picStr, new FileCallback() {
                    @Override
                    public void onSuccess(Response<File> response) {
                        CommonManager.saveFile2SdCard(AlbumDetailsActivity.this, response.body());
                    }

                    @Override
                    public void onError(Response<File> response) {
                        NToast.shortToast(AlbumDetailsActivity.this, getString(R.string.save_failure));
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                popup.dismiss();
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a confirmation dialog first.
                showDeleteDialog();
                popup.dismiss();
            }
        });
        tip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void showDeleteDialog() {
        UIAlertViewNew dialog = new UIAlertViewNew(this, "", getString(R.string.all_delete_tip), getString(R.string.cancel), getString(R.string.all_delete));
        // The right button confirms and runs delete; the left one only closes the dialog.
        dialog.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            @Override
            public void doRight() {
                delete();
                dialog.dismiss();
            }

            @Override
            public void doLeft() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the whole feed of the current page on the server, not just one picture; on code 200
     * it posts EventMsg 14, which onEventMainThread turns into removeFeed. The loading dialog
     * closes in onCompleted or onError.
     */
    private void delete() {
        if (entitys.size() < 1) {
            return;
        }
        LoadDialog.show(this);
        HttpMethods.getInstance().delSns(feedId, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(AlbumDetailsActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(AlbumDetailsActivity.this);
                ToastHelper.showToast("请求失败", AlbumDetailsActivity.this);
            }

            @Override
            public void onNext(BaseResponse o) {
                if (o.getCode() == 200) {
                    EventBus.getDefault().post(new EventMsg(14)); //动态删除成功
                } else {
                    ToastHelper.showToast("删除失败", AlbumDetailsActivity.this);
                }

            }
        });

    }

    private void removeFeed() {
        // Drops every page of the current feed, since one feed can supply several photos; pages
        // A1, B1, B2, C1 with feedId B leave A1 and C1.
        Iterator<AlbumListBaseBean> iterator = entitys.iterator();
        while (iterator.hasNext()) {
            AlbumListBaseBean next = iterator.next();
            if (feedId.equals(next.getFeed_id())) {
                iterator.remove();
            }
        }
        // With no pages left the screen closes. Otherwise the adapter is refreshed, which together
        // with POSITION_NONE rebuilds all pages. When the current index stays the same no page is
        // selected, so the bar is pointed at the feed of the page now shown here.
        if (entitys.size() < 1) {
            finish();
        } else {
            samplePagerAdapter.notifyDataSetChanged();
            int position = viewPager.getCurrentItem();
            if (!feedId.equals(entitys.get(position).getFeed_id())) {
                picStr = entitys.get(position).getPic();
                feedId = entitys.get(position).getFeed_id();
                requestFeedInfo(feedId);
            }
        }
    }

    /**
     * Builds one zoomable PhotoView per list entry straight from entitys, so list changes show up
     * once notifyDataSetChanged runs.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return entitys.size();
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its own view, the PhotoView returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes a data change destroy and recreate all of them
            // rather than reuse stale pages.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            AlbumListBaseBean itemBean = entitys.get(position);
            // Glide loads the picture as a bitmap into a CustomTarget that sets it on the
            // PhotoView by hand; an empty path is swapped for ERROR_IMG before loading.
            final PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnLongClickListener(AlbumDetailsActivity.this);
            photoView.setOnClickListener(AlbumDetailsActivity.this);
            Glide.with(AlbumDetailsActivity.this)
                    .asBitmap()
                    .load(TextUtils.isEmpty(itemBean.getPic()) ? ERROR_IMG : itemBean.getPic())
                    .apply(MyUtils.getGlideOption())
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            photoView.setImageBitmap(resource);
                            LoadDialog.dismiss(AlbumDetailsActivity.this);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            LoadDialog.dismiss(AlbumDetailsActivity.this);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }
                    });
            // The page is added to the pager's container before being returned, as PagerAdapter
            // requires.
            container.addView(photoView, ViewPager.LayoutParams.FILL_PARENT,
                    ViewPager.LayoutParams.FILL_PARENT);
            return photoView;
        }

    }

    @Override
    public void onClick(View v) {
        if (isShow) {
            hideView();
            isShow = false;
        } else {
            showView();
            isShow = true;
        }
    }

    /**
     * Fades both bars out and pins the content text to the very bottom with no margin.
     */
    private void hideView() {
        MyUtils.fadeOut(mRlTop, 1);
        MyUtils.fadeOut(mRlBottom, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = 0;
        mTvContent.setLayoutParams(params);
    }

    private void showView() {
        // Fades the bars back in and lifts the content text 38 dp from the bottom.
        MyUtils.fadeIn(mRlBottom, 0);
        MyUtils.fadeIn(mRlTop, 1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = Resolution.getInstance().dp2px(38);
        mTvContent.setLayoutParams(params);
    }

    /**
     * Sets the alpha of the whole window: 0.5 while the popup is open and 1 again on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        this.getWindow().setAttributes(lp);
    }
}
