/*
 * Shows the signed-in user's referral screen, which has two tabbed fragment pages and a title-bar
 * share button that opens a bottom sheet for sharing a registration link. initData reads the
 * nickname, portrait URL and phone once from the "config" preferences. Every share path reuses
 * those values and rebuilds the same link, adding a region that is read at click time. The WeChat
 * paths first load the portrait through ImageLoader and act only in its load-complete callback, so
 * nothing is shared when the portrait URL is empty or no bitmap comes back. An EventBus message
 * rewrites the second tab's title to show a count.
 */
package com.valvatro.second.secondui.activity.my.person;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.my.MyFragmentPagerAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.util.DebugLog;
import com.valvatro.second.secondui.util.MyBottomDialogUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.QRcodeImageUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.DrawableTextView;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.wxapi.Constant1;
import com.valvatro.second.wxapi.WxSharePicUtils;
import com.valvatro.second.wxapi.WxShareUtils;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 *
 * 我的推荐人
 *
 */

public class RecommendPersonActivity extends BaseActivity {
    private TabLayout tabs;
    private ViewPager viewpager;

    /**
     * onEventMainThread hands this adapter a rebuilt title list through setTitles and then
     * refreshes it, so the adapter must exist before any such message arrives.
     */
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Parallel to titles: the title at index i labels the fragment at index i, so both lists must
     * be filled in the same order.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * These three hold an empty string when their key is absent; the share paths check the
     * portrait for emptiness and put the other two into the link as they are.
     */
    private String mNickname;
    private String mCachePortrait;
    private String mRecommendPhone;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView looks up tabs and viewpager, and initData
        // fills the fields before any share click can read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_person);
        setOpenEventBus(true);
        showTitle();
        initData();
        initView();
    }

    private void initView() {
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        fragmentList.add(SetRecommendPersonFragment.newInstance());//  设置推荐人
        fragmentList.add(RecommendListFragment.newInstance());
        // The titles are added in the same order as the fragments, so the first tab labels the
        // set-recommender page.
        titles.add(getString(R.string.my_recommend));
        titles.add(getString(R.string.my_recommend_person));
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewpager.setAdapter(myFragmentPagerAdapter);
        tabs.setupWithViewPager(viewpager);
        // With exactly two pages, a limit of 2 keeps both fragments alive, so switching tabs does
        // not rebuild either page.
        viewpager.setOffscreenPageLimit(2);
    }

    private void showTitle() {
        setHeadVisibility(View.VISIBLE);
        setTitle(getString(R.string.my_recommend_title), false);
        setRightButton(getResources().getDrawable(R.drawable.iv_share_recommend), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when isFastClick reports a rapid repeat, so a double tap does not
                // stack two share sheets.
                if(MyUtils.getInstance().isFastClick()){
                    return;
                }
                openShareDialog();
            }
        });
    }

    //分享dialog
    private void openShareDialog() {
        // The listener receives the inflated sheet view and its Dialog, and each handler below
        // closes the dialog itself.
        MyBottomDialogUtil myBottomDialogUtil = new MyBottomDialogUtil(this);
        myBottomDialogUtil.showMyBottomDialog(R.layout.dialog_recommend_person_share, new MyBottomDialogUtil.FindViewListener() {
            @Override
            public void myFindViewById(View view, final Dialog dialog) {
                DrawableTextView wxButton = view.findViewById(R.id.ll_wei_xin);//微信
                DrawableTextView friendsButton = view.findViewById(R.id.ll_friends);//朋友圈
                DrawableTextView qrButton = view.findViewById(R.id.ll_share_qr); //二维码
                DrawableTextView copyButton = view.findViewById(R.id.ll_copy_link); //链接
                TextView cancelView = view.findViewById(R.id.tv_cancel_share);
                LinearLayout ll_friend= view.findViewById(R.id.ll_share_friend); // 朋友圈LinearLayout
                // Hides the ll_share_friend container, so the Moments option is not visible in
                // this sheet.
                ll_friend.setVisibility(View.GONE);

                //微信
                wxButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is passed on rather than dismissed here; shareWeiXin closes
                        // it only after the portrait loads, so the sheet stays open while loading
                        // and when no bitmap arrives.
                        shareWeiXin(dialog);
                    }
                });
                //朋友圈
                friendsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The sheet is already dismissed at this point, so the isShowing check
                        // inside shareFriendGroup's callback finds it closed.
                        shareFriendGroup(dialog);
                    }
                });


                //二维码图片
                qrButton.setVisibility(View.VISIBLE);
                qrButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        shareWXQrBitmap();
                    }
                });


                //复制链接
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.showToast("复制链接成功",RecommendPersonActivity.this);
                        // Uri.encode percent-escapes each value, so a nickname such as "A&B C"
                        // becomes "A%26B%20C" and cannot split or break the query parameters.
                        String url = "http://shop.example/" + "#/shareRegister?" + "recommendPhone=" + Uri.encode(mRecommendPhone) + "&nickname=" + Uri.encode(mNickname) + "&recommendRegion=" + Uri.encode(getRecommendRegion());
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, url);
                        // A plain-text clip with a null label replaces whatever the clipboard held
                        // before.
                        cmb.setPrimaryClip(clip);
                    }
                });
                //取消分享
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }
    /**
     * Reads the fixed key "86" from the same "config" file on every call and returns "" when it is
     * absent, so the link then carries an empty recommendRegion.
     */
    private String getRecommendRegion(){
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        return preferences.getString("86","");
    }

    /**
     * 分享推荐二维码图片到微信
     */
    private void shareWXQrBitmap() {
        // All three image-based share paths start with this check because each needs the portrait
        // bitmap; an empty URL ends with the wx_share_error toast and no load.
        if (TextUtils.isEmpty(mCachePortrait)) {
            ToastHelper.showToast(RecommendPersonActivity.this.getResources().getString(R.string.wx_share_error), this);
            return;
        }
        ImageLoader.getInstance().loadImage(mCachePortrait, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // A null bitmap ends the flow silently, with no toast and no share.
                if(loadedImage != null){
                    String url = "http://shop.example/" + "#/shareRegister?"+"recommendPhone="+Uri.encode(mRecommendPhone) + "&nickname=" + Uri.encode(mNickname)+ "&recommendRegion=" + Uri.encode(getRecommendRegion());
                    // 以头像为中心图片生成推荐链接的二维码
                    QRcodeImageUtils qRcodeImageUtils = new QRcodeImageUtils(RecommendPersonActivity.this);
                    qRcodeImageUtils.createQRcodeImage(url,loadedImage, new QRcodeImageUtils.QRcodeBitmapListener() {
                        @Override
                        public void getQRcodeBitmap(Bitmap QR_bitmap) {
                            // Logs the bitmap's byte size as bytes per row times rows; for
                            // example, 1600 bytes per row × 400 rows = 640000.
                            DebugLog.e("QR_bitmap.size:"+QR_bitmap.getRowBytes()*QR_bitmap.getHeight()+"----------------");

                            WxSharePicUtils wxSharePicUtils = new WxSharePicUtils(RecommendPersonActivity.this);
                            // The finished QR bitmap is sent with the app id as an image share
                            // rather than as a web link.
                            wxSharePicUtils.WXsharePic(Constant1.WEIXIN_APP_ID, QR_bitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * The values are read once here, so changes made to these preferences later are not seen until
     * the activity is created again.
     */
    private void initData() {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        mNickname = sp.getString("loginnickname", "");
        mCachePortrait = sp.getString("loginPortrait", "");
        mRecommendPhone = sp.getString("loginphone", "");
    }

    /**
     * 分享邀请微信
     */
    private void shareWeiXin(Dialog dialog) {
        if (TextUtils.isEmpty(mCachePortrait)) {
            ToastHelper.showToast(RecommendPersonActivity.this.getResources().getString(R.string.wx_share_error),this);
            return;
        }
        ImageLoader.getInstance().loadImage(mCachePortrait, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage != null) {
                    String targetUrl = "http://shop.example/" + "#/shareRegister?"+"recommendPhone="+Uri.encode(mRecommendPhone) + "&nickname=" + Uri.encode(mNickname)+ "&recommendRegion=" + Uri.encode(getRecommendRegion());
                    // The portrait is used as the link's thumbnail and the title embeds the
                    // nickname; this call differs from shareFriendGroup's only in its final
                    // argument, 0.
                    WxShareUtils.shareWeb(RecommendPersonActivity.this, Constant1.WEIXIN_APP_ID, targetUrl, mNickname + "邀请你一起注册秒音，寻找惊喜，快点开来看看吧！", "分分秒秒，传播福音！", loadedImage, 1, 0);
                    // The dismissal runs inside the asynchronous callback, after the share call,
                    // using the dialog captured from openShareDialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 分享邀请朋友圈
     */
    private void shareFriendGroup(Dialog dialog) {
        if (TextUtils.isEmpty(mCachePortrait)) {
            ToastHelper.showToast(RecommendPersonActivity.this.getResources().getString(R.string.wx_share_error),this);
            return;
        }
        ImageLoader.getInstance().loadImage(mCachePortrait, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if(loadedImage != null){
                    String targetUrl = "http://shop.example/" + "#/shareRegister?"+"recommendPhone="+Uri.encode(mRecommendPhone) + "&nickname=" + Uri.encode(mNickname)+ "&recommendRegion=" + Uri.encode(getRecommendRegion());
                    // Identical to the shareWeiXin call except that the final argument is 1.
                    WxShareUtils.shareWeb(RecommendPersonActivity.this, Constant1.WEIXIN_APP_ID, targetUrl, mNickname + "邀请你一起注册秒音，寻找惊喜，快点开来看看吧！", "分分秒秒，传播福音！", loadedImage, 1, 1);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        // Only code 29 is handled; any other code falls through the switch with no effect.
        switch (msg.getMsgCode()) {
            case 29://推荐列表数量
                String count = msg.getValue();
                if (titles != null) {
                    // Clearing and rebuilding the list keeps it at two entries; for example, the
                    // value "3" and then "5" leaves the second title as my_recommend_person +
                    // "(5)" rather than adding a count again.
                    titles.clear();
                    titles.add(getString(R.string.my_recommend));
                    titles.add(getString(R.string.my_recommend_person) + "(" + count + ")");
                    myFragmentPagerAdapter.setTitles(titles);
                    // Because setupWithViewPager linked the tabs to the adapter, this notification
                    // makes TabLayout repopulate its tabs from the new page titles.
                    myFragmentPagerAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
