/*
 * Lets the user fill in a red packet for a private or group conversation, checks amount and count
 * as they are typed, takes payment, creates the packet on the server and returns its id to the
 * caller through setResult. submit() opens either the RedPayDialogFragment (RMB) or a pay-password
 * dialog (MYC). The chosen pay type then comes back through the SEND_RED_PACKET broadcast, an
 * EventMsg with code 21, or Success(), and each of these fills shared state (payType, remark,
 * createGroupRedPckRequest) before calling createGroupRedPck or createPrivateRedPet. For pay type
 * "3", a WX pay request is sent, and a matching wx_pay_set_red_pic broadcast starts polling the
 * payment status. Both broadcast actions are registered in onCreate and removed in onDestroy.
 */
package com.valvatro.second.secondui.redpck;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.my.wallet.PayPwdCodeActivity;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.request.CreateGroupRedPckRequest;
import com.valvatro.second.secondui.bean.response.CheckRedPckPayResponse;
import com.valvatro.second.secondui.bean.response.CreateGroupRedPckResponse;
import com.valvatro.second.secondui.bean.response.PrivateRedPackResponse;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.pay.InputPayPswDialog;
import com.valvatro.second.secondui.pay.RedPayDialogFragment;
import com.valvatro.second.secondui.util.MyBottomDialogUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.wxapi.Constant1;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imlib.model.Conversation;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class SetRedPckActivity extends BaseActivity implements View.OnClickListener, InputPayPswDialog.onFinalListener {
    /**
     * Broadcast action that delivers the chosen pay type in its "String" extra; it is registered
     * in onCreate and destroyed in onDestroy.
     */
    public static final String SEND_RED_PACKET = "send_red_packet";
    private EditText et_amount;
    private EditText et_redpck_recommend;
    private Button commit;
    private String to_im_id;
    private String mConversationType;
    /**
     * Derived once in onCreate from the conversation type extra; it decides which views are shown,
     * which validation runs and which create call is used.
     */
    private boolean isGroup;
    private LinearLayout llGroupRedPck;
    private SharedPreferences sp;
    /**
     * Mirrors the group packet type: true while the type is "2" (amount is the total) and false
     * while it is "3" (amount is per packet). The validators switch between the 20000 total cap
     * and the per-packet 0.01/200 limits on it.
     */
    private boolean isLuck;

    /**
     * Created only for group conversations, with packet type "2" by default; the pay handlers fill
     * the rest of its fields just before it is sent as JSON.
     */
    private CreateGroupRedPckRequest createGroupRedPckRequest;
    private EditText etTotalNuml;
    private ImageView icPing;
    private TextView tvPriceType;
    private TextView tvCurrentType;
    private TextView tvChangeType;
    private TextView tvGroupTotal;
    private RedPayDialogFragment payDialog;
    private String payType;
    /**
     * Set by startRealWXPay and compared with the prepay id in the wx_pay_set_red_pic broadcast,
     * so only the payment this activity started triggers a status check.
     */
    private String prepayId;
    /**
     * Also set by startRealWXPay; checkRedPay needs it to be non-empty to poll the payment.
     */
    private String pay_log_id;
    private String remark;
    private TextView totalUnitView;
    private TextView selectUnitView;
    private TextView unitView;
    /**
     * Decides the submit path: "RMB" opens the red pay dialog, and anything else ("MYC") goes
     * through the pay password. The unit dialog changes it.
     */
    private String unitStr = "RMB";
    /**
     * Amount that is charged, captured by submit() and reused when the password dialog is reopened
     * after a wrong password.
     */
    String moneyTotal;
    public  static final String CONVERSATION_TYPE = "conversation_type";
    /**
     * Counts failed payment-status polls; checkRedPay stops once it reaches 3.
     */
    int checkRedTimes = 0;
    private TextView tv_amount;
    private TextView mTvWarning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_redpck);
        setOpenEventBus(true);
        to_im_id = getIntent().getStringExtra("to_im_id");
        mConversationType = getIntent().getStringExtra(CONVERSATION_TYPE);
        // isGroup must be set before initView(), because initView uses it to show or hide the
        // group-only layout.
        isGroup = (Conversation.ConversationType.GROUP).getName().equals(mConversationType);
        isLuck = true;
        sp = getSharedPreferences("config", MODE_PRIVATE);

        initView();
        setTitle("发红包");

        // Group mode starts as packet type "2" with the icPing marker shown, which matches isLuck
        // being true above.
        if (isGroup) {
            createGroupRedPckRequest = new CreateGroupRedPckRequest();
            createGroupRedPckRequest.setGroup_id(to_im_id);
            createGroupRedPckRequest.setPacket_type("2");
            icPing.setVisibility(View.VISIBLE);
            syncGroupPersonAccount();
        }

        // Watchers are attached after initView, because they read and update the views it looks
        // up.
        attachListener();


        // The pay type arrives here as the "String" extra; an empty value is ignored. The remark
        // falls back to a fixed greeting when the note field is empty.
        BroadcastManager.getInstance(this).addAction(SEND_RED_PACKET, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                payType = intent.getStringExtra("String");
                remark = TextUtils.isEmpty(et_redpck_recommend.getText().toString()) ? "恭喜发财，大吉大利" : et_redpck_recommend.getText().toString();
                if (!TextUtils.isEmpty(payType)) {
                    if (isGroup) {
                        String red_pck_total = et_amount.getText().toString();
                        createGroupRedPckRequest.setPay_type(payType);
                        createGroupRedPckRequest.setRemark(remark);
                        createGroupRedPckRequest.setTotal_num(etTotalNuml.getText().toString());
                        // total_money comes from the tv_amount preview with the "¥" stripped,
                        // while money (below) is the raw amount text. For type "2" both equal the
                        // typed total; for type "3" money is the per-packet amount and total_money
                        // is amount × count.
                        createGroupRedPckRequest.setTotal_money(tv_amount.getText().toString().replace("¥", ""));

                        createGroupRedPckRequest.setMoney(red_pck_total);
                        createGroupRedPck();
                    } else {
                        createPrivateRedPet();
                    }
                }
            }
        });


        BroadcastManager.getInstance(this).addAction("wx_pay_set_red_pic", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String prepayid = intent.getStringExtra("String");
                // Both ids must be non-empty and equal, so a broadcast for some other payment, or
                // one that arrives before startRealWXPay has run, is ignored.
                if (!TextUtils.isEmpty(prepayid) && !TextUtils.isEmpty(prepayId) && prepayId.equals(prepayid)) {
                    checkReadPck();
                }
            }
        });


    }

    /**
     * Adds live validation to the amount and count fields; each watcher writes mTvWarning and the
     * commit button's enabled state, so the last check to run decides what is shown.
     */
    private void attachListener() {
        et_amount.addTextChangedListener(new TextWatcher() {
            // set when more than two decimal places were typed
            boolean deleteLastChar;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Flags input with three or more digits after the point. For example, in
                    // "12.345" the length is 6 and the point is at index 2, so 6 − 2 = 4 ≥ 4 and
                    // afterTextChanged cuts the text back to "12.34".
                    deleteLastChar = (s.length() - s.toString().lastIndexOf(".")) >= 4;
                }

                // The unit label and the total preview appear only in group mode and only while
                // the amount field has text.
                if (!isGroup || s.toString().length() <= 0) {
                    unitView.setVisibility(View.GONE);
                    tv_amount.setVisibility(View.GONE);
                } else {
                    unitView.setVisibility(View.VISIBLE);
                    tv_amount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                if(deleteLastChar) {
                    // Calling setText here runs this watcher again on the shorter text, and the
                    // cursor is moved back to the end afterwards.
                    et_amount.setText(price.substring(0, price.length() -1));
                    et_amount.setSelection(et_amount.getText().length());
                }

                // A leading point gets a zero in front, so ".5" becomes "0.5" and still parses as
                // a number.
                if (s.toString().startsWith(".")) {
                    et_amount.setText("0" + s);
                    et_amount.setSelection(et_amount.getText().length());
                }
                String str = et_amount.getText().toString();
                // In the try block below, an empty amount makes parseDouble throw; the catch only
                // logs it, so commit stays disabled from this line.
                commit.setEnabled(str.length()>0);
                try {
                    if (isGroup) {
                        Double money = Double.parseDouble(str);
                        // In lucky mode the typed amount is the whole total, so it alone is capped
                        // at 20000.
                        if (isLuck && money > 20000) {
                            mTvWarning.setVisibility(View.VISIBLE);
                            mTvWarning.setText("红包金额不能超过20000元");
                            commit.setEnabled(false);
                        } else {
                            mTvWarning.setVisibility(View.GONE);
                            commit.setEnabled(true);
                        }

                        // With a count present, the count is checked against 500. In lucky mode
                        // the per-packet share mon / num must be at least 0.01 and below 200; for
                        // example, 1 yuan over 200 packets gives 0.005 and is rejected, and 500
                        // over 2 gives 250 and is rejected. In normal mode num × mon must not
                        // exceed 20000.
                        if (!TextUtils.isEmpty(etTotalNuml.getText().toString())) {
                            Double mon = Double.parseDouble(s.toString());
                            Double num = Double.parseDouble(etTotalNuml.getText().toString());
                            if (num > 500) {
                                mTvWarning.setVisibility(View.VISIBLE);
                                mTvWarning.setText("红包数量不能超过500");
                                commit.setEnabled(false);
                            } else if (isLuck && num > 0) {
                                if (mon > 20000) {
                                    mTvWarning.setVisibility(View.VISIBLE);
                                    mTvWarning.setText("红包金额不能超过20000元");
                                    commit.setEnabled(false);
                                } else if (!((mon / num) >= 0.01)) {
                                    mTvWarning.setVisibility(View.VISIBLE);
                                    mTvWarning.setText("单个红包不可低于0.01元");
                                    commit.setEnabled(false);
                                } else if ((mon / num) >= 200) {
                                    mTvWarning.setVisibility(View.VISIBLE);
                                    mTvWarning.setText("单个红包不能超过200元");
                                    commit.setEnabled(false);
                                } else {
                                    mTvWarning.setVisibility(View.GONE);
                                    commit.setEnabled(true);
                                }
                            } else if (!isLuck && (num * mon > 20000)) {
                                mTvWarning.setText("红包金额不能超过20000元");
                                mTvWarning.setVisibility(View.VISIBLE);
                                commit.setEnabled(false);
                            } else {
                                mTvWarning.setVisibility(View.GONE);
                                commit.setEnabled(true);
                            }
                        }

                        // In per-packet mode the preview is amount × count with two decimals, for
                        // example 1.5 × 4 shows "6.00" after the RMB sign. A zero count or zero
                        // amount disables commit and leaves the preview unchanged.
                        if (createGroupRedPckRequest.getPacket_type().equals("3")) {
                            if (TextUtils.isEmpty(str)) {
                                return;
                            }

                            int quantity = Integer.parseInt(TextUtils.isEmpty(etTotalNuml.getText().toString()) ? "0" : etTotalNuml.getText().toString());
                            if (quantity == 0) {
                                commit.setEnabled(false);
                                return;
                            }
                            if (money != 0) {
                                tv_amount.setText(String.format("%s%.2f", MyUtils.getRMBSignal(), money * quantity));
                            } else {
                                commit.setEnabled(false);
                            }

                        } else {
                            // In total mode the preview is the typed text as is, behind the RMB
                            // sign.
                            String total = String.format("%s%s", MyUtils.getRMBSignal(), str);
                            tv_amount.setText(total);
                        }
                    }else{
                        // A private packet has a single amount, so only the 200 cap applies.
                        Double mon = Double.valueOf(Double.parseDouble(s.toString()));
                        if (mon > 200) {
                            mTvWarning.setVisibility(View.VISIBLE);
                            mTvWarning.setText("单个红包金额不能超过200元");
                            commit.setEnabled(false);
                        } else {
                            mTvWarning.setVisibility(View.GONE);
                            commit.setEnabled(true);
                        }
                    }

                } catch (Exception e) {
                    Log.e("SetRedPckActivity", e.toString());
                }

            }
        });
        etTotalNuml.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty count skips all checks. A count too large for an int makes parseInt
                // throw, and the catch shows the over-10000 warning.
                if (!TextUtils.isEmpty(s.toString())) {

                    try {
                        if (Integer.parseInt(s.toString()) > 10000) {
                            mTvWarning.setVisibility(View.VISIBLE);
                            commit.setEnabled(false);
                            mTvWarning.setText("红包数量不能超过10000");
                        } else {
                            mTvWarning.setVisibility(View.GONE);
                            commit.setEnabled(true);
                        }


                        if (!TextUtils.isEmpty(et_amount.getText().toString())) {
                            Double mon = Double.parseDouble(et_amount.getText().toString());
                            Double num = Double.parseDouble(s.toString());
                            // This branch runs only when the amount is positive. With a count of
                            // 0, mon / 0 is Infinity, which fails the 200 check and shows the
                            // per-packet warning.
                            if (isLuck && mon > 0) {

                                if (num > 500 ) {
                                    mTvWarning.setVisibility(View.VISIBLE);
                                    commit.setEnabled(false);
                                    mTvWarning.setText("红包数量不能超过500");
                                } else if (!((mon / num) >= 0.01)) {
                                    mTvWarning.setVisibility(View.VISIBLE);
                                    commit.setEnabled(false);
                                    mTvWarning.setText("单个红包不可低于0.01元");
                                } else if ((mon / num) >= 200) {
                                    mTvWarning.setVisibility(View.VISIBLE);
                                    mTvWarning.setText("单个红包不能超过200元");
                                    commit.setEnabled(false);
                                } else {
                                    mTvWarning.setVisibility(View.GONE);
                                    commit.setEnabled(true);
                                }
                            } else if (num > 500){
                                mTvWarning.setVisibility(View.VISIBLE);
                                commit.setEnabled(false);
                                mTvWarning.setText("红包数量不能超过500");
                            } else if(num * mon > 20000) {
                                mTvWarning.setVisibility(View.VISIBLE);
                                commit.setEnabled(false);
                                mTvWarning.setText("红包金额不能超过20000元");
                            } else {
                                mTvWarning.setVisibility(View.GONE);
                                commit.setEnabled(true);
                            }
                        }
                    }catch (Exception e) {
                        mTvWarning.setVisibility(View.VISIBLE);
                        commit.setEnabled(false);
                        mTvWarning.setText("红包数量不能超过10000");
                    }

                    // Re-runs the per-packet preview from the count side, so editing either field
                    // keeps tv_amount equal to amount × count.
                    if (isGroup && createGroupRedPckRequest.getPacket_type().equals("3")) {
                        if (TextUtils.isEmpty(etTotalNuml.getText().toString()) || TextUtils.isEmpty(et_amount.getText().toString())) {
                            return;
                        }
                        try {
                            Double money_single = Double.parseDouble(et_amount.getText().toString());
                            int num_single = Integer.parseInt(TextUtils.isEmpty(etTotalNuml.getText().toString()) ? "0" : etTotalNuml.getText().toString());
                            if (num_single == 0) {
                                commit.setEnabled(false);
                                return;
                            }
                            if (money_single == 0) {
                                commit.setEnabled(false);
                                return;
                            }

                            tv_amount.setText(String.format("%s%.2f", MyUtils.getRMBSignal(), money_single * num_single ));
                        } catch (Exception e) {
                            Log.e("SetRedPckActivity", e.toString());
                        }
                    }
                }

            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        // Same fill-and-send steps as the SEND_RED_PACKET receiver, but pay types "MYC" and "4"
        // are skipped here; the "4" path runs only through Success() after the pay password is
        // accepted.
        if (msg.getMsgCode() == 21) {
            Log.e("hal", "type=" + payType);
            payType = (String) msg.getObject();
            remark = TextUtils.isEmpty(et_redpck_recommend.getText().toString()) ? "恭喜发财，大吉大利" : et_redpck_recommend.getText().toString();
            if (!TextUtils.isEmpty(payType) && !payType.equals("MYC") && !payType.equals("4")) {
                if (isGroup) {
                    String red_pck_total = et_amount.getText().toString();
                    createGroupRedPckRequest.setPay_type(payType);
                    createGroupRedPckRequest.setRemark(remark);
                    createGroupRedPckRequest.setTotal_num(etTotalNuml.getText().toString());
                    createGroupRedPckRequest.setTotal_money(tv_amount.getText().toString().replace("¥", ""));

                    createGroupRedPckRequest.setMoney(red_pck_total);
                    createGroupRedPck();
                } else {
                    createPrivateRedPet();
                }
            }
        }
    }

    /**
     * Shows the loading dialog before polling; checkRedPay dismisses it when it gets a response or
     * gives up.
     */
    private void checkReadPck() {
        LoadDialog.show(this);
        checkRedPay();
    }

    private void initView() {
        mTvWarning = (TextView)findViewById(R.id.tv_warning);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_redpck_recommend = (EditText) findViewById(R.id.et_redpck_recommend);
        tv_amount = (TextView)findViewById(R.id.tv_amount);
        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(this);
        etTotalNuml = (EditText) findViewById(R.id.et_total_num);
        icPing = (ImageView) findViewById(R.id.ic_ping);
        tvPriceType = (TextView) findViewById(R.id.tv_price_type);
        tvCurrentType = (TextView) findViewById(R.id.tv_current_type);
        tvChangeType = (TextView) findViewById(R.id.tv_change_type);
        tvChangeType.setOnClickListener(this);
        tvGroupTotal = (TextView) findViewById(R.id.tv_group_total);
        llGroupRedPck = (LinearLayout) findViewById(R.id.ll_group_red_pck);
        // The count and type-switch block is shown only for group conversations.
        llGroupRedPck.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        selectUnitView = (TextView) findViewById(R.id.selet_unit);
        totalUnitView = (TextView) findViewById(R.id.unit_total);
        unitView = (TextView) findViewById(R.id.tv_unit);
        selectUnitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.commit:
                submit();
                break;
            case R.id.selet_unit:
                seletUnitDialog();
                break;
            case R.id.tv_change_type:
                // Flips between packet types "2" and "3", and swaps the labels, the icPing marker
                // and isLuck to match. changeAmount only refreshes the preview; the warning and
                // commit state change on the next edit of either field.
                if ("2".equals(createGroupRedPckRequest.getPacket_type())) {
                    createGroupRedPckRequest.setPacket_type("3");
                    tvPriceType.setText("单个金额");
                    icPing.setVisibility(View.GONE);
                    tvCurrentType.setText("当前为普通红包,");
                    tvChangeType.setText("改为拼手气红包");
                    isLuck = false;
                    changeAmount();
                } else if ("3".equals(createGroupRedPckRequest.getPacket_type())) {
                    createGroupRedPckRequest.setPacket_type("2");
                    tvPriceType.setText("总金额");
                    icPing.setVisibility(View.VISIBLE);
                    tvCurrentType.setText("当前为拼手气红包,");
                    tvChangeType.setText("改为普通红包");
                    isLuck = true;
                    changeAmount();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bottom sheet for the currency unit. Each choice sets unitStr, which submit() reads, and
     * relabels the unit views; RMB shows "元" as the total unit while MYC shows its own code.
     */
    private void seletUnitDialog() {
        final MyBottomDialogUtil dialog = new MyBottomDialogUtil(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.select_money_unit_dialog, null);
        dialog.showMyBottomDialog(view, new MyBottomDialogUtil.FindViewListener() {
            @Override
            public void myFindViewById(View v, final Dialog dialogs) {
                TextView unit_rmb = (TextView) view.findViewById(R.id.unit_RMB);
                TextView unit_myc = (TextView) view.findViewById(R.id.unit_MYC);

                TextView cancel = (TextView) view.findViewById(R.id.unit_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogs.dismiss();
                    }
                });

                unit_myc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unitStr = "MYC";
                        dialogs.dismiss();
                        selectUnitView.setText(unitStr);
                        totalUnitView.setText(unitStr);
                        unitView.setText(unitStr);
                    }
                });
                unit_rmb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unitStr = "RMB";
                        dialogs.dismiss();
                        selectUnitView.setText(unitStr);
                        totalUnitView.setText("元");
                        unitView.setText(unitStr);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the tv_amount preview after a type switch, and returns early if either field is
     * empty or zero. In type "2" a Double is formatted with %s, so an input of "12" shows as
     * "12.0" after the sign.
     */
    private void changeAmount() {
        if (TextUtils.isEmpty(etTotalNuml.getText().toString()) || TextUtils.isEmpty(et_amount.getText().toString())) {
            return;
        }

        try {
            Double money_single = Double.parseDouble(et_amount.getText().toString());
            int num_single = Integer.parseInt(TextUtils.isEmpty(etTotalNuml.getText().toString()) ? "0" : etTotalNuml.getText().toString());
            if (num_single == 0) {
                return;
            }
            if (money_single == 0) {
                return;
            }

            if (createGroupRedPckRequest.getPacket_type().equals("2")) {
                tv_amount.setText(String.format("%s%s", MyUtils.getRMBSignal(), money_single));
            } else if (createGroupRedPckRequest.getPacket_type().equals("3")) {
                tv_amount.setText(String.format("%s%.2f", MyUtils.getRMBSignal(), money_single * num_single));
            }

        } catch (Exception e) {
            Log.e("SetRedPckActivity", e.toString());
        }
    }

    private void submit() {
        String str1 = et_amount.getText().toString().trim();
        if (TextUtils.isEmpty(str1)) {
            Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isGroup) {
            String packet_type = createGroupRedPckRequest.getPacket_type();
            String s = etTotalNuml.getText().toString();
            if (TextUtils.isEmpty(s)) {
                Toast.makeText(this, "数量不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Guards only type "2", where the amount is a total: for example, 0.05 over 10 packets
            // is 0.005 per packet and is refused.
            if ("2".equals(packet_type) && ((Double.valueOf(str1) / Double.valueOf(s)) < 0.01)) {
                Toast.makeText(this, "金额有误，请重新填写", Toast.LENGTH_SHORT).show();
                return;
            }
            // The group charge is taken from the preview text, so it already holds amount × count
            // in type "3".
            moneyTotal = tv_amount.getText().toString().trim().replace("¥","");
        }else {
            moneyTotal =  et_amount.getText().toString().trim();
        }
        // The pay dialog fragment is created once and reused, with fresh arguments carrying the
        // price on each submit.
        if (payDialog == null) {
            payDialog = new RedPayDialogFragment();
        }
        if (unitStr.equals("RMB")){
            Bundle args = new Bundle();
            args.putString("price", moneyTotal);
            payDialog.setArguments(args);
            payDialog.show(getSupportFragmentManager(), "red_pay");
        }else {
            // The MYC path needs a saved pay password; the "isSetPayPwd" flag in the "config"
            // preferences decides whether to prompt for setup or ask for the password.
            if (!sp.getBoolean("isSetPayPwd", false)) {
                showSetPayPwd();
            } else {
                showPayPswDialog(moneyTotal);
            }
        }
    }

    private void showSetPayPwd() {
        final UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(
                SetRedPckActivity.this, "使用零钱支付需设置支付密码",
                "取消", "设置支付密码");

        uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            @Override
            public void doRight() {
                Intent intent = new Intent(SetRedPckActivity.this, PayPwdCodeActivity.class);
                // Opens the password setup screen with type 1, the same extra used from the
                // wrong-password dialog.
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void doLeft() {
                uiAlertViewNew.dismiss();
            }
        });
        uiAlertViewNew.show();
    }

    private void showPayPswDialog(String price) {
        // Type "4" is passed to the dialog; when the password is accepted, Success() sets payType
        // to the same "4".
        InputPayPswDialog payPswDialog = InputPayPswDialog.newInstance("RedPay", price, "4");
        payPswDialog.setFinalListener(this);
        payPswDialog.show(getSupportFragmentManager(), "PayDialogFragment");
    }

    private void createPrivateRedPet() {
        LoadDialog.show(this);
        // Sends the raw amount text with the pay type and remark; every response path dismisses
        // the loading dialog first.
        HttpMethods.getInstance().sendPrivateRedPacket(to_im_id, et_amount.getText().toString(), payType, remark, new rx.Subscriber<PrivateRedPackResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(SetRedPckActivity.this);
                showMsg("发送红包失败");
            }

            @Override
            public void onNext(PrivateRedPackResponse privateRedPackResponse) {
                LoadDialog.dismiss(SetRedPckActivity.this);
                // A 200 code with pay type "3" starts the WX payment, and the result then arrives
                // later through the broadcast and polling. Types "1" and "4" finish right away,
                // but only if the server returned a red packet id; otherwise the screen stays open
                // with no message.
                if (privateRedPackResponse.getCode() == 200) {
                    if (payType.equals("3")) {
                        startRealWXPay(privateRedPackResponse.getData());
                    } else if (payType.equals("1") || payType.equals("4")) {
                        if (!TextUtils.isEmpty(privateRedPackResponse.getData().getRed_packet_id())) {
                            Intent intent = new Intent();
                            intent.putExtra("to_im_id", to_im_id);
                            intent.putExtra("im_red_pck_id", privateRedPackResponse.getData().getRed_packet_id());
                            intent.putExtra("im_red_pck_note", et_redpck_recommend.getText().toString());
                            intent.putExtra(CONVERSATION_TYPE, isGroup);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    showToast(privateRedPackResponse.getMessage());
                }
            }
        });
    }


    private void createGroupRedPck() {
        if (createGroupRedPckRequest == null) {
            showMsg("参数错误");
            finish();
        }

        LoadDialog.show(this);
        // The request object is sent as a UTF-8 JSON body serialized with Gson.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(createGroupRedPckRequest));
        HttpMethods.getInstance().createGroupRedPck(requestBody, new rx.Subscriber<CreateGroupRedPckResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(SetRedPckActivity.this);
                showMsg("发送红包失败");
            }

            @Override
            public void onNext(CreateGroupRedPckResponse createGroupRedPckResponse) {
                LoadDialog.dismiss(SetRedPckActivity.this);
                // Same result handling as the private case: a 200 code with type "3" goes to WX
                // pay, and types "1" or "4" return the packet id to the caller and finish.
                if (createGroupRedPckResponse.getCode() == 200) {
                    if (payType.equals("3")) {
                        startRealWXPay(createGroupRedPckResponse.getData());
                    } else if (payType.equals("1") || payType.equals("4")) {
                        if (!TextUtils.isEmpty(createGroupRedPckResponse.getData().getRed_packet_id())) {
                            Intent intent = new Intent();
                            intent.putExtra("to_im_id", to_im_id);
                            intent.putExtra("im_red_pck_id", createGroupRedPckResponse.getData().getRed_packet_id());
                            intent.putExtra("im_red_pck_note", et_redpck_recommend.getText().toString());
                            intent.putExtra("conversation_type", isGroup);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    showToast(createGroupRedPckResponse.getMessage());
                }
            }
        });
    }

    /**
     * Polls the payment status by pay_log_id. An error, an empty packet id or a non-200 code adds
     * one to checkRedTimes and calls again at once, so at most three polls run before the else
     * branch ends the screen. For example, three failures in a row raise the count to 3, and the
     * fourth call finishes.
     */
    private void checkRedPay() {
        if (!TextUtils.isEmpty(pay_log_id) && checkRedTimes != 3) {
            HttpMethods.getInstance().checkRedPckPay(pay_log_id, new Subscriber<CheckRedPckPayResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The loading dialog stays up across an error retry, because only onNext and
                    // the final else dismiss it.
                    checkRedTimes = checkRedTimes + 1;
                    checkRedPay();
                }

                @Override
                public void onNext(CheckRedPckPayResponse checkRedPckPayResponse) {
                    LoadDialog.dismiss(SetRedPckActivity.this);
                    if (checkRedPckPayResponse.getCode() == 200) {
                        String red_packet_id = checkRedPckPayResponse.getData().getRed_packet_id();
                        if (!TextUtils.isEmpty(red_packet_id)) {
                            Intent intent = new Intent();
                            intent.putExtra("to_im_id", to_im_id);
                            intent.putExtra("im_red_pck_id", red_packet_id);
                            intent.putExtra("im_red_pck_note", et_redpck_recommend.getText().toString());
                            intent.putExtra(CONVERSATION_TYPE, isGroup);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            checkRedTimes = checkRedTimes + 1;
                            checkRedPay();
                        }
                    } else {
                        checkRedTimes = checkRedTimes + 1;
                        checkRedPay();
                    }
                }
            });
        } else {
            LoadDialog.dismiss(this);
            showMsg("参数错误");
            finish();
        }
    }

    private void syncGroupPersonAccount() {
    }

    /**
     * Stores the prepay and pay-log ids for the later broadcast match and polling, then builds a
     * PayReq from the server's signed fields. "Sign=WXPay" is the fixed package value for app
     * payments, and extData tags this request as "SetRedWallet".
     */
    private void startRealWXPay(PrivateRedPackResponse.DataBean data) {
        prepayId = data.getPrepayid();
        pay_log_id = data.getPay_log_id();
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(SecondApplication.getInstance().getApplicationContext(), Constant1.WEIXIN_APP_ID, true);
        PayReq request = new PayReq();
        request.appId = Constant1.WEIXIN_APP_ID;
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.extData = "SetRedWallet";
        request.sign = data.getSign();
        msgApi.sendReq(request);
    }

    /**
     * Same steps as the overload above, for the group response type.
     */
    private void startRealWXPay(CreateGroupRedPckResponse.DataBean data) {
        prepayId = data.getPrepayid();
        pay_log_id = data.getPay_log_id();
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(SecondApplication.getInstance().getApplicationContext(), Constant1.WEIXIN_APP_ID, true);
        PayReq request = new PayReq();
        request.appId = Constant1.WEIXIN_APP_ID;
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.extData = "SetRedWallet";
        request.sign = data.getSign();
        msgApi.sendReq(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance(this).destroy(SEND_RED_PACKET);
        BroadcastManager.getInstance(this).destroy("wx_pay_set_red_pic");
    }

    @Override
    public void Success(String payPassword,String price) {
        payType = "4";
        remark = TextUtils.isEmpty(et_redpck_recommend.getText().toString()) ? "恭喜发财，大吉大利" : et_redpck_recommend.getText().toString();
        if (!TextUtils.isEmpty(payType)) {
            if (isGroup) {
                String red_pck_total = et_amount.getText().toString();
                createGroupRedPckRequest.setPay_type(payType);
                createGroupRedPckRequest.setRemark(remark);
                createGroupRedPckRequest.setTotal_num(etTotalNuml.getText().toString());
                createGroupRedPckRequest.setTotal_money(tv_amount.getText().toString().replace("¥", ""));

                createGroupRedPckRequest.setMoney(red_pck_total);
                createGroupRedPck();
            } else {
                createPrivateRedPet();
            }
        }
    }

    @Override
    public void Fail() {
        showPayPwdError();
    }

    private void showPayPwdError() {
        final UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(
                SetRedPckActivity.this, "支付密码错误，请重试",
                "忘记密码", "重试");
        uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            @Override
            public void doRight() {
                // The retry reopens the password dialog with the amount captured by the last
                // submit().
                showPayPswDialog(moneyTotal);
                uiAlertViewNew.dismiss();
            }

            @Override
            public void doLeft() {
                Intent intent = new Intent(SetRedPckActivity.this, PayPwdCodeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                uiAlertViewNew.dismiss();
            }
        });
        uiAlertViewNew.show();
    }
}
