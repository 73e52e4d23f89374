/*
 * Shows a full-screen red-packet dialog for a RedDialogEntity passed in the fragment arguments,
 * and claims the packet from the server when the open button is tapped. onActivityCreated reads
 * the entity and the logged-in user's nickname and id from the "config" preferences, binds the
 * views, then fills them. Tapping open starts a frame animation, sets isOpening, and after one
 * second picks one of three claim methods by open type and market flag. Each claim calls
 * HttpMethods with an rx Subscriber and, on success, opens RedPacketRobDetailActivity and
 * dismisses; private and non-market group claims also notify the sender through the chat library.
 * onDismiss stops the animation and clears isOpening.
 */
package com.valvatro.second.secondui.redpck;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valvatro.second.R;
import com.valvatro.second.message.RedPckNotificationMessage;
import com.valvatro.second.secondui.bean.response.ReceiveGroupResponse;
import com.valvatro.second.secondui.bean.response.ReceivePrivateRedPckResponse;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.utils.MD5;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.NToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import rx.Subscriber;

/**
 * 红包弹窗
 */
public class RedPacketOpenDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Frame animation read back from btn_open once red_animation is set on it; started by the open
     * tap and stopped in onDismiss.
     */
    private AnimationDrawable mDrawable;
    private ImageView btn_open,iv_open,iv_shop;
    private TextView tv_shop_name,tv_red_pck_type,tvPrice,tvCommend,tvTips,tv_unit;
    private LinearLayout ll_see_details;
    private Button btn_close;
    private RedDialogEntity entity;
    /**
     * Set by the open tap; while true, further open taps and the close button are ignored. Only
     * onDismiss resets it.
     */
    private boolean isOpening;
    /**
     * Sound id returned by SoundPool.load; it is played only after a successful non-market group
     * claim.
     */
    private int mLoad ;
    private SoundPool mSoundPool ;

    public static final int RED_PCK_CASH = 1;
    public static final int RED_PCK_SECOND = 2;
    /**
     * Filled from the "config" preferences (empty if the key is missing); currentId decides
     * whether the viewer is the sender, and both name and id become the claimant fields of
     * notification messages.
     */
    private String currentUserName;
    private String currentId;

    /**
     * Stores the entity under the "data" argument key that onActivityCreated reads back, so the
     * entity is restored along with the fragment's arguments if the fragment is recreated.
     */
    public static RedPacketOpenDialog newInstance(RedDialogEntity entity){
        RedPacketOpenDialog dialog = new RedPacketOpenDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data",entity);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the dialog window to fill the screen and paints it with the red_pack_bg colour;
        // both the dialog and its window are checked for null first.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable( new ColorDrawable(getResources().getColor(R.color.red_pack_bg)));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NLog.e("RedPacketOpenDialog", "onCreateView");
        return inflater.inflate(R.layout.dialog_red_packet_open, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the "data" argument is absent, entity is null: views and listeners are still bound
        // but setViews is skipped, and later clicks that read entity assume it is set.
        entity = getArguments().getParcelable("data");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        currentUserName = sharedPreferences.getString("loginnickname", "");
        currentId = sharedPreferences.getString("userid", "");
        // initView must run first because attachListener and setViews use the view fields it
        // assigns.
        initView();
        attachListener();
        if (entity != null) setViews();
    }

    private void setViews(){
        ImageLoaderManager.getInstance().displayImage(entity.getHeadImg(),iv_shop, RequestOptions.bitmapTransform(new CircleCrop()));
        tv_shop_name.setText(entity.getBossName()+ "的红包");
        // Status 3 hides the open button and its overlay and shows expiry text instead of the
        // remark; for a non-market packet the sender sees a refunded-to-balance message. Example:
        // bossId "42", currentId "42", not market gives the refund text, any other currentId gives
        // the expired text.
        if (entity.getStatus() == 3) {
            btn_open.setVisibility(View.GONE);
            iv_open.setVisibility(View.GONE);
            if (!entity.isMarket()){
                // Non-market packets need a non-null bossId, since equals is called on it here and
                // below.
                if (entity.getBossId().equals(currentId)){
                    tvCommend.setText("24小时无人领取,\n红包已退还至零钱");
                }else {
                    tvCommend.setText("已超过24小时,\n红包已过期");
                }
            }else {
                tvCommend.setText("已超过24小时,\n红包已过期");
            }
        } else {
            // Any other status shows the sender's remark, or the default greeting when the remark
            // is empty.
            tvCommend.setText(TextUtils.isEmpty(entity.getRemark()) ? "恭喜发财，大吉大利" : entity.getRemark());
        }
        // The see-details link is shown only when the viewer sent a non-market group packet;
        // market packets, packets from others and private packets hide it.
        if (entity.isMarket()){
            ll_see_details.setVisibility(View.GONE);
        } else {
            if (!entity.getBossId().equals(currentId)){
                ll_see_details.setVisibility(View.GONE);
            }else {
                if (entity.getOpenType().equals("group_red_pck")) {
                    ll_see_details.setVisibility(View.VISIBLE);
                } else {
                    ll_see_details.setVisibility(View.GONE);
                }
            }
        }

    }

    private void initView(){
        iv_shop = getView().findViewById(R.id.iv_shop);
        tv_shop_name = getView().findViewById(R.id.tv_shop_name);
        tv_red_pck_type =  getView().findViewById(R.id.tv_red_pck_type);
        btn_open = getView().findViewById(R.id.btn_open);
        iv_open = getView().findViewById(R.id.iv_open);
        btn_close = getView().findViewById(R.id.red_close);
        tvPrice = getView().findViewById(R.id.tv_red_price);
        tvCommend = getView().findViewById(R.id.tv_red_commend);
        tvTips = getView().findViewById(R.id.tv_tips);
        tv_unit = getView().findViewById(R.id.tv_unit);
        ll_see_details = getView().findViewById(R.id.ll_see_details);
        ll_see_details.setOnClickListener(this);
        // The animation-list drawable must be set before it is read back, because the next line
        // casts the image's drawable to AnimationDrawable.
        btn_open.setImageResource(R.drawable.red_animation);
        mDrawable = (AnimationDrawable) btn_open.getDrawable();
        mSoundPool = new SoundPool(12, AudioManager.STREAM_VOICE_CALL, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        mLoad = mSoundPool.load(getActivity(), R.raw.red_coins, 1); //第2个参数为res/raw里的资源文件，第3个为音乐的优先级
    }

    private void attachListener(){
        btn_open.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        tvTips.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_close: //取消
                NLog.e("RedPacketOpenDialog", "close");
                // Closing is ignored while a claim is in progress.
                if (isOpening) return;
                     dismiss();
                break;
            case R.id.btn_open: //开红包
                if (isOpening) return;
                // The flag is set before the delayed post, so taps during the one-second animation
                // do nothing.
                isOpening = true;
                if (mDrawable != null) {
                    // The static overlay is hidden so the animated frames on btn_open show
                    // through.
                    iv_open.setVisibility(View.GONE);
                    mDrawable.start();
                }
                // After 1000 ms the open type chooses the claim: "private_red_pck" goes to
                // openRedpack, "group_red_pck" to openMarketRedPck or openGroupRedPck by isMarket;
                // any other type sends no request.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("private_red_pck".equals(entity.getOpenType())){ //个人红包
                            openRedpack();
                        }else if ("group_red_pck".equals(entity.getOpenType())){   //超市、群体
                            if (entity.isMarket()){
                                openMarketRedPck();
                            }else {
                                openGroupRedPck();
                            }
                        }
                    }
                },1000);
                break;
            case R.id.ll_see_details:// 查看领取详情
                // Opens the claim-details screen for this packet id, then closes the dialog.
                Intent intent = new Intent(getActivity(),RedPacketRobDetailActivity.class);
                intent.putExtra("im_red_pck_id",entity.getRedPckId());
                startActivity(intent);
                dismiss();
                break;
            case R.id.tv_tips:
                "查看领取详情".equals(tvTips.getText().toString());
                break;
        }
    }

    private void openMarketRedPck(){
        // With no packet id no request is made and the dialog stays open.
        if (TextUtils.isEmpty(entity.getRedPckId())) return;
        // Timestamp in whole seconds, e.g. 1234567890123 ms gives "1234567890"; the server
        // receives it together with the MD5 of it joined to a fixed suffix.
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        String str = MD5.encrypt(timeStamp + "YOUR_SIGN_SALT", true);
        HttpMethods.getInstance().receiveMarket(str, timeStamp, entity.getRedPckId(), new Subscriber<ReceiveGroupResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() != null) {
                    // The toast is posted through runOnUiThread and the dialog is dismissed
                    // straight after posting it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "领取失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    dismiss();
                }

            }

            @Override
            public void onNext(ReceiveGroupResponse response) {
                // Code 200 opens the details screen with the packet id and, since isMarket holds
                // on this path, the target id as "to_im_id"; code 2000004 shows the used-up quota
                // toast; any other code toasts the server message.
                if (response.getCode() == 200) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), RedPacketRobDetailActivity.class);
                        intent.putExtra("im_red_pck_id", entity.getRedPckId());
                        if (entity.isMarket())
                            intent.putExtra("to_im_id", entity.getTargetid());
                        startActivity(intent);
                    }
                } else if (response.getCode() == 2000004){ //会员领取次数已用完
                    NToast.shortToast(getContext(),"您今日的红包领取机会已用完，明天再来领取吧!");
                }else {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Every response, whatever its code, ends by dismissing while the fragment is
                // still attached to an activity.
                if (getActivity() != null)
                    dismiss();
            }
        });
    }

    private void openGroupRedPck(){
        if (TextUtils.isEmpty(entity.getRedPckId())) return;
        // Non-market group claims send the packet id and the group target id.
        HttpMethods.getInstance().receiveGroup(entity.getRedPckId(), entity.getTargetid(), new Subscriber<ReceiveGroupResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "领取失败", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void onNext(ReceiveGroupResponse response) {
                if (response.getCode() == 200) {
                    // On success the coin sound, the details screen and the sender notification
                    // all wait 1500 ms on a Handler bound to the calling thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSoundPool.play(mLoad, 1, 1, 0, 0, 1);
                            // The dialog may have been closed meanwhile; the sender is told all the same.
                            if (getActivity() != null) {
                                Intent intent = new Intent(getActivity(), RedPacketRobDetailActivity.class);
                                intent.putExtra("im_red_pck_id", entity.getRedPckId());
                                startActivity(intent);
                                dismiss();
                            }
                            // 向发红包的人发送一条群内定向消息
                            RedPckNotificationMessage content = new RedPckNotificationMessage("2",currentId,currentUserName,entity.getBossId(),entity.getBossName());
                            String[] userIds = new String[1];
                            userIds[0] = entity.getBossId();

                            RongIM.getInstance().sendDirectionalMessage(Conversation.ConversationType.GROUP, entity.getTargetid(), content,
                                    userIds, null, null, new IRongCallback.ISendMessageCallback() {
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

                        }
                    }, 1500);


                } else {
                    // Failure codes toast the server message and dismiss, only while attached.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }
            }
        });
    }

    private void openRedpack(){
        if (TextUtils.isEmpty(entity.getRedPckId())) return;
        HttpMethods.getInstance().receivePerson(entity.getRedPckId(), new Subscriber<ReceivePrivateRedPckResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "领取失败", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void onNext(ReceivePrivateRedPckResponse response) {
                // On code 200 the details screen opens and the dialog closes before the
                // notification is sent, so the message goes out even if the fragment has already
                // detached.
                if (response.getCode() == 200) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), RedPacketRobDetailActivity.class);
                        intent.putExtra("im_red_pck_id", entity.getRedPckId());
                        startActivity(intent);
                        dismiss();
                    }
                    //发消息
                    RedPckNotificationMessage content = new RedPckNotificationMessage("1",currentId,currentUserName,entity.getBossId(),entity.getBossName());
                    // The message is addressed to the private conversation whose target is
                    // entity's target id; send callbacks ignore the result.
                    Message message = Message.obtain(entity.getTargetid(), Conversation.ConversationType.PRIVATE, content);
                    RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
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

                } else if (getActivity() != null) {
                    // Non-200 responses dismiss first and then toast the server message, using the
                    // activity fetched before dismissal.
                    dismiss();
                    NToast.shortToast(getActivity(), response.getMessage());
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops a still-running animation and clears isOpening before the base class finishes
        // dismissal, so a later showing starts idle.
        if (mDrawable != null && mDrawable.isRunning())mDrawable.stop();
        isOpening = false;
        super.onDismiss(dialog);
    }
}
