/*
 * Extends the inherited conversation screen with group moderation, a shop-group header, report
 * enforcement and customer-service rating. After the view is built, onActivityCreated starts
 * background checks through AsyncTaskManager. These are a group-wide ban query whose negative
 * result falls through to a per-user gag query, plus report checks for the group and the current
 * user that close the screen behind a non-cancelable dialog when banned. The gag result drives one
 * shared CountDownTimer that updates, and later re-enables, the input bar held in rongExtension.
 * Broadcast actions registered in onViewCreated and onActivityCreated push later changes in, and
 * onDestroy unregisters them by the same names.
 */
package com.valvatro.second.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvatro.second.R;
import com.valvatro.second.SealCSEvaluateInfo;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.message.SecondSightMessage;
import com.valvatro.second.message.module.SecondMediaMsgSendUtils;
import com.valvatro.second.model.SealCSEvaluateItem;
import com.valvatro.second.secondui.bean.response.ReportExamineUserResponse;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.view.ShopHeadView;
import com.valvatro.second.secondui.view.dialog.MyDialog;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGagUserResponse;
import com.valvatro.second.server.response.GroupBanQueryOneResponse;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.ConversationActivity;
import com.valvatro.second.ui.activity.DiscussionDetailActivity;
import com.valvatro.second.ui.activity.GroupDetailActivity;
import com.valvatro.second.ui.activity.PrivateChatDetailActivity;
import com.valvatro.second.ui.widget.BottomEvaluateDialog;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the conversation's target id, the input bar and message list from the inherited layout,
 * and a shared gag countdown as state that the async callbacks and broadcast receivers below read
 * and change.
 */
public class ConversationFragmentEx extends MyConversationFragment {

    /**
     * Empty until initFragment reads the targetId query parameter; every server query, broadcast
     * filter and detail screen below keys on this value, and ShopHeaderListener.onMore may
     * overwrite it.
     */
    private String mTargetId = "";
    /**
     * Created only for shop groups in onViewCreated, so the fling handler and onDestroy check it
     * for null.
     */
    private ShopHeadView headView;
    private OnShowAnnounceListener onShowAnnounceListener;
    private AutoRefreshListView listView;
    /**
     * Taken from the parent layout in onCreateView; setSilenceUI, the gag query and its timer all
     * change this extension's edit text and toggles.
     */
    private RongExtension rongExtension;
    /**
     * Single gag countdown: it is created only when null in getUserBannedStatus, and cancelled and
     * cleared when the gag is lifted or the fragment is destroyed, so repeated queries do not
     * stack timers.
     */
    private CountDownTimer countDownTimer;
    private BottomEvaluateDialog dialog;
    private GestureDetector gestureDetector;
    /**
     * Read from the "config" shared preferences in onCreate, an empty string when no user id is
     * stored; used for the user report query and the gag query.
     */
    private String currentUserId;
    /**
     * Filled only by the human-evaluate callback set in onCreate, so it stays null until the
     * service sends evaluation options; showStartDialog passes it on as is.
     */
    private List<SealCSEvaluateItem> mEvaluateList;

    /**
     * Packs the target id and the group flag into the fragment arguments; onActivityCreated later
     * reads isGroup to decide whether to start the group checks.
     */
    public static ConversationFragmentEx newInstance(String id, boolean isGroup) {
        ConversationFragmentEx fragment = new ConversationFragmentEx();
        Bundle args = new Bundle();
        args.putString("to_im_id", id);
        args.putBoolean("isGroup", isGroup);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback parses the JSON evaluation config into the list that showStartDialog hands
        // to the rating dialog; onPause clears this listener when the activity is finishing.
        RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(new CustomServiceManager.OnHumanEvaluateListener() {
            @Override
            public void onHumanEvaluate(JSONObject object) {
                SealCSEvaluateInfo evaluateInfo = new SealCSEvaluateInfo(object);
                mEvaluateList = evaluateInfo.getSealCSEvaluateInfoList();
            }
        });
        // Fling detection is fed from the list's touch listener in onViewCreated, and only shop
        // groups install that listener.
        gestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
        currentUserId = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
    }


    /**
     * 获取群组禁言状态
     */
    private void syncGroupSilenceStatus() {
        // The group creator is not shown as silenced: when the cached group entity names the
        // current user as creator, no query is sent. If the entity is not cached, the query always
        // runs.
        SecondGroupEntity secondGroupEntity = SecondUserInfoManger.getInstance().getGroupEntityByID(mTargetId);
        if (secondGroupEntity != null)
            if (getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "").equals(secondGroupEntity.getCreatorId())) {
                return;
            }

        // Request code 1111 identifies this call to AsyncTaskManager; doInBackground runs the HTTP
        // query and onSuccess receives its result.
        AsyncTaskManager.getInstance(getActivity()).request(1111, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getActivity()).groupBanQueryOne(mTargetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GroupBanQueryOneResponse banOne = (GroupBanQueryOneResponse) result;
                    if (banOne.getCode() == 200) {
                        // An isBan of 1 locks the input bar; any other value goes to
                        // setSilenceUI(false), which then checks whether this user alone is
                        // gagged.
                        setSilenceUI(banOne.getResult().getIsBan() == 1);
                    }
                }
            }

            // Failures are ignored, leaving the input bar in whatever state it already had.
            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }

        });
    }

    //判断用户是不是被举报
    private void syncUserReportStatus() {
        // Checks the current user's report status with request code 1112; a banned_status of 1 in
        // a 200 response shows a non-cancelable notice whose only button closes the activity, so
        // the user cannot keep chatting.
        AsyncTaskManager.getInstance(getActivity()).request(1112, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getActivity()).getReportUserExamine(currentUserId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    ReportExamineUserResponse userResponse = (ReportExamineUserResponse) result;
                    if (userResponse.getCode() == 200 && userResponse.getResult().getBanned_status() == 1) {
                        final MyDialog dialog = new MyDialog(getActivity(), "由于您的账号被多人举报，系统禁用该账号聊天功能一周");
                        dialog.setCancelable(false);
                        dialog.setYesOnclickListener(new MyDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    //判断某个群是否被举报
    private void syncGroupReportStatus() {
        // Same flow as the user check, but for the target group with request code 1113;
        // onActivityCreated runs it only for group conversations.
        AsyncTaskManager.getInstance(getActivity()).request(1113, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getActivity()).getReportGroupExamine(mTargetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    ReportExamineUserResponse groupResponse = (ReportExamineUserResponse) result;
                    if (groupResponse.getCode() == 200 && groupResponse.getResult().getBanned_status() == 1) {
                        final MyDialog dialog = new MyDialog(getActivity(), "由于该群组已被多人举报，系统已经封禁该群组");
                        dialog.setCancelable(false);
                        dialog.setYesOnclickListener(new MyDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Lets the parent inflate the standard conversation layout first, then keeps the input
        // extension and the message list from it; later code assumes both were found.
        View mView = super.onCreateView(inflater, container, savedInstanceState);

        rongExtension = ((RongExtension) mView.findViewById(R.id.rc_extension));
        // The list is looked up inside the message-list container rather than in the whole view,
        // using the inherited two-argument findViewById helper.
        listView = (AutoRefreshListView) findViewById(findViewById(mView, R.id.rc_layout_msg_list), R.id.rc_list);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only group conversations that the user info manager reports as shop groups get the
        // custom header, the touch handling and the three header broadcasts.
        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            boolean isShopGroup = SecondUserInfoManger.getInstance().isShopGroup(mTargetId);
            if (isShopGroup) {
                FrameLayout mFrameLayout = (FrameLayout) view.findViewById(R.id.con_head);

                headView = new ShopHeadView(getContext());
                headView.bindRongExtension(rongExtension);
                headView.setTargetId(mTargetId);
                headView.setListener(new ShopHeaderListener());
                // Clears whatever the head container held before adding the shop header, so the
                // header is its only child.
                mFrameLayout.removeAllViews();
                mFrameLayout.addView(headView);

                // The header reacts to list scrolling as well as to the flings reported by the
                // gesture detector.
                listView.addOnScrollListener(headView);
                listView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (gestureDetector != null)
                            gestureDetector.onTouchEvent(motionEvent);
                        // Returning false leaves the event unconsumed, so the list still scrolls
                        // and handles taps normally while the detector watches.
                        return false;
                    }
                });

                // Each header receiver ignores intents for other conversations by comparing the
                // "String" extra with mTargetId. An invite shows the header's more option, a kick
                // hides it, and a group info update redraws the header from the parcelable Group.
                BroadcastManager.getInstance(getActivity()).addAction("group_invite", new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            String targetId = intent.getStringExtra("String");
                            if (targetId != null) {
                                try {
                                    if (targetId.equals(mTargetId)) {
                                        headView.showMore(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                });
                BroadcastManager.getInstance(getActivity()).addAction("group_kick", new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            String targetId = intent.getStringExtra("String");
                            if (targetId != null) {
                                try {
                                    if (targetId.equals(mTargetId)) {
                                        headView.showMore(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                });
                BroadcastManager.getInstance(getActivity()).addAction("group_info_update", new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            Group group = intent.getParcelableExtra("parcelable");
                            if (group != null) {
                                try {
                                    // Exceptions from the header update are printed and swallowed,
                                    // so a broadcast cannot crash the screen.
                                    if (group.getId().equals(mTargetId)) {
                                        headView.updateView(group);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                });
            }
        }

    }



    /**
     * Routes shop header taps: back delegates to ConversationActivity's left button handler when
     * hosted there and otherwise finishes the activity; more opens the detail screen for the
     * conversation type.
     */
    private class ShopHeaderListener implements ShopHeadView.OnHeadViewClickListener {

        @Override
        public void onBack() {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (activity instanceof ConversationActivity) {
                    ((ConversationActivity) activity).onHeadLeftButtonClick();
                } else {
                    activity.finish();
                }
            }

        }

        @Override
        public void onMore(int shopId) {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            if (mConversationType == Conversation.ConversationType.PUBLIC_SERVICE
                    || mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                RongIM.getInstance().startPublicServiceProfile(activity, mConversationType, mTargetId);
            } else {
                try {
                    // Refreshes mTargetId from the first child fragment's uri; if that fragment is
                    // absent or is not a UriFragment, the exception is logged and the previous id
                    // is kept.
                    UriFragment fragment = (UriFragment) getChildFragmentManager().getFragments().get(0);
                    mTargetId = fragment.getUri().getQueryParameter("targetId");

                    // An empty id only shows a toast saying the discussion is not created yet; the
                    // detail screen below is still opened.
                    if (TextUtils.isEmpty(mTargetId)) {
                        NToast.shortToast(activity, "讨论组尚未创建成功");
                    }

                } catch (Exception e) {
                    Log.e("MyConversationFragment", "异常了：" + e.toString());
                }
                // Group details also get the shop id from the header. Group and private details
                // use request code 500, discussions use 166, and any other type opens nothing.
                if (mConversationType == Conversation.ConversationType.GROUP) {

                    Intent intentForGroup = new Intent(activity, GroupDetailActivity.class);
                    intentForGroup.putExtra("shop_id", shopId);
                    intentForGroup.putExtra("conversationType", Conversation.ConversationType.GROUP);
                    intentForGroup.putExtra("TargetId", mTargetId);
                    startActivityForResult(intentForGroup, 500);
                } else if (mConversationType == Conversation.ConversationType.PRIVATE) {

                    Intent intentForPrivate = new Intent(activity, PrivateChatDetailActivity.class);
                    intentForPrivate.putExtra("conversationType", Conversation.ConversationType.PRIVATE);
                    intentForPrivate.putExtra("TargetId", mTargetId);

                    startActivityForResult(intentForPrivate, 500);
                } else if (mConversationType == Conversation.ConversationType.DISCUSSION) {

                    Intent intentForDiscussion = new Intent(activity, DiscussionDetailActivity.class);
                    intentForDiscussion.putExtra("TargetId", mTargetId);
                    startActivityForResult(intentForDiscussion, 166);
                }
            }
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isGroup argument from newInstance, not the conversation type, decides whether the
        // group ban and report checks and their two broadcasts are set up.
        if (getArguments().getBoolean("isGroup")) {
            syncGroupSilenceStatus();
            syncGroupReportStatus();
            // A silence change for this group carries the new state in the "Position" extra; any
            // value other than 1, including the -1 default for a missing extra, re-checks the
            // user's own gag.
            BroadcastManager.getInstance(getActivity()).addAction("group_slience_change", new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String targetId = intent.getStringExtra("String");
                    if (mTargetId.equals(targetId)) {
                        int mslience = intent.getIntExtra("Position", -1);
                        setSilenceUI(mslience == 1);
                    }
                }
            });
            BroadcastManager.getInstance(getActivity()).addAction("group_banned_person_change", new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any change to banned members re-queries this user's gag, whichever group the
                    // broadcast names.
                    getUserBannedStatus();
                }
            });
        }
        //先请求接口判断当前用户是不是被多个人举报，如果是就禁用
        syncUserReportStatus();
        //被举报之后，弹窗提示并关闭当前页面
        BroadcastManager.getInstance(getActivity()).addAction("im_report_user", new BroadcastReceiver() {
            // Unlike the startup query, this receiver shows the notice for every im_report_user
            // broadcast without reading its contents.
            @Override
            public void onReceive(Context context, Intent intent) {
                final MyDialog dialog = new MyDialog(getActivity(), "由于您的账号被多人举报，系统禁用该账号聊天功能一周");
                dialog.setCancelable(false);
                dialog.setYesOnclickListener(new MyDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
                dialog.show();
            }
        });

    }


    @Override
    public void onDestroy() {
        // Receivers are removed by action name. The group actions are removed whenever the
        // conversation type is GROUP, and the shop header actions only when isShopGroup is true at
        // destroy time.
        BroadcastManager.getInstance(getActivity()).destroy("im_report_user");
        if (headView != null) {
            // Detaches the header from the list, which kept it as a scroll listener since
            // onViewCreated.
            listView.removeOnScrollListener(headView);
        }
        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            BroadcastManager br = BroadcastManager.getInstance(getActivity());

            br.destroy("group_slience_change");
            br.destroy("group_banned_person_change");

            if (SecondUserInfoManger.getInstance().isShopGroup(mTargetId)) {
                br.destroy("group_invite");
                br.destroy("group_kick");
                br.destroy("group_info_update");
            }
        }
        // Cancelling the timer stops onTick and onFinish from touching the input bar after the
        // fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Locks or restores the input bar for a group-wide ban. True clears the text, disables typing,
     * shows a black centered hint and disables the voice, plugin and emoticon toggles. False does
     * not unlock directly but calls getUserBannedStatus, since the user may still be gagged
     * individually. Nothing changes if the extension or its edit text is absent.
     */
    private void setSilenceUI(boolean status) {
        if (rongExtension == null || rongExtension.getInputEditText() == null) return;
        if (status) {
            rongExtension.getInputEditText().setText("");
            rongExtension.getInputEditText().setEnabled(false);
            rongExtension.getInputEditText().setGravity(Gravity.CENTER);
            rongExtension.getInputEditText().setHint("全员禁言中");
            rongExtension.getInputEditText().setHintTextColor(Color.BLACK);
            rongExtension.findViewById(R.id.rc_voice_toggle).setEnabled(false);
            rongExtension.findViewById(R.id.rc_plugin_toggle).setEnabled(false);
            rongExtension.findViewById(R.id.rc_emoticon_toggle).setEnabled(false);
        } else {
            getUserBannedStatus();
        }
    }


    /**
     * 获取个人群组禁言状态
     */
    private void getUserBannedStatus() {
        AsyncTaskManager.getInstance(getActivity()).request(1115, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // Request code 1115; queries this user's gag in the target group.
                return new SealAction(getContext()).getGagUser(currentUserId, mTargetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetGagUserResponse data = (GetGagUserResponse) result;
                    if (data.getCode() == 200) {
                        // An isSlient of 0 means there is no personal gag: any running countdown
                        // is cancelled and the input and toggles are re-enabled.
                        if (data.getResult().getIsSlient() == 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            rongExtension.getInputEditText().setEnabled(true);
                            rongExtension.getInputEditText().setGravity(Gravity.CENTER_VERTICAL);
                            rongExtension.getInputEditText().setHint("");
                            rongExtension.findViewById(R.id.rc_voice_toggle).setEnabled(true);
                            rongExtension.findViewById(R.id.rc_plugin_toggle).setEnabled(true);
                            rongExtension.findViewById(R.id.rc_emoticon_toggle).setEnabled(true);
                        } else {
                            long currentTs = System.currentTimeMillis();
                            // 剩余禁言时间，单位为秒
                            long leftTime = data.getResult().getTime() - currentTs / 1000;
                            rongExtension.getInputEditText().setText("");
                            rongExtension.getInputEditText().setEnabled(false);
                            rongExtension.getInputEditText().setGravity(Gravity.CENTER);
                            // Example: if getTime() is 3,600 seconds ahead of now, leftTime is
                            // 3600 and the hint uses DateUtil.getBannedDes(60), the whole minutes
                            // left. Integer division drops partial minutes, so 119 seconds gives
                            // 1.
                            rongExtension.getInputEditText().setHint(String.format("禁言中,约%s后解禁", DateUtil.getBannedDes((int) (leftTime / 60))));
                            rongExtension.getInputEditText().setHintTextColor(Color.BLACK);
                            rongExtension.findViewById(R.id.rc_voice_toggle).setEnabled(false);
                            rongExtension.findViewById(R.id.rc_plugin_toggle).setEnabled(false);
                            rongExtension.findViewById(R.id.rc_emoticon_toggle).setEnabled(false);
                            if (countDownTimer == null) {
                                // The countdown runs leftTime converted to milliseconds and ticks
                                // once a minute; with leftTime 3600 that is 3,600,000 ms and about
                                // 60 ticks. A timer already running is kept, so a repeated query
                                // does not restart it with the new remaining time.
                                countDownTimer = new CountDownTimer(leftTime * 1000, 60000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Below one minute remaining, the hint is left as it was
                                        // rather than showing zero minutes; with 2,400,000 ms left
                                        // it is updated to getBannedDes(40).
                                        if (millisUntilFinished < 60000) return;
                                        rongExtension.getInputEditText().setHint(String.format("禁言中,约%s后解禁", DateUtil.getBannedDes((int) (millisUntilFinished / 60000))));
                                    }

                                    @Override
                                    public void onFinish() {
                                        rongExtension.getInputEditText().setEnabled(true);
                                        rongExtension.getInputEditText().setGravity(Gravity.CENTER_VERTICAL);
                                        rongExtension.getInputEditText().setHint("");
                                        rongExtension.findViewById(R.id.rc_voice_toggle).setEnabled(true);
                                        rongExtension.findViewById(R.id.rc_plugin_toggle).setEnabled(true);
                                        rongExtension.findViewById(R.id.rc_emoticon_toggle).setEnabled(true);
                                    }
                                };
                                countDownTimer.start();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }

        });
    }


    @Override
    protected void initFragment(Uri uri) {//初始化页面的时候
        // The parent initializes from the uri first; a null uri leaves mTargetId as it was.
        super.initFragment(uri);
        if (uri != null)
            mTargetId = uri.getQueryParameter("targetId");
    }

    @Override
    public void onReadReceiptStateClick(final Message message) {
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {


        }
    }

    @Override
    public void onWarningDialog(String msg) {
        // Warning dialogs are suppressed when the uri's last path segment is chatroom and passed
        // to the parent otherwise.
        if (!getUri().getLastPathSegment().equals("chatroom")) {
            super.onWarningDialog(msg);
        }
    }

    @Override
    public boolean showMoreClickItem() {
        return true;
    }

    @Override
    public void onShowAnnounceView(String content, String title) {
        // Announcements are forwarded only when a listener was registered through
        // setOnShowAnnounceBarListener; otherwise they are dropped.
        if (onShowAnnounceListener != null) {
            onShowAnnounceListener.onShowAnnounceView(content, title);
        }
    }


    public interface OnShowAnnounceListener {
        void onShowAnnounceView(String content, String title);
    }

    public void setOnShowAnnounceBarListener(OnShowAnnounceListener listener) {
        onShowAnnounceListener = listener;
    }


    /**
     * Opens the customer-service rating sheet, replacing one already showing so only one is on
     * screen. Submitting sends the score, solve status, message and knowledge text for this target
     * and dialogId with no callback, then finishes the activity; cancelling finishes it too.
     */
    public void showStartDialog(final String dialogId) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomEvaluateDialog(getActivity(), mEvaluateList);
        dialog.show();
        dialog.setEvaluateDialogBehaviorListener(new BottomEvaluateDialog.OnEvaluateDialogBehaviorListener() {
            @Override
            public void onSubmit(int score, String inviteMsg, CustomServiceConfig.CSEvaSolveStatus resolveStatus, String knowledge) {
                RongIMClient.getInstance().evaluateCustomService(mTargetId, score, resolveStatus, inviteMsg, knowledge, dialogId, null);
                if (dialog != null && getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onCancel() {
                if (dialog != null && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onShowStarAndTabletDialog(String msg) {
        showStartDialog(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed only when the activity is finishing, so pausing for another
        // screen keeps receiving evaluation options.
        if (getActivity() != null && getActivity().isFinishing()) {
            RongIMClient.getInstance().setCustomServiceHumanEvaluateListener(null);//离开页面时移除客服评价监听
        }
    }

    //点击了插件按钮，让ListView滚动到最后的位置
    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
        // Acts only when the board is not yet expanded. The scroll is posted 100 ms later, so it
        // runs after this click is handled, and selects position getCount() to put the list at its
        // end.
        if (!rongExtension.isExtensionExpanded()) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount());
                }
            }, 100);
        }
    }

    //点击了表情按钮，让ListView滚动到最后的位置
    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
        // Same delayed scroll to the end as the plugin toggle.
        if (!rongExtension.isExtensionExpanded()) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount());
                }
            }, 100);
        }

    }


    /**
     * Turns vertical flings over the list into header directions by comparing the raw screen Y of
     * the start and end events.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (e1 == null || e2 == null)
                return super.onFling(e1, e2, velocityX, velocityY);

            // A finger moving down more than 100 pixels, for example from a start of 400 to an end
            // of 560, a difference of 160, gives direction 1. The reverse, 560 to 400, gives
            // direction 0. Moves of 100 or less fall to the default handling, and a qualifying
            // fling is consumed even when no header exists.
            if ((e2.getRawY() - e1.getRawY()) > 100) {
                if (headView != null) {
                    headView.setDirection(1);
                }
                return true;
            }

            if ((e1.getRawY() - e2.getRawY()) > 100) {
                if (headView != null) {
                    headView.setDirection(0);
                }
                return true;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * 重写图片结果的回调，这里选择图片不发送原图
     *
     * @param pathAndType 图片选择结果。<br>key 图片path or uri。<br>value 类型: 1 图片，3 视频
     * @param isFullImage 是否发送原图
     */
    @Override
    public void onImageResult(LinkedHashMap<String, Integer> pathAndType, boolean isFullImage) {
        // Entries are sent in insertion order, one message each, keyed by the picked path or uri.
        for (Map.Entry<String, Integer> entry : pathAndType.entrySet()) {
            int type = entry.getValue();

            String path = entry.getKey();
            NLog.e("onImageResult", "" + path);
            switch (type) {
                case 1:
                    // Uses the same uri for the thumbnail and the local file and passes false as
                    // the third argument, so the isFullImage flag from the picker does not change
                    // what is sent.
                    ImageMessage img = ImageMessage.obtain(Uri.parse(path), Uri.parse(path), false);
                    SecondMediaMsgSendUtils.sendImageMessage(img, mTargetId, mConversationType);
                    break;
                case 3:
                    // The duration is divided by 1000 and truncated for the sight message, so
                    // 12,500 becomes 12. Types other than 1 and 3 match no case and are skipped.
                    long duration = RongUtils.getVideoDuration(RongContext.getInstance(), path) / 1000;
                    SecondSightMessage sightMessage = new SecondSightMessage(Uri.parse(path), (int) duration);
                    SecondMediaMsgSendUtils.sendSightMessage(sightMessage, mTargetId, mConversationType);
                    break;
            }
        }
    }
}
