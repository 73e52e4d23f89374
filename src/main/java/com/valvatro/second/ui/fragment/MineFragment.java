/*
 * Builds the "mine" tab page. It inflates the layout and reads cached profile values from the
 * "config" SharedPreferences, then routes every entry row to one click handler that opens the
 * matching screen. On each resume, requestHttp issues GET_TABS_NUM and GET_USET_MSG. The
 * doInBackground and onSuccess overrides here handle those two codes, and onSuccess writes profile
 * fields back into the same preferences, which updateUserInfo reads into the header views. The
 * version check, shop status and recommender lookup go through AsyncTaskManager with their own
 * anonymous listeners. A "CHANGEINFO" broadcast registered in onCreateView refreshes the header
 * and is removed in onDestroy.
 */
package com.valvatro.second.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.find.bbs.MyRealseActivity;
import com.valvatro.second.secondui.activity.my.MyShopLIstActivity;
import com.valvatro.second.secondui.activity.my.SettingActivity;
import com.valvatro.second.secondui.activity.my.album.NewAlbumListActivity;
import com.valvatro.second.secondui.activity.my.mo.MyAttentionActivity;
import com.valvatro.second.secondui.activity.my.mo.MyCollectionActivity;
import com.valvatro.second.secondui.activity.my.mo.MyFriendActivity;
import com.valvatro.second.secondui.activity.my.mo.MyGroupActivity;
import com.valvatro.second.secondui.activity.my.mo.MyOrderDiffActivity;
import com.valvatro.second.secondui.activity.my.person.RecommendPersonActivity;
import com.valvatro.second.secondui.activity.my.wallet.MyWalletActivity;
import com.valvatro.second.secondui.activity.shop.MyNewShoppingChatActivity;
import com.valvatro.second.secondui.agent.AgentApplyActivity;
import com.valvatro.second.secondui.agent.MyAgentActivity;
import com.valvatro.second.secondui.base.ContentActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.response.GetMyCountResponse;
import com.valvatro.second.secondui.frag.MyBaseFragment;
import com.valvatro.second.secondui.frag.ad.mine.MyPosterMainFragment;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.shop.OpenShopFragment;
import com.valvatro.second.secondui.shop.ShopApplyFragment;
import com.valvatro.second.secondui.shop.ShopPaySuccessFragment;
import com.valvatro.second.secondui.shop.ShopVerifyFailureFragment;
import com.valvatro.second.secondui.shop.ShopVerifySuccessFragment;
import com.valvatro.second.secondui.shop.ShopVerifyingFragment;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyCenterDialogUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.SharedPrePro;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetUserInfoByIdResponse;
import com.valvatro.second.server.response.UserRelationshipResponse;
import com.valvatro.second.server.response.VersionResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.server.widget.SelectableRoundedImageView;
import com.valvatro.second.ui.activity.AboutRongCloudActivity;
import com.valvatro.second.ui.activity.AccountSettingActivity;
import com.valvatro.second.ui.activity.MyAccountActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.List;

/**
 * 我的-Pager模块
 */
public class MineFragment extends MyBaseFragment implements View.OnClickListener {

    /**
     * Request code for the profile query; doInBackground and onSuccess switch on it.
     */
    private static final int GET_USET_MSG = 1;//获取用户信息
    /**
     * Action name broadcast by compareVersion when the server reports a newer version.
     */
    public static final String SHOW_RED = "SHOW_RED";
    /**
     * Request code passed to AsyncTaskManager for the version check.
     */
    private static final int COMPARE_VERSION = 54;
    /**
     * Request code for the follow, collection, group and friend counters.
     */
    private static final int GET_TABS_NUM = 3;//获取我的四个数量
    private SelectableRoundedImageView imageView;
    private TextView mName;
    /**
     * Badge shown by compareVersion when an update exists, and hidden again when the About row is
     * tapped.
     */
    private ImageView mNewVersionView;
    private TextView mUnreadNumFirdView;
    /**
     * Download address taken from the version response; it is only forwarded to the About screen
     * when non-empty.
     */
    private String url;
    /**
     * Set to true only by compareVersion, and passed to the About screen as the "isHasNewVersion"
     * extra.
     */
    private boolean isHasNewVersion;
    /**
     * Read in onCreateView before initViews, which uses it to show or hide the test service row.
     */
    private boolean isDebug;//test
    private ImageView iv_right;

    /**
     * Handle to the "config" preferences; both the profile writes in onSuccess and the reads in
     * updateUserInfo go through it.
     */
    private SharedPreferences sp;
    /**
     * One editor, created in initSharePre and reused; each put in onSuccess is followed by its own
     * commit.
     */
    private SharedPreferences.Editor editor;

    private TextView tv_details;//个人介绍
    private LinearLayout ll_attention, ll_collection, ll_group;
    private RelativeLayout rl_friends;
    private TextView tv_attention_num, tv_collect_num, tv_group_num, tv_friends_num;
    private LinearLayout ll_fa_bu, ll_photos, ll_orders, ll_refund, ll_coupon, ll_buy_car, ll_wallet, ll_system;
    private int countFollow = 0;
    private int countCollect = 0;
    private int countFriend = 0;
    private int countGroup = 0;
    private LinearLayout ll_recommend_person;
    /**
     * Created in initData, after the first updateUserInfo call.
     */
    private SharedPrePro mSharedPrePro = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view below is what is returned, so the view built by the base class is not
        // used here.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        // Must be read before initViews, because initViews decides the test row's visibility from
        // this flag.
        isDebug = getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isDebug", false);
        // sp and editor have to exist before initData, since updateUserInfo reads sp right away.
        initSharePre();
        initViews(view);
        // Runs after initViews, because updateUserInfo writes into mName, tv_details and
        // imageView.
        initData();

        //设置页面发送消息：更新头像或信息
        BroadcastManager.getInstance(getActivity()).addAction("CHANGEINFO", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Re-reads the cached name, signature and avatar, so another screen only needs to
                // update preferences and send "CHANGEINFO".
                updateUserInfo();
            }
        });
        return view;
    }

    /**
     * 初始化SP
     */
    @SuppressLint("CommitPrefEdits")
    private void initSharePre() {
        // Same "config" file that onCreateView read the debug flag from and that checkIsAgent
        // reads "isAgent" from.
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fetches the latest version from the server and, if it is newer, shows the badge, keeps the
     * download url, sets isHasNewVersion and broadcasts SHOW_RED. It prefers a build number
     * comparison and falls back to comparing dotted version names.
     */
    private void compareVersion() {
        AsyncTaskManager.getInstance(getActivity()).request(COMPARE_VERSION, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getActivity()).getSealTalkVersion();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result leaves the badge and flags untouched.
                if (result != null) {
                    VersionResponse response = ((VersionResponse) result);
                    String version = response.getAndroid().getVersion();
                    // Strips the dots from the server's version name to get one digit string; for
                    // example "2.3.1" becomes "231".
                    String[] s = version.split("\\.");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < s.length; i++) {
                        sb.append(s[i]);
                    }

                    // Index 1 of getVersionInfo is the local versionName; it is turned into a
                    // digit string the same way, so "2.2.0" becomes "220".
                    version = getVersionInfo()[1];
                    String[] s1 = version.split("\\.");
                    StringBuilder sb1 = new StringBuilder();
                    for (int i = 0; i < s1.length; i++) {
                        sb1.append(s1[i]);
                    }
                    // Index 0 is the local versionCode as a string, parsed back to an int for the
                    // build comparison.
                    int current = Integer.parseInt(getVersionInfo()[0]);
                    //从服务器获取版本号比较
                    String build = response.getIos().getBuild();
                    // Keeps at most the first 10 characters of the server build string before
                    // parsing.
                    String serverBuild = build.substring(0, Math.min(10, build.length()));
                    // The build path is used whenever the trimmed build string is non-empty. For
                    // example, a build of "57" against a versionCode of 54 gives 57 > 54, so the
                    // badge shows.
                    if (!TextUtils.isEmpty(serverBuild)) {
                        if (Integer.parseInt(serverBuild) > current) {
                            mNewVersionView.setVisibility(View.VISIBLE);
                            url = response.getAndroid().getUrl();
                            isHasNewVersion = true;
                            //更新消息状态
                            BroadcastManager.getInstance(getActivity())
                                    .sendBroadcast(SHOW_RED);
                        }
                    } else {
                        // Fallback path: compares the dot-stripped names as integers. With "231"
                        // against "220", 231 > 220, so the badge shows.
                        if (Integer.parseInt(sb.toString()) > Integer.parseInt(sb1.toString())) {
                            mNewVersionView.setVisibility(View.VISIBLE);
                            url = response.getAndroid().getUrl();
                            isHasNewVersion = true;
                            //更新消息状态
                            BroadcastManager.getInstance(getActivity())
                                    .sendBroadcast(SHOW_RED);
                        }
                    }

                }
            }

            // A failed version request is ignored, and no badge appears.
            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * Cached values are shown first, and then the network version check starts.
     */
    private void initData() {
        updateUserInfo();
        mSharedPrePro = new SharedPrePro(getActivity(), "config");
        compareVersion();

    }

    private void initViews(View view) {
        mNewVersionView = (ImageView) view.findViewById(R.id.new_version_icon);
        imageView = (SelectableRoundedImageView) view.findViewById(R.id.mine_header);
        mName = (TextView) view.findViewById(R.id.mine_name);
        LinearLayout startUserProfile = (LinearLayout) view.findViewById(R.id.start_user_profile);
        LinearLayout mMineSetiing = (LinearLayout) view.findViewById(R.id.mine_setting);
        LinearLayout mMineServer = (LinearLayout) view.findViewById(R.id.mine_service);
        // Row for the second customer service chat, visible only when the debug flag is set.
        LinearLayout mMineTest = (LinearLayout) view.findViewById(R.id.mine_xiaoneng);
        LinearLayout mMineAbout = (LinearLayout) view.findViewById(R.id.mine_about);
        mUnreadNumFirdView = (TextView) view.findViewById(R.id.tv_frid_num);

        //显示测试按钮
        if (isDebug) {
            mMineTest.setVisibility(View.VISIBLE);
        } else {
            mMineTest.setVisibility(View.GONE);
        }
        // Every row uses this fragment as its listener, so all taps go through onClick's switch on
        // the view id.
        startUserProfile.setOnClickListener(this);
        mMineSetiing.setOnClickListener(this);
        mMineServer.setOnClickListener(this);
        mMineAbout.setOnClickListener(this);
        mMineTest.setOnClickListener(this);
        //我的钱包
        view.findViewById(R.id.my_wallet).setOnClickListener(this);
        //我的推广
        view.findViewById(R.id.ll_my_ad).setOnClickListener(this);

        // Binds the counters and the remaining menu rows from the same root view.
        initMyMoreViews(view);
    }

    private void initMyMoreViews(View view) {
        tv_details = (TextView) view.findViewById(R.id.tv_details);
        // Looked up and kept, but no listener or text is set on it here.
        iv_right = (ImageView) view.findViewById(R.id.iv_right);

        ll_attention = (LinearLayout) view.findViewById(R.id.ll_attention);
        tv_attention_num = (TextView) view.findViewById(R.id.tv_attention_num);

        ll_collection = (LinearLayout) view.findViewById(R.id.ll_collection);
        tv_collect_num = (TextView) view.findViewById(R.id.tv_collect_num);

        ll_group = (LinearLayout) view.findViewById(R.id.ll_group);
        tv_group_num = (TextView) view.findViewById(R.id.tv_group_num);

        rl_friends = (RelativeLayout) view.findViewById(R.id.rl_friends);
        tv_friends_num = (TextView) view.findViewById(R.id.tv_friends_num);

        ll_fa_bu = (LinearLayout) view.findViewById(R.id.ll_fa_bu);
        ll_photos = (LinearLayout) view.findViewById(R.id.ll_photos);
        ll_orders = (LinearLayout) view.findViewById(R.id.ll_orders);
        ll_refund = (LinearLayout) view.findViewById(R.id.ll_refund);
        ll_coupon = (LinearLayout) view.findViewById(R.id.ll_coupon);
        ll_buy_car = (LinearLayout) view.findViewById(R.id.ll_buy_car);
        ll_wallet = (LinearLayout) view.findViewById(R.id.ll_wallet);
        ll_system = (LinearLayout) view.findViewById(R.id.ll_system);
        ll_recommend_person = (LinearLayout) view.findViewById(R.id.ll_recommend_person);

        //开通店铺
        view.findViewById(R.id.ll_open_shop).setOnClickListener(this);
        view.findViewById(R.id.ll_in_miaoyin).setOnClickListener(this);
        ll_attention.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        ll_group.setOnClickListener(this);
        rl_friends.setOnClickListener(this);

        ll_fa_bu.setOnClickListener(this);
        ll_photos.setOnClickListener(this);
        ll_orders.setOnClickListener(this);
        ll_refund.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);
        ll_buy_car.setOnClickListener(this);
        ll_wallet.setOnClickListener(this);
        ll_system.setOnClickListener(this);
        ll_recommend_person.setOnClickListener(this);

        // Photos and cart rows are forced visible, while refund and coupon are hidden; onClick
        // still keeps "coming soon" toasts for those two.
        ll_photos.setVisibility(View.VISIBLE);
        ll_refund.setVisibility(View.GONE);
        ll_coupon.setVisibility(View.GONE);
        ll_buy_car.setVisibility(View.VISIBLE);

        //我的代理
        view.findViewById(R.id.ll_open_agent).setOnClickListener(this);
    }

    /**
     * Loads all user relationships with request code 819 and counts the entries whose status is
     * 11. It shows that count on the friend badge, and uses "···" above 99; for example, 3 matches
     * show "3" and 120 show "···".
     */
    private void getUnReadCount() {
        AsyncTaskManager.getInstance(getContext()).request(819, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // action comes from MyBaseFragment; it is not declared in this class.
                return action.getAllUserRelationship();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                UserRelationshipResponse relationshipResponse = (UserRelationshipResponse) result;
                // A null response or a code other than 200 leaves the badge as it was.
                if (relationshipResponse != null && relationshipResponse.getCode() == 200) {
                    int unreadCount = 0;
                    List<UserRelationshipResponse.ResultBean> relationList = relationshipResponse.getResult();
                    // A null list counts as zero, which hides the badge.
                    if (relationList != null) {
                        for (UserRelationshipResponse.ResultBean bean : relationList) {
                            if (bean.getStatus() == 11) {
                                unreadCount++;
                            }
                        }
                    }
                    if (unreadCount == 0) {
                        // INVISIBLE rather than GONE, so the badge keeps its space in the layout.
                        mUnreadNumFirdView.setVisibility(View.INVISIBLE);
                    } else {
                        mUnreadNumFirdView.setVisibility(View.VISIBLE);
                        if (unreadCount > 99) {
                            mUnreadNumFirdView.setText("···");
                        } else
                            mUnreadNumFirdView.setText(String.valueOf(unreadCount));
                    }


                }
            }

            // Failures leave the badge unchanged.
            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Runs the blocking call for each shared request code; any other code is passed to the
        // base class.
        switch (requestCode) {
            case GET_TABS_NUM:
                //查询当前用户的关注、收藏、群组、好友数量
                return action.getMyCounts();
            case GET_USET_MSG:
                // The stored "loginid" is sent as the lookup key; when it is absent, an empty
                // string is sent.
                String token = sp.getString("loginid", "");
                //查询用户信息
                return action.getUserInfoById(token);
            default:
                break;
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is dropped without any UI change.
        if (result != null) {
            switch (requestCode) {
                case GET_TABS_NUM:
                    //显示关注、收藏、群组、好友数量
                    GetMyCountResponse countResponse = (GetMyCountResponse) result;
                    // Only code 200 updates the counters; otherwise the previous numbers stay.
                    if (countResponse.getCode() == 200) {
                        GetMyCountResponse.ResultBean countResult = countResponse.getResult();
                        // Concatenating with "" turns each int count into text for setText.
                        tv_attention_num.setText("" + countResult.getCountFollow());
                        tv_collect_num.setText("" + countResult.getCountCollection());
                        tv_group_num.setText("" + countResult.getCountGroup());
                        tv_friends_num.setText("" + countResult.getCountFriend());
                    }

                    break;
                case GET_USET_MSG:
                    GetUserInfoByIdResponse userInfoResult = (GetUserInfoByIdResponse) result;
                    // Profile fields are written to preferences so that updateUserInfo and other
                    // screens can read them later.
                    if (userInfoResult.getCode() == 200) {
                        GetUserInfoByIdResponse.ResultBean resultBean = userInfoResult.getResult();
                        if (resultBean != null) {
                            // Each put is committed separately, so each line is its own
                            // synchronous write to the preferences file.
                            editor.putString("loginphone", resultBean.getPhone()).commit();
                            editor.putString("loginnickname", resultBean.getNickname()).commit();
                            editor.putString("loginPortrait", resultBean.getPortraitUri()).commit();

                            int sex = resultBean.getSex();
                            editor.putInt("mySex", sex).commit();
                            String miaoyinNum = resultBean.getMiaoyin_num();
                            editor.putString("miaoyinhao", miaoyinNum).commit();
                            String signature = resultBean.getSignature();
                            editor.putString("myIdiograph", signature).commit();
                        }

                        //地址
                        GetUserInfoByIdResponse.ResultBean.AreaBean areaBean = resultBean != null
                                ? resultBean.getArea() : null;
                        if (areaBean != null) {
                            //省市县镇
                            String detailAddress = areaBean.getProvince() + " " + areaBean.getCity() + " "
                                    + areaBean.getCounty() + " " + areaBean.getTown();

                            editor.putString("myAddress", detailAddress).commit();
                        }

                        if (resultBean != null) {
                            // Shows the fresh signature immediately instead of waiting for the
                            // next updateUserInfo.
                            tv_details.setText(resultBean.getSignature());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 判断是否有身份 调用接口，并且接收返回结果
     */
    private void checkShopStatus() {
        // The loading dialog opens before the request, and both onSuccess and onFailure dismiss
        // it.
        LoadDialog.show(getContext());
        // Picks the shop screen to open from the server's shop status code. Codes 2015 and 2016
        // open the approved screen, 2017 the pending screen, and 2018 and 2022 the failure screen.
        // Code 2019 opens the deposit-paid screen, 2020 the application form and 2023 the
        // agreement screen. Code 2014 and any unlisted code show the failure toast.
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).checkShopStatus();
            }

            @Override
            public void onSuccess(int requestCode, Object data) {
                LoadDialog.dismiss(getContext());
                if (data != null) {
                    HttpResponse response = (HttpResponse) data;
                    // The numeric code is converted to a string so that the switch can match the
                    // string labels.
                    switch (String.valueOf(response.getCode())) {
                        case "2014":
                            NToast.shortToast(getContext(), "获取用户店铺的状态失败");
                            break;
                        case "2015":
                        case "2016":
                            //审核通过
                            ToolbarContentActivity.push(MineFragment.this, "我要开店", ShopVerifySuccessFragment.class
                                    .getName(), null);
                            break;
                        case "2017"://待审核
                            ToolbarContentActivity.push(MineFragment.this, "我要开店", ShopVerifyingFragment.class
                                    .getName(), null);
                            break;
                        case "2018"://审核不通过
                            Bundle bundle2018 = new Bundle();
                            bundle2018.putInt("code", 2018);
                            // The server's result is cast to String and handed to the failure
                            // screen along with the code, so that screen can tell 2018 from 2022.
                            bundle2018.putString("result", (String) response.getResult());
                            ToolbarContentActivity.push(MineFragment.this, "我要开店", ShopVerifyFailureFragment.class
                                    .getName(), bundle2018);
                            break;
                        case "2019"://保证金已缴纳
                            Bundle bundle = new Bundle();
                            bundle.putString("content", "保证金已缴纳");
                            ToolbarContentActivity.push(MineFragment.this, "我要开店", ShopPaySuccessFragment.class
                                    .getName(), bundle);
                            break;
                        case "2020"://还没填写信息
                            ToolbarContentActivity.push(MineFragment.this, "我要开店", ShopApplyFragment.class
                                    .getName(), new Bundle());
                            break;
                        case "2022":
                            //入驻协议审核被拒
                            Bundle bundle2022 = new Bundle();
                            bundle2022.putInt("code", 2022);
                            bundle2022.putString("result", (String) response.getResult());
                            ToolbarContentActivity.push(MineFragment.this, "我要开店", ShopVerifyFailureFragment.class
                                    .getName(), bundle2022);
                            break;
                        case "2023":
                            //签署入驻协议
                            ToolbarContentActivity.push(MineFragment.this, "我要开店", OpenShopFragment.class.getName(), new Bundle());
                            break;
                        default:
                            // Unlisted codes reuse onFailure, which shows the toast and dismisses
                            // the dialog.
                            onFailure(requestCode, 0, data);
                            break;
                    }
                } else {
                    // A null response is handled the same way as a failed request.
                    onFailure(requestCode, 0, null);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object
                    result) {
                NToast.shortToast(getContext(), "获取用户店铺的状态失败");
                LoadDialog.dismiss(getContext());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too soon after the previous one are dropped, which keeps a double tap from
        // opening two screens or firing two requests.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }

        switch (v.getId()) {
            //开通店铺
            case R.id.ll_open_shop:
                //获取数据，进行跳转
                checkShopStatus();
                break;
            case R.id.ll_in_miaoyin:
                startActivity(new Intent(getActivity(), MyShopLIstActivity.class));
                break;
            case R.id.ll_attention:
                startActivity(new Intent(getActivity(), MyAttentionActivity.class));
                break;
            case R.id.ll_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.ll_group:
                startActivity(new Intent(getActivity(), MyGroupActivity.class));
                break;
            case R.id.rl_friends:
                startActivity(new Intent(getActivity(), MyFriendActivity.class));
                break;
            case R.id.ll_fa_bu:
                //我的发布
                startActivity(new Intent(getActivity(), MyRealseActivity.class));
                break;
            case R.id.ll_photos:
                startActivity(new Intent(getActivity(), NewAlbumListActivity.class));
                break;
            case R.id.ll_orders:
                //我的订单
                startActivity(new Intent(getActivity(), MyOrderDiffActivity.class));
                break;
            case R.id.ll_refund:
                //售后 我的退款
                ToastHelper.showToast("敬请期待", getContext());
                break;
            case R.id.ll_coupon:
                //优惠券
                ToastHelper.showToast("敬请期待", getActivity());
                break;
            case R.id.ll_buy_car:
                //购物车
                startActivity(new Intent(getActivity(), MyNewShoppingChatActivity.class));
                break;
            case R.id.ll_wallet:
                //我的钱包
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.ll_system:
                //系统设置
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 273);
                break;
            case R.id.start_user_profile:
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                break;
            case R.id.mine_setting:
                startActivity(new Intent(getActivity(), AccountSettingActivity.class));
                break;
            case R.id.mine_about:
                // Hides the update badge once the user opens About; isHasNewVersion and url still
                // travel with the intent.
                mNewVersionView.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), AboutRongCloudActivity.class);
                intent.putExtra("isHasNewVersion", isHasNewVersion);
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                }
                startActivity(intent);
                break;
            case R.id.mine_service:
                // Opens a customer service chat through RongIM with a preset province and city;
                // the test row below differs only in the service id.
                CSCustomServiceInfo.Builder builder = new CSCustomServiceInfo.Builder();
                builder.province("北京");
                builder.city("北京");
                RongIM.getInstance().startCustomerServiceChat(getActivity(), "KEFU146001495753714", "在线客服",
                        builder.build());
                break;
            case R.id.mine_xiaoneng:
                CSCustomServiceInfo.Builder builder1 = new CSCustomServiceInfo.Builder();
                builder1.province("北京");
                builder1.city("北京");
                RongIM.getInstance().startCustomerServiceChat(getActivity(), "zf_1000_1481459114694", "在线客服",
                        builder1.build());
                break;
            //我的代理
            case R.id.ll_open_agent:
                // Looks up the recommender first; checkIsAgent then picks the screen once that
                // lookup ends.
                getMyRecommend();
                break;
            //我的推广
            case R.id.ll_my_ad:
                // Opens the poster fragment inside a generic container activity, with no
                // arguments.
                ContentActivity.push(this, MyPosterMainFragment.class.getName(), null);
                break;
            //我的推荐人
            case R.id.ll_recommend_person:
                startActivity(new Intent(getActivity(), RecommendPersonActivity.class));
                break;
            default:
                break;
        }

    }

    /*
    判断是否是代理
     */
    private void checkIsAgent() {
        // Returns without navigating if the fragment is no longer attached, because both the
        // preference read and startActivity need a context.
        if (getContext() == null)
            return;
        int isAgent = getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("isAgent", 0);
        // Only a stored value of 1 opens the agent screen; a missing key reads as 0 and leads to
        // the apply screen.
        if (isAgent == 1) {
            startActivity(new Intent(getContext(), MyAgentActivity.class));
        } else {
            //跳转到apply界面
            startActivity(new Intent(getContext(), AgentApplyActivity.class));
        }
    }

    private void getMyRecommend() {
        // The static field is reset before the request, so a failed or empty lookup shows "无"
        // instead of an earlier user's data.
        MyAgentActivity.recommandUserInfo = "无";
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).getMyRecommendInfo();
            }

            @Override
            public void onSuccess(int requestCode, Object data) {
                if (data != null) {
                    GetUserInfoByIdResponse userInfoResult = (GetUserInfoByIdResponse) data;
                    if (userInfoResult.getCode() == 200) {
                        GetUserInfoByIdResponse.ResultBean resultBean = userInfoResult.getResult();
                        if (resultBean != null) {
                            // Formats the value as nickname, a space, then the phone with
                            // characters 3 to 6 masked; for example, "12345678901" becomes
                            // "123****8901".
                            MyAgentActivity.recommandUserInfo = String.format("%s %s", resultBean.getNickname(), new StringBuilder(resultBean.getPhone()).replace(3, 7, "****").toString());
                        }

                    }
                }
                // Runs whether or not the response held data, so a tap always leads to one of the
                // two agent screens.
                checkIsAgent();
            }

            @Override
            public void onFailure(int requestCode, int state, Object
                    result) {
                // Failure still navigates, with recommandUserInfo left as "无".
                checkIsAgent();

            }
        });
    }

    /**
     * 提示弹窗
     */
    private void showMsgDialog(String msg) {
        // Shows a one-button notice: the cancel button is hidden after showing, and both callbacks
        // do nothing, so the dialog only needs to close.
        MyCenterDialogUtil dialogUtil = new MyCenterDialogUtil(getContext());
        dialogUtil.showDialog(msg, "", "好的", new MyCenterDialogUtil.MyCenterDialogListener() {
            @Override
            public void clickConfirm() {

            }

            @Override
            public void clickCancel() {

            }
        });
        dialogUtil.setCancelBtnVisible(View.GONE);
    }

    /**
     * The "CHANGEINFO" receiver is removed before super.onDestroy, while getActivity can still be
     * used.
     */
    @Override
    public void onDestroy() {
        //移除消息广播
        BroadcastManager.getInstance(getActivity()).destroy("CHANGEINFO");

        super.onDestroy();
        // Hands the destroyed fragment to the application's leak watcher.
        SecondApplication.getInstance().getRefWatcher(getActivity()).watch(this);
    }

    @Override
    public void onResume() {
        // Fetches fresh counters and profile on every resume, while updateUserInfo shows the
        // cached values until those replies arrive.
        super.onResume();
        requestHttp();
        updateUserInfo();
    }

    /**
     * Both requests go through the base class's request, and their results come back through the
     * overrides above.
     */
    private void requestHttp() {
        //获取数量和用户信息
        request(GET_TABS_NUM);
        request(GET_USET_MSG);
    }

    /**
     * 更新 用户信息
     */
    private void updateUserInfo() {
        //单纯的显示名字和头像，从SP读取
        String token = sp.getString("loginid", "");
        // Missing keys read as empty strings, which clears the name and signature views instead of
        // leaving old text.
        String loginNickname = sp.getString("loginnickname", "");
        String loginPortrait = sp.getString("loginPortrait", "");
        //显示昵称
        mName.setText(loginNickname);

        //个人介绍
        String myIdiograph = sp.getString("myIdiograph", "");
        tv_details.setText(myIdiograph);

        // The avatar is only loaded when a login id and a portrait are stored and the fragment is
        // attached; otherwise the current image stays.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(loginPortrait) && getActivity() != null) {
            ImageLoaderManager.getInstance().displayAvatar(loginPortrait, imageView);
        }

    }

    /**
     * Returns the versionCode as text at index 0 and the versionName at index 1. If the package
     * lookup throws NameNotFoundException, both slots stay null.
     */
    private String[] getVersionInfo() {
        String[] version = new String[2];
        //获取packagemanager的实例
        PackageManager packageManager = getActivity().getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version[0] = String.valueOf(packInfo.versionCode);
            version[1] = packInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;

    }

    /**
     * Failures of the shared requests are ignored, so the counters and profile keep their previous
     * values.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }

    /**
     * Only request code 273 from the settings screen is handled; any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 273:
                //退出登录之后销毁当前界面
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK from settings finishes the host activity, which destroys this
                    // fragment along with it.
                    getActivity().finish();
                }
                break;
        }
    }

}
