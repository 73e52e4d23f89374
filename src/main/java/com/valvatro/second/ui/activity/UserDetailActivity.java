/*
 * Shows another user's profile screen (remark and nickname, avatar, gender icon, id number,
 * region, signature, optional online status, shop row and a strip of recent post images) and
 * offers chat, remark, add-friend and accept-friend actions. onCreate runs initView, which binds
 * views and the signature receiver, and then initData, which reads the intent extras, fills labels
 * from the passed Friend and starts the network loads: group or shop info depending on the entry
 * type, the feed images, and the user-info fetch. Work started with request(code) is answered
 * through doInBackground and onSuccess keyed by that code, and the server's relationship status
 * chosen there decides which buttons show. Child screens report back through onActivityResult,
 * which edits the remark, closes the screen or sends a friend invitation. Changes are announced
 * through update_friend broadcasts, EventBus messages and the IM user-info cache.
 */
package com.valvatro.second.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.SealAppContext;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.activity.find.bbs.MyRealseActivity;
import com.valvatro.second.secondui.activity.group.SetFriendRemarkActivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.ImgAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.response.PhotoEntity;
import com.valvatro.second.secondui.entity.SecondUserEntity;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;
import com.valvatro.second.secondui.http.bean.response.ShopBaseInfoResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.HorzontalItemDecoration;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.Resolution;
import com.valvatro.second.secondui.util.SetBannerUtil;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.util.preview.PhotoActivity;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.AgreeFriendsResponse;
import com.valvatro.second.server.response.FriendInvitationResponse;
import com.valvatro.second.server.response.GetGroupInfoResponse;
import com.valvatro.second.server.response.GetUserInfoByIdResponse;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.utils.DensityUtil;
import com.youth.banner.Banner;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.model.UserOnlineStatusInfo;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {


    public static final String GROUP_ID = "group_id";
    /**
     * Request code for the user-info fetch; doInBackground and onSuccess switch on it, and it is
     * re-sent after accepting a friend and on EventMsg code 33 to refresh the screen.
     */
    private static final int SYN_USER_INFO = 10087;
    /**
     * Values of the "type" intent extra read in initData; only 1 and 4 get their own branch there,
     * and any other value takes the branch that reads the group id extra directly.
     */
    public static final int CLICK_CONVERSATION_USER_PORTRAIT = 1;
    private static final int CLICK_CONTACT_FRAGMENT_FRIEND = 2;
    public static final int SECOND_ADD_FRIEND = 3;
    public static final int CLICK_SHOW_SHOP_USER_PORTRAIT = 4;

    private TextView mUserNickName, mUserDisplayName, mUserPhone, mUserMiaoId, mUserAddress;
    private ImageView mUserSexImg;
    private Button mAddFriendButton;
    private TextView mUserLineStatus, mShopName, tv_send_msg, tv_personal;
    private Banner logoBanner;
    private ImageView mUserPortrait, mShapImg;
    private LinearLayout mChatButtonGroupLinearLayout;
    private LinearLayout mNoteNameLinearLayout, mShopNameLinearLayout, llName;
    private Friend mFriend;
    private int mIsFriendStatus;
    private String groupId;
    /**
     * Created with the activity and emptied in onDestroy, so no online-status message is handled
     * after the screen is gone.
     */
    private UserDetailActivityHandler mHandler = new UserDetailActivityHandler(this);
    private String mPhoneString;
    private boolean isCreator, isYourSelf;
    /**
     * Shop to show in the shop row; stays 0 until set from the "shop_id" extra (default -1) or
     * from group info, and the row is only shown for values other than 0 and -1.
     */
    private int shopId;
    private View mLine_1;
    private RecyclerView rl_img;
    private RelativeLayout rl_dynamic;

    private boolean mIsFriendsRelationship;
    private int status;//20为好友关系
    /**
     * True only when the fetched relationship status is 20; passed with the status to the
     * more-options screen.
     */
    private boolean is_friendship;
    private int mType;

    /**
     * Request code for accepting a pending friend request; it is only sent from the add-friend
     * button while status is 11.
     */
    private static final int AGREE_FRIENDS = 12;

    /**
     * Applies the online status fetched in initData to mUserLineStatus on the thread this handler
     * was created on. The activity is held by a WeakReference so a queued message does not keep a
     * closed screen reachable, and a message arriving after the activity is collected is dropped.
     */
    private static class UserDetailActivityHandler extends Handler {
        private final WeakReference<UserDetailActivity> mActivity;

        public UserDetailActivityHandler(UserDetailActivity activity) {
            mActivity = new WeakReference<UserDetailActivity>(activity);
        }


        /**
         * msg.obj is the chosen UserOnlineStatusInfo or null. A customer status above 1 is checked
         * first, and only 5 and 6 change the label there; otherwise service status 0 means
         * offline, and the platform picks phone or PC text, with unknown platforms and a null info
         * both shown as offline.
         */
        @Override
        public void handleMessage(Message msg) {

            if (msg == null) return;
            UserDetailActivity activity = mActivity.get();
            if (activity != null) {
                activity.mUserLineStatus.setVisibility(View.VISIBLE);
                UserOnlineStatusInfo info = (UserOnlineStatusInfo) msg.obj;
                // For customer status 2, 3, 4 or anything above 6 neither inner branch runs, so
                // the label is made visible but keeps its previous text and colour.
                if (info != null && info.getCustomerStatus() > 1) {
                    if (info.getCustomerStatus() == 5) {
                        activity.mUserLineStatus.setText(activity.getString(R.string.ipad_online));
                        activity.mUserLineStatus.setTextColor(Color.parseColor("#60E23F"));
                    } else if (info.getCustomerStatus() == 6) {
                        activity.mUserLineStatus.setText(activity.getString(R.string.imac_online));
                        activity.mUserLineStatus.setTextColor(Color.parseColor("#60E23F"));
                    }
                } else {
                    if (info != null && info.getServiceStatus() == 0) {
                        activity.mUserLineStatus.setTextColor(Color.parseColor("#666666"));
                        activity.mUserLineStatus.setText(R.string.offline);
                    } else {
                        if (info != null) {
                            // Android and iOS share the phone label, PC and Web share the PC
                            // label; both use the same green colour.
                            switch (info.getPlatform()) {
                                case Platform_Android:
                                    activity.mUserLineStatus.setText(R.string.phone_online);
                                    activity.mUserLineStatus.setTextColor(Color.parseColor("#60E23F"));
                                    break;
                                case Platform_iOS:
                                    activity.mUserLineStatus.setText(R.string.phone_online);
                                    activity.mUserLineStatus.setTextColor(Color.parseColor("#60E23F"));
                                    break;
                                case Platform_PC:
                                    activity.mUserLineStatus.setText(R.string.pc_online);
                                    activity.mUserLineStatus.setTextColor(Color.parseColor("#60E23F"));
                                    break;
                                case Platform_Web:
                                    activity.mUserLineStatus.setText(R.string.pc_online);
                                    activity.mUserLineStatus.setTextColor(Color.parseColor("#60E23F"));
                                    break;
                                default:
                                    activity.mUserLineStatus.setTextColor(Color.parseColor("#666666"));
                                    activity.mUserLineStatus.setText(R.string.offline);
                                    break;

                            }
                        } else {
                            activity.mUserLineStatus.setTextColor(Color.parseColor("#666666"));
                            activity.mUserLineStatus.setText(R.string.offline);
                        }
                    }
                }

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which writes into those views and into tv_personal bound by initMyIdiograph.
        setContentView(R.layout.activity_user_detail);
        initView();

        initData();
    }

    private void initView() {
        setTitle(R.string.user_details);
        // Turns on EventBus use for this screen, which is how onEventMainThread receives EventMsg
        // posts.
        setOpenEventBus(true);

        // The header right button opens UserDetailMoreActivity; it is hidden again in initData
        // when the profile is the signed-in user's own.
        mBtnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.more));
        mBtnRight.setVisibility(View.VISIBLE);

        logoBanner = (Banner) findViewById(R.id.ids_logo_banner);
        mUserNickName = (TextView) findViewById(R.id.contact_below);
        mUserDisplayName = (TextView) findViewById(R.id.contact_top);
        mUserPhone = (TextView) findViewById(R.id.contact_phone);
        mUserMiaoId = (TextView) findViewById(R.id.tv_miao_yin_hao);
        mUserAddress = (TextView) findViewById(R.id.tv_address);
        mUserSexImg = (ImageView) findViewById(R.id.iv_sex);
        mUserLineStatus = (TextView) findViewById(R.id.user_online_status);
        mUserPortrait = (ImageView) findViewById(R.id.ac_iv_user_portrait);
        mChatButtonGroupLinearLayout = (LinearLayout) findViewById(R.id.ac_ll_chat_button_group);
        mAddFriendButton = (Button) findViewById(R.id.ac_bt_add_friend);
        mNoteNameLinearLayout = (LinearLayout) findViewById(R.id.ac_ll_note_name);
        mShopNameLinearLayout = (LinearLayout) findViewById(R.id.ac_ll_shop_name);
        mShapImg = (ImageView) findViewById(R.id.iv_shop);
        mShopName = (TextView) findViewById(R.id.tv_shop_name);
        mLine_1 = findViewById(R.id.line_1);
        llName = (LinearLayout) findViewById(R.id.ll_name);
        rl_img = (RecyclerView) findViewById(R.id.rl_img);
        rl_dynamic = (RelativeLayout) findViewById(R.id.rl_dynamic);

        // The remark row starts hidden; nothing in this class makes it visible again, though its
        // click handler remains registered.
        mNoteNameLinearLayout.setVisibility(View.GONE);

        mAddFriendButton.setOnClickListener(this);
        mUserPhone.setOnClickListener(this);
        mNoteNameLinearLayout.setOnClickListener(this);
        rl_dynamic.setOnClickListener(this);
        tv_send_msg = (TextView) findViewById(R.id.send_msg);
        // Runs after 200 ms so the row and icon have been laid out and report real widths. The
        // display name may take the row width minus the gender icon and a 5 dp gap; for example a
        // 600 px row, a 40 px icon and 5 dp at 3x density (15 px) give a maximum of 545 px, so
        // long names cannot push the icon out.
        llName.postDelayed(new Runnable() {
            @Override
            public void run() {
                int width1 = mUserSexImg.getWidth();
                int width = llName.getWidth() - width1 - DensityUtil.dip2px(llName.getContext(), 5);
                mUserDisplayName.setMaxWidth(width);
            }
        }, 200);

        // Must run here because tv_personal is bound inside initMyIdiograph and later written by
        // the user-info result.
        initMyIdiograph();
    }

    /**
     * Hands the current friend, group id, relationship status, shown name and friendship flag to
     * the more-options screen under request 290; onActivityResult closes this screen on RESULT_OK
     * or applies a new remark on result 301.
     */
    @Override
    public void onHeadRightButtonClick(View v) {
        Intent intent = new Intent(this, UserDetailMoreActivity.class);
        intent.putExtra("friend", mFriend);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra("status", status);
        intent.putExtra("displayName", mUserDisplayName.getText().toString());
        intent.putExtra("is_friendship", is_friendship);
        startActivityForResult(intent, 290);

    }

    /**
     * Reads the intent, branches on the entry type, fills the header from the Friend extra, then
     * starts the online-status lookup (debug setting only), the feed-image load, the user-info
     * fetch and the poster banner. The calls after the mFriend null check dereference mFriend
     * directly, so callers are expected to always pass the "friend" extra.
     */
    private void initData() {
        mFriend = getIntent().getParcelableExtra("friend");
        mIsFriendStatus = getIntent().getIntExtra("isFriendStatus", -1);
        mType = getIntent().getIntExtra("type", 0);
        // Opened from a conversation portrait: the screen is pushed on the SealAppContext stack,
        // popped again in onBackPressed and onHeadLeftButtonClick, and group info is fetched when
        // a group id came with the intent.
        if (mType == CLICK_CONVERSATION_USER_PORTRAIT) {
            SealAppContext.getInstance().pushActivity(this);
            // This local shadows the groupId field, so in this branch the field is only filled by
            // syncGroupInfo and only when the signed-in user created that group.
            String groupId = getIntent().getStringExtra("group_id");
            if (!TextUtils.isEmpty(groupId)) {
                syncGroupInfo(groupId);
            }
        } else if (mType == CLICK_SHOW_SHOP_USER_PORTRAIT) {
            isCreator = getIntent().getBooleanExtra("isCreator", false);
            // The shop entry type takes shop id and creator flag straight from the extras, -1 and
            // false when absent, and shows the shop row without any group lookup.
            shopId = getIntent().getIntExtra("shop_id", -1);
            showGroupOwnerShop();
        } else {
            groupId = getIntent().getStringExtra(GROUP_ID);
        }

        // The stored "userid" in the config preferences is the signed-in user; a match marks the
        // profile as one's own, hides the more-options button and, once user info arrives, hides
        // both chat and add-friend buttons.
        if (mFriend != null) {
            SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
            String userId = mFriend.getUserId();
            String id = sharedPreferences.getString("userid", "");
            // userId is dereferenced without a null check, so a Friend passed here must carry a
            // user id.
            if (userId.equals(id)) {
                isYourSelf = true;
                mNoteNameLinearLayout.setVisibility(View.GONE);
                hideRightButton();
            }

            // With a remark set, the remark is the large name and the nickname goes below with its
            // label; without one, the nickname is the large name and the second line is hidden.
            if (mFriend.isExitsDisplayName()) {
                mUserDisplayName.setText(mFriend.getDisplayName());
                mUserNickName.setText(getString(R.string.ac_contact_nick_name) + " " + mFriend.getName());
                mUserNickName.setVisibility(View.VISIBLE);
            } else {
                mUserDisplayName.setText(mFriend.getName());
                mUserNickName.setVisibility(View.GONE);
            }

            mUserMiaoId.setText(getString(R.string.st_string_bt_string5) + ":");
            mUserMiaoId.setVisibility(View.VISIBLE);
            // A null portrait becomes an empty string, so both the avatar loader and the
            // full-screen preview receive a non-null value.
            String portraitString = mFriend.getPortraitUri() == null ? "" : mFriend.getPortraitUri().toString();
            ImageLoaderManager.getInstance().displayAvatar(portraitString, mUserPortrait);
            mUserPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<PhotoEntity> photo = new ArrayList<>();
                    photo.add(new PhotoEntity(portraitString));
                    Intent intent = new Intent(UserDetailActivity.this, PhotoActivity.class);
                    intent.putParcelableArrayListExtra("photo_show", photo);
                    startActivity(intent);
                }
            });

        }

        // The online-status lookup runs only when the "isDebug" flag is set in the config
        // preferences; otherwise mUserLineStatus is never made visible by this class.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        if (sp.getBoolean("isDebug", false)) {
            RongIMClient.getInstance().getUserOnlineStatus(mFriend.getUserId(), new IRongCallback.IGetUserOnlineStatusCallback() {

                @Override
                public void onError(int errorCode) {

                }

                @Override
                public void onSuccess(ArrayList<UserOnlineStatusInfo> statusList) {

                    // Keeps the first entry, then replaces it with any later entry whose platform
                    // value is greater, so the entry with the highest platform value wins; for
                    // platforms with values 1, 3 and 2 the entry with 3 is kept.
                    UserOnlineStatusInfo online_info = null;
                    if (statusList != null && statusList.size() > 0) {
                        for (int i = 0; i < statusList.size(); i++) {
                            if (i == 0) {
                                online_info = statusList.get(0);
                            } else {
                                if (statusList.get(i).getPlatform().getValue() > online_info.getPlatform().getValue()) {
                                    online_info = statusList.get(i);
                                }
                            }
                        }

                        // The result is passed through mHandler rather than set on the views here,
                        // so the label update runs on the handler's thread.
                        Message msg = mHandler.obtainMessage();
                        msg.obj = online_info;
                        mHandler.sendMessage(msg);
                    } else {
                        // An empty or null list sends a null obj, which the handler shows as
                        // offline.
                        Message msg = mHandler.obtainMessage();
                        msg.obj = null;
                        mHandler.sendMessage(msg);
                    }
                }

            });
        }
        // The feed-image strip and the user-info fetch start together and update different views,
        // so their completion order does not matter.
        requestFriendPublish();
        request(SYN_USER_INFO, true);

        // Loads the user's poster images into the banner at the top of the profile.
        SetBannerUtil.getInstance().setUserInfoPoster(this, mFriend.getUserId(), logoBanner);
    }


    /**
     * Starts the shop-name fetch for the current shopId, then shows the shop row only when the
     * profile user is the creator and the id is neither 0 nor -1. Called from initData for the
     * shop entry type and from syncGroupInfo once the group creator is known.
     */
    private void showGroupOwnerShop() {
        requestShopData();

        // In every case other than a creator with a usable shop id, the row and the divider above
        // it are both hidden.
        if (isCreator) {
            if (shopId != 0 && shopId != -1) {
                mShopNameLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(UserDetailActivity.this, ShoppingWebActivity.class);
                        // The web page gets the access token from the cache and the shop id as
                        // query values; a second URL without the token is passed as "weburl1".
                        intent.putExtra("weburl", "https://shoph5.shop.example/#/groupShop/home?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&shop_id=" + shopId);
                        intent.putExtra("weburl1", "http://shoph5.shop.example/#/groupShop/home?shop_id=" + shopId);
                        startActivity(intent);
                    }
                });
                mShapImg.setBackground(getResources().getDrawable(R.drawable.ic_group_shop_t));
                mLine_1.setVisibility(View.VISIBLE);
                mShopNameLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mLine_1.setVisibility(View.GONE);
                mShopNameLinearLayout.setVisibility(View.GONE);
            }
        } else {
            mLine_1.setVisibility(View.GONE);
            mShopNameLinearLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Fetches shop details for the current shopId and only sets the shop name label; a null
     * response, a code other than 200, missing data or an empty name leave the label untouched,
     * and errors are ignored.
     */
    private void requestShopData() {
        HttpMethods.getInstance().getShopBaseInfo(String.valueOf(shopId), new Subscriber<ShopBaseInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ShopBaseInfoResponse shopBaseInfoBean) {
                if (shopBaseInfoBean == null || shopBaseInfoBean.getCode() != 200 || shopBaseInfoBean.getData() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(shopBaseInfoBean.getData().getName())) {
                    mShopName.setText(shopBaseInfoBean.getData().getName());
                }

            }
        });
    }

    /**
     * Fetches group info under request code 297. On code 200 it keeps the group id in the field
     * only when the signed-in user created the group, takes the group's shop id, and when the
     * viewed user is the creator marks isCreator and shows the shop row.
     */
    private void syncGroupInfo(final String groupId) {
        AsyncTaskManager.getInstance(this).request(297, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getGroupInfo(groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GetGroupInfoResponse groupInfoResponse = (GetGroupInfoResponse) result;
                if (groupInfoResponse != null) {
                    if (groupInfoResponse.getCode() == 200) {
                        String id = getSharedPreferences("config", MODE_PRIVATE).getString("userid", "");
                        // Only this assignment fills the groupId field in the conversation entry
                        // path, so the more-options screen receives a group id only for groups the
                        // signed-in user created.
                        if (id.equals(groupInfoResponse.getResult().getCreatorId())) {
                            UserDetailActivity.this.groupId = groupId;
                        }
                        String creatorId = groupInfoResponse.getResult().getCreatorId();
                        // The shop id is overwritten with the group's value even when the viewed
                        // user is not the creator, though the row is then not shown.
                        shopId = groupInfoResponse.getResult().getShop_id();
                        // Every part of the comparison is null- and empty-checked, so a missing
                        // user id or creator id simply leaves the shop row as it was.
                        if (mFriend != null && !TextUtils.isEmpty(mFriend.getUserId()) && !TextUtils.isEmpty(creatorId) && mFriend.getUserId().equals(creatorId)) {

                            isCreator = true;
                            showGroupOwnerShop();

                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                Log.e("UserDetailActivity", "获取店铺群信息失败");
            }
        });
    }

    /**
     * 展示个人简介
     */
    private void initMyIdiograph() {
        // Shows the signature stored under "myIdiograph" in the config preferences at once and
        // re-reads it on each CHANGEINFO broadcast; the user-info result later overwrites the
        // label with the fetched user's signature. The receiver is removed in onDestroy.
        tv_personal = (TextView) findViewById(R.id.tv_personal);
        final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);

        tv_personal.setText(sp.getString("myIdiograph", ""));
        BroadcastManager.getInstance(mContext).addAction("CHANGEINFO", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tv_personal.setText(sp.getString("myIdiograph", ""));
            }
        });
    }

    /**
     * 开启会话
     */
    public void startChat(View view) {
        // The chat title is the name shown on screen, which is the remark when one exists, falling
        // back to the Friend's name when the label is empty.
        String displayName = mUserDisplayName.getText().toString();
        if (!TextUtils.isEmpty(displayName)) {
            RongIM.getInstance().startPrivateChat(mContext, mFriend.getUserId(), displayName);
        } else {
            RongIM.getInstance().startPrivateChat(mContext, mFriend.getUserId(), mFriend.getName());
        }
        // The profile closes once the chat is opened, so going back from the chat does not return
        // here.
        finish();
    }

    public void finishPage(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dials only when mPhoneString holds text; with an empty value the tap does nothing.
        switch (v.getId()) {
            case R.id.contact_phone:
                if (!TextUtils.isEmpty(mPhoneString)) {
                    Uri uri = Uri.parse("tel:" + mPhoneString);
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }
                break;
            case R.id.ac_ll_note_name:

                // The remark editor returns under request 300, and onActivityResult applies its
                // RESULT_OK result through notiDisplayNameChange.
                Intent intent = new Intent(this, SetFriendRemarkActivity.class);
                intent.putExtra("friendId", mFriend.getUserId());
                intent.putExtra("displayName", mUserDisplayName.getText().toString());
                startActivityForResult(intent, 300);

                break;
            case R.id.ac_bt_add_friend:
                // Status 11 is the pending-verification state, where the button reads as agree and
                // accepts the request directly; every other enabled state opens the
                // validation-message screen under request 123.
                if (status == 11) {
                    request(AGREE_FRIENDS);
                } else {

                    startActivityForResult(new Intent(this, AddFriendValidationActivity.class), 123);

                }
                break;
            case R.id.rl_dynamic:
                intentFriendPublish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the viewed user's post list in the others' mode; used both by the posts row and by
     * taps on any image in the strip.
     */
    private void intentFriendPublish() {

        Intent intent = new Intent(this, MyRealseActivity.class);
        intent.putExtra("friend", mFriend);
        intent.putExtra("type", MyRealseActivity.OTHERS);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 155 is checked before the request code, so any child screen that returns 155
        // takes this branch. It updates the labels and the Friend's display name, and an empty
        // name clears the remark back to the nickname.
        if (resultCode == 155) {//修改备注
            if (data != null) {
                String displayName = data.getStringExtra("displayName");
                if (!TextUtils.isEmpty(displayName)) {
                    mUserDisplayName.setText(displayName);
                    mUserNickName.setVisibility(View.VISIBLE);
                    mUserNickName.setText(getString(R.string.ac_contact_nick_name) + " " + mFriend.getName());
                    mFriend.setDisplayName(displayName);
                } else {
                    mUserDisplayName.setText(mFriend.getName());
                    mUserDisplayName.setVisibility(View.VISIBLE);
                    mUserNickName.setVisibility(View.GONE);
                    mFriend.setDisplayName("");
                }
            }
        } else if (requestCode == 290) {
            // From the more-options screen RESULT_OK closes this profile as well, and result 301
            // carries a new remark to apply.
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == 301) {
                notiDisplayNameChange(data.getStringExtra("displayName"));
            }
        } else if (requestCode == 300 && resultCode == RESULT_OK) {//修改备注
            notiDisplayNameChange(data.getStringExtra("displayName"));
        } else if (requestCode == 123 && resultCode == RESULT_OK) {//申请好友
            // The add-friend validation screen returns its message under "validation_message"; an
            // empty message sends no invitation.
            String validationMessage = data.getStringExtra("validation_message");
            if (!TextUtils.isEmpty(validationMessage)) {
                addFriendRequest(validationMessage);
            }

        }
    }

    /**
     * Sends a friend invitation with the given message under request code 1113 while a loading
     * dialog is shown; the dialog is dismissed in both callbacks. On code 200 it broadcasts
     * update_friend, shows a toast and closes the screen; other codes only dismiss the dialog and
     * leave the screen open.
     */
    private void addFriendRequest(final String validationMessage) {
        LoadDialog.show(mContext);
        AsyncTaskManager.getInstance(this).request(1113, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.sendFriendInvitation(mFriend.getUserId(), validationMessage);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(mContext);
                if (result != null) {
                    FriendInvitationResponse response = (FriendInvitationResponse) result;
                    if (response.getCode() == 200) {
                        BroadcastManager.getInstance(UserDetailActivity.this).sendBroadcast("update_friend");
                        NToast.shortToast(mContext, "添加好友成功，等待对方验证");
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(mContext);
                showMsg("添加失败");
            }
        });
    }

    /**
     * Applies a new remark to the labels, then refreshes the IM user-info cache and broadcasts
     * update_friend so other screens update their lists.
     */
    private void notiDisplayNameChange(String displayName) {
        if (!TextUtils.isEmpty(displayName)) {
            mUserDisplayName.setText(displayName);
            mUserNickName.setText(getString(R.string.ac_contact_nick_name) + " " + mFriend.getName());
            mUserNickName.setVisibility(View.VISIBLE);
        } else {
            mUserDisplayName.setText(mFriend.getName());
            mUserNickName.setVisibility(View.GONE);
        }

        // The label check uses the untrimmed text but the cache uses the trimmed one; for "  Bob
        // " the label shows the spaced text and the cache gets "Bob", while "   " shows the spaces
        // as the name yet trims to empty, so the cache gets the nickname.
        if (!TextUtils.isEmpty(displayName)) {
            displayName = displayName.trim();
        }
        if (TextUtils.isEmpty(displayName)) {
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(mFriend.getUserId(), mFriend.getName(), mFriend.getPortraitUri()));
        } else {
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(mFriend.getUserId(), displayName, mFriend.getPortraitUri()));
        }
        BroadcastManager.getInstance(this).sendBroadcast("update_friend");
    }


    /**
     * Maps this screen's request codes to server calls on the background side of the base request
     * mechanism; any other code is passed to the base implementation.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SYN_USER_INFO:
                return action.getUserInfoById(mFriend.getUserId());
            case AGREE_FRIENDS:
                return action.agreeFriends(mFriend.getUserId());
        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * Results for both codes are handled only when non-null, and the base onSuccess is called
     * afterwards for every code, including null results.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case SYN_USER_INFO:

                    GetUserInfoByIdResponse response = (GetUserInfoByIdResponse) result;

                    if (response.getCode() == 200) {

                        if (response.getResult() != null) {
                            // The result is ignored unless its id matches the shown Friend, so a
                            // response for another user never overwrites this screen.
                            if (mFriend.getUserId().equals(response.getResult().getId())) {
                                String nickName = response.getResult().getNickname();
                                String displayName = response.getResult().getDisplayName();
                                String portraitUri = response.getResult().getPortraitUri();
                                String selfIntroduce = response.getResult().getSignature();

                                // Same layout rule as initData: a server remark becomes the large
                                // name with the nickname below, otherwise the nickname alone is
                                // shown.
                                if (!TextUtils.isEmpty(displayName)) {

                                    mUserDisplayName.setText(displayName);
                                    mUserNickName.setText(getString(R.string.ac_contact_nick_name) + " " + nickName);
                                    mUserNickName.setVisibility(View.VISIBLE);
                                } else {

                                    mUserDisplayName.setText(nickName);
                                    mUserNickName.setVisibility(View.GONE);
                                }

                                int sex = response.getResult().getSex();

                                // Sex 1 shows the boy icon and 2 the girl icon; any other value
                                // leaves the icon as it was.
                                if (sex == 1) {
                                    Drawable drawableLeft = getResources().getDrawable(
                                            R.drawable.iv_boy);
                                    mUserSexImg.setImageDrawable(drawableLeft);

                                } else if (sex == 2) {
                                    Drawable drawableLeft = getResources().getDrawable(
                                            R.drawable.iv_girl);
                                    mUserSexImg.setImageDrawable(drawableLeft);

                                }

                                mUserMiaoId.setVisibility(View.VISIBLE);
                                mUserMiaoId.setText("秒音号: " + response.getResult().getMiaoyin_num());
                                mUserAddress.setVisibility(View.VISIBLE);
                                // Province, city and county are joined with single spaces after
                                // the region label; the area object is dereferenced without a null
                                // check.
                                String address = "地区: " + response.getResult().getArea().getProvince()
                                        + " " + response.getResult().getArea().getCity() +
                                        " " + response.getResult().getArea().getCounty();
                                mUserAddress.setText(address);
                                ImageLoaderManager.getInstance().displayAvatar(portraitUri, mUserPortrait);
                                tv_personal.setText(selfIntroduce);
                                // status keeps the raw server code for the add-friend button and
                                // the more-options screen, while is_friendship reduces it to
                                // whether it equals 20.
                                is_friendship = response.getResult().getStatus() == 20;
                                status = response.getResult().getStatus();
                                // Status chooses the buttons: 10 shows a disabled waiting button,
                                // 11 an enabled agree button, 20 and 31 the send-message view
                                // only, and 21, 30, -1 and any unknown value an enabled add-friend
                                // button. Cases 11, 21 and 30 leave the button's text as it was.
                                switch (response.getResult().getStatus()) {
                                    case 10://提交申请

                                        //等待验证
                                        tv_send_msg.setVisibility(View.GONE);
                                        mAddFriendButton.setVisibility(View.VISIBLE);
                                        mAddFriendButton.setText("已申请,等待对方同意");
                                        mAddFriendButton.setEnabled(false);
                                        break;
                                    case 11://待验证
                                        mAddFriendButton.setVisibility(View.VISIBLE);
                                        mAddFriendButton.setText(getResources().getString(R.string.st_my_aggree));
                                        mAddFriendButton.setEnabled(true);
                                        break;

                                    case 20://已通过
                                    case 31:
                                        tv_send_msg.setVisibility(View.VISIBLE);
                                        mAddFriendButton.setVisibility(View.GONE);
                                        break;
                                    case 21:
                                    case 30:
                                        tv_send_msg.setVisibility(View.GONE);
                                        mAddFriendButton.setVisibility(View.VISIBLE);
                                        mAddFriendButton.setEnabled(true);
                                        break;
                                    case -1:
                                    default:

                                        //添加好友
                                        tv_send_msg.setVisibility(View.GONE);
                                        mAddFriendButton.setVisibility(View.VISIBLE);
                                        mAddFriendButton.setEnabled(true);
                                        break;
                                }
                                // Checked after the switch so one's own profile hides both buttons
                                // whatever status the server returned.
                                if (isYourSelf) {
                                    tv_send_msg.setVisibility(View.GONE);
                                    mAddFriendButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                case AGREE_FRIENDS://同意好友关系
                    // After a successful accept it notifies other screens by broadcast and an
                    // EventMsg with code 31, clears the unread flag on the system conversation
                    // with this user, re-fetches user info so the buttons switch to the friend
                    // layout, sends a greeting text to the new friend and saves the user to the
                    // local store.
                    AgreeFriendsResponse agreeResponse = (AgreeFriendsResponse) result;

                    if (agreeResponse.getCode() == 200) {

                        NToast.shortToast(mContext, R.string.agreed_friend);

                        LoadDialog.dismiss(mContext);
                        BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");

                        EventBus.getDefault().post(new EventMsg(31));

                        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, mFriend.getUserId(), null);

                        request(SYN_USER_INFO, true);

                        TextMessage textMessage = TextMessage.obtain("我们已经是好友啦，快来秒音一下吧");

                        // The greeting is sent without push content or extra data, and every send
                        // callback is empty, so a failed send is not reported.
                        RongIM.getInstance().sendMessage(io.rong.imlib.model.Message.obtain(mFriend.getUserId(), Conversation.ConversationType.PRIVATE, textMessage), null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(io.rong.imlib.model.Message message) {

                            }

                            @Override
                            public void onSuccess(io.rong.imlib.model.Message message) {

                            }

                            @Override
                            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        // A null portrait is stored as an empty string, matching how the avatar is
                        // handled in initData.
                        SecondUserEntity secondUserEntity = new SecondUserEntity(mFriend.getUserId(), mFriend.getName(), mFriend.getDisplayName(), mFriend.getPortraitUri() == null ? "" : mFriend.getPortraitUri().toString());
                        SecondUserInfoManger.getInstance().putUserToDB(secondUserEntity);
                    }

                    break;

            }
        }
        super.onSuccess(requestCode, result);
    }

    /**
     * Loads the first page of up to 20 of the viewed user's posts and fills the horizontal strip
     * with at most five images. Errors are only logged, and a code other than 200 shows a failure
     * toast; the strip is not built in either case.
     */
    private void requestFriendPublish() {
        HttpMethods.getInstance().myFeedList(0, 20, mFriend.getUserId(), new Subscriber<MyFeedListBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                NLog.e("UserDetailActivity", "请求动态错误");
            }

            @Override
            public void onNext(MyFeedListBean myFeedListBean) {
                if (myFeedListBean.getCode() == 200) {
                    List<String> list = new ArrayList<>();
                    for (MyFeedListBean.ResultBean resultBean : myFeedListBean.getResult()) {

                        // Per post the thumbnail is taken first, then its images, stopping at five
                        // in total. For a post with a thumbnail and three images plus a post with
                        // a thumbnail, the list is four from the first and one from the second;
                        // the inner break only leaves the image loop, so this check ends the outer
                        // loop on the next post.
                        if (list.size() == 5) {
                            break;
                        } else {

                            if (resultBean.getContent().getThumbnail() != null) {
                                list.add(resultBean.getContent().getThumbnail());
                                if (list.size() == 5) {
                                    break;
                                }
                            }
                            if (resultBean.getContent().getImages()!=null && resultBean.getContent().getImages().size() > 0) {
                                for (String s : resultBean.getContent().getImages()) {
                                    list.add(s);
                                    if (list.size() == 5) {
                                        break;
                                    }
                                }
                            }
                        }
                    }


                    // Horizontal scrolling is turned off so the strip behaves as a fixed row of at
                    // most five thumbnails.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(UserDetailActivity.this) {
                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    };
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rl_img.setLayoutManager(layoutManager);
                    // A new item decoration is added on every successful response, so this should
                    // run only once per screen.
                    rl_img.addItemDecoration(new HorzontalItemDecoration(Resolution.getInstance().dp2px(3), 0));
                    final ImgAdapter adapter = new ImgAdapter(list);
                    rl_img.setAdapter(adapter);
                    adapter.bindToRecyclerView(rl_img);

                    // Any image opens the full post list rather than a preview of that image, so
                    // the position is unused.
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                            intentFriendPublish();
                        }
                    });
                } else {
                    ToastHelper.showToast("请求动态失败", UserDetailActivity.this);
                }
            }
        });
    }

    /**
     * 检查昵称是否有变化
     *
     * @return 返回是否刷新
     */
    private boolean hasNickNameChanged(String nickName) {
        // A null stored name counts as changed only when the new nickname is non-null; otherwise
        // any unequal string, including null, counts as changed.
        if (mFriend.getName() == null) {
            return nickName == null ? false : true;
        } else {
            return !mFriend.getName().equals(nickName);
        }
    }

    /**
     * 检查头像是否有变化
     *
     * @return 返回是否刷新
     */
    private boolean hasPortraitUriChanged(String portraitUriStr) {
        // A null stored portrait counts as changed only when the new string is non-null.
        if (mFriend.getPortraitUri() == null) {
            return portraitUriStr == null ? false : true;
        } else {
            // When the stored value differs from the argument, an empty or null new string still
            // counts as unchanged, so clearing the portrait never asks for a refresh.
            if (mFriend.getPortraitUri().equals(portraitUriStr)) {
                return false;
            } else {
                return TextUtils.isEmpty(portraitUriStr) ? false : true;
            }
        }
    }

    /**
     * 检查备注是否有变化
     *
     * @return 返回是否刷新
     */
    private boolean hasDisplayNameChanged(String displayName) {
        // Same rule as the nickname check: null on both sides is unchanged, null on one side only
        // is changed.
        if (mFriend.getDisplayName() == null) {
            return displayName == null ? false : true;
        } else {
            return !mFriend.getDisplayName().equals(displayName);
        }
    }


    /**
     * The conversation-portrait entry pushed this screen onto the SealAppContext stack in
     * initData, so both back paths pop it before the normal finish.
     */
    @Override
    public void onBackPressed() {
        if (mType == CLICK_CONVERSATION_USER_PORTRAIT) {
            SealAppContext.getInstance().popActivity(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        if (mType == CLICK_CONVERSATION_USER_PORTRAIT) {
            SealAppContext.getInstance().popActivity(this);
        }
        super.onHeadLeftButtonClick(v);
    }

    /**
     * Event code 33 triggers a fresh user-info fetch so the relationship buttons reflect changes
     * made on other screens.
     */
    @Subscribe
    public void onEventMainThread(EventMsg event) {
        if (event.getMsgCode() == 33) {
            request(SYN_USER_INFO, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending online-status message so the handler does not touch this activity
        // after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);

        // Removes the CHANGEINFO receiver registered in initMyIdiograph before the activity goes
        // away.
        BroadcastManager.getInstance(this).destroy("CHANGEINFO");
        super.onDestroy();
    }
}
