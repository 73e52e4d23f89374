/*
 * Drives the screen where a user picks an agent area, sees a repeating feed of recent agent
 * purchases, and looks up the remaining slots and fee for that area. One AgentInfoRequest object
 * holds the chosen level, the area, the remaining slots, the price and later the identity fields.
 * Choosing an area in the address popup calls ChooseFinish, which fills the area and then calls
 * getRemain to load the slot count and fee into the request. The identity path (getMyAuthInfo)
 * either opens the identity form with the request attached or offers identity verification. The
 * popup must be built by initPop before an area click, and EventBus message 32 rebuilds it.
 */
package com.valvatro.second.secondui.agent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.base.ChenjieActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.response.AgentBuyListResponse;
import com.valvatro.second.secondui.bean.response.AgentRemainResponse;
import com.valvatro.second.secondui.http.bean.request.AgentInfoRequest;
import com.valvatro.second.secondui.view.AutoPollRecyclerView;
import com.valvatro.second.secondui.view.popupwindow.AgentAddrPopupWindow;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utilities.PromptPopupDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Receives the chosen address parts from AgentAddrPopupWindow through ChooseFinish, and handles
 * clicks on the submit button and the area field.
 */
public class AgentApplyActivity extends ChenjieActivity implements View.OnClickListener, AgentAddrPopupWindow.ChooseFinishListener {

    private AppCompatTextView selectLevel;
    private AppCompatTextView selectArea;
    private AppCompatTextView count;
    private AppCompatTextView amount;
    private AutoPollRecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so getBuyList refills it in place and only
     * needs notifyDataSetChanged rather than a new adapter.
     */
    private List<AgentBuyListResponse.Result> models = new ArrayList<>();
    private AgentAddrPopupWindow popupWindow;
    /**
     * Shared mutable state for the whole flow; it is later serialized whole into the bundle for
     * the identity form.
     */
    private AgentInfoRequest request = new AgentInfoRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_apply);

        setTitle("我要代理");
        setRightText("帮助说明", Color.parseColor("#00A6FF"));

        initView();

    }

    private void initView() {
        // EventBus is switched on before anything else so the popup-rebuild message in
        // onEventMainThread can be received.
        setOpenEventBus(true);
        selectLevel = findViewById(R.id.tv_select_level);
        selectArea = findViewById(R.id.tv_select_area);
        count = findViewById(R.id.tv_count);
        amount = findViewById(R.id.tv_amount);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        selectArea.setOnClickListener(this);
        //请求列表数据
        Adapter adapter = new Adapter(models);
        recyclerView = findViewById(R.id.rv_agent_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Paired with stop() in onDestroy.
        recyclerView.start(2);

        // Level codes are 1-based strings, so level "4" matches LEVEL[3]; selectLevel (which + 1)
        // and the switch in ChooseFinish rely on the same mapping.
        request.setLevel("4");//默认选择乡/镇代理
        request.setLevelName(AgentConstants.LEVEL[3]);
        selectLevel.setText(request.getLevelName());

        getBuyList();
        // Builds the popup up front, because selectArea calls popupWindow directly and would fail
        // if it were still null.
        initPop();
    }

    /**
     * Loads the purchase feed with request code 1. A non-null result with code 200 replaces the
     * list contents; a null result or any other code is routed into onFailure, which closes the
     * loading dialog and shows an error toast.
     */
    private void getBuyList() {
        LoadDialog.show(this);
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getBuyList();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(AgentApplyActivity.this);
                if (result != null) {
                    AgentBuyListResponse response = (AgentBuyListResponse) result;
                    if (response.getCode() == 200) {
                        models.clear();
                        models.addAll(response.getResult());
                        // The adapter is refreshed only while the list view and its adapter exist.
                        if (recyclerView != null && recyclerView.getAdapter() != null)
                            recyclerView.getAdapter().notifyDataSetChanged();
                    } else onFailure(requestCode, 0, result);
                } else onFailure(requestCode, 0, null);
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(AgentApplyActivity.this);
                NToast.shortToast(AgentApplyActivity.this, "请求出错");
            }
        });
    }

    /**
     * Asks the server for the remaining slots and fee of the current level and area id, so it must
     * run after ChooseFinish has set the area. On code 200 the count becomes maxNum and the fee
     * becomes price, then the screen is redrawn.
     */
    private void getRemain() {
        LoadDialog.show(this);
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getAgentRemain(request.getLevel(), request.getArea_id());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(AgentApplyActivity.this);
                if (result != null) {
                    AgentRemainResponse response = (AgentRemainResponse) result;
                    if (response.getCode() == 200) {
                        request.setMaxNum(response.getResult().getNum());
                        request.setPrice(response.getResult().getFee());
                        updateUI();
                    } else onFailure(requestCode, 0, result);
                } else onFailure(requestCode, 0, null);
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(AgentApplyActivity.this);
                NToast.shortToast(AgentApplyActivity.this, "请求出错");
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                dialogTig();
                break;
            case R.id.tv_select_area:
                selectArea();
                break;
            default:
                break;
        }
    }

    /**
     * The submit button only shows this notice that online purchase is not available; the single
     * button cancels the dialog.
     */
    private void dialogTig(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        dialog.setTitle("提示");
        dialog.setMessage("暂未开通线上购买");
        dialog.setCancelable(true);
        dialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.create().show();
    }

    /**
     * Gate before the identity step: an area must be chosen and maxNum must be non-zero, otherwise
     * a toast explains why and nothing is sent.
     */
    private void submit() {
        if (TextUtils.isEmpty(request.getArea_id())) {
            NToast.shortToast(this, "请选择代理地区");
            return;
        }
        if (request.getMaxNum() == 0) {
            NToast.shortToast(this, "剩余名额不足，不能代理");
            return;
        }
        request.setNum(1);//默认只代理1个名额
        //去填写资料，form表单提交
        getMyAuthInfo();
    }

    /**
     * The result is a raw JSON string parsed with fastjson. On code 200 the real name and ID
     * number from "result" are copied into the request, and the identity form is opened with the
     * request under the key "data". Any other outcome, including a null result or a request
     * failure, ends in onFailure.
     */
    private void getMyAuthInfo() {
        LoadDialog.show(this);
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(AgentApplyActivity.this).getMyAuthInfo();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(AgentApplyActivity.this);
                if (result != null) {
                    JSONObject response = JSON.parseObject((String) result);
                    if (response.getIntValue("code") == 200) {
                        JSONObject data = response.getJSONObject("result");
                        request.setRealname(data.getString("realname"));
                        request.setId_number(data.getString("id_number"));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", request);
                        ToolbarContentActivity.push(AgentApplyActivity.this, "填写身份信息",
                                AgentPersonInfoFragment.class.getName(), bundle);
                    } else onFailure(requestCode, 0, result);
                } else onFailure(requestCode, 0, null);
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // Not identifing
                LoadDialog.dismiss(AgentApplyActivity.this);
                // Every failure, whether a network error or a non-200 code, is treated as missing
                // identity verification and leads to the prompt.
                showVerifyIdentityDialog();
            }
        });

    }

    private void showVerifyIdentityDialog() {
        PromptPopupDialog.newInstance(this, "", "您没有实名验证", "前往实名")
                .setLayoutRes(R.layout.rc_dialog_popup_prompt)
                .setPromptButtonClickedListener(() -> {
                    goVerifyIdentity();
                })
                .show();
    }

    private void goVerifyIdentity() {
        ToolbarContentActivity.push(AgentApplyActivity.this, "实名认证", VerifyIdentityFragment.class.getName(), null);

    }

    /**
     * Maps the tapped option index to the 1-based level code; for example, index 1 gives level "2"
     * with the name LEVEL[1]. The area, price and num are cleared so an area picked for a
     * different level is not kept.
     */
    private void selectLevel() {
        String[] from = AgentConstants.LEVEL;
        OptionsPopupDialog.newInstance(this, from).setOptionsPopupDialogListener(which -> {
            request.setLevel(String.valueOf(which + 1));
            request.setLevelName(from[which]);
            request.setArea_id("");
            request.setArea_name("");
            request.setPrice("");
            request.setNum(0);
            updateUI();
        }).show();

    }

    private void updateUI() {
        // Network callbacks can arrive after the activity has closed; this check stops them from
        // touching the views.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        selectArea.setText(request.getArea_name());
        selectLevel.setText(request.getLevelName());
        count.setText(request.getMaxNum() + "个");
        // Shows the price with a unit only when one is set; for example, price "35" shows "35元"
        // and an empty price shows nothing.
        amount.setText(!TextUtils.isEmpty(request.getPrice()) ? request.getPrice() + "元" : "");
    }

    private void selectArea() {
        // parseInt assumes the level is a digit string, which holds for the values set in initView
        // and selectLevel.
        popupWindow.initAddressData("", Integer.parseInt(request.getLevel()));
        popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
    }

    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        // Only message code 32 is handled; it rebuilds the popup, and every other code is ignored.
        switch (msg.getMsgCode()) {
            case 32:
                initPop();
                break;
            default:
                break;
        }
    }

    private void initPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.addr_popup, null);
        popupWindow = new AgentAddrPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels * 2 / 3, true, null, "", 0, getAction());
        popupWindow.setChooseFinishListener(this);

    }

    /**
     * Presents the feed as an endless loop: getItemCount reports Integer.MAX_VALUE and positions
     * wrap with i % size. With 3 items, position 7 shows item 1.
     */
    private class Adapter extends RecyclerView.Adapter<Holder> {

        private List<AgentBuyListResponse.Result> data;

        Adapter(@Nullable List<AgentBuyListResponse.Result> models) {
            data = models;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.rv_agent_message, viewGroup, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int i) {
            // Guards the modulo below against a zero size while the feed is still empty.
            if (data.isEmpty()) return;
            AgentBuyListResponse.Result result = data.get(i % data.size());
            holder.label.setText(result.getTitle());
            holder.time.setText(getTime(result.getCreate_time()));
            // The background alternates by raw position, so the stripes stay regular even where
            // the data wraps around.
            holder.itemView.setBackgroundColor(i % 2 == 0 ? 0xFFFFFFFF : Color.parseColor("#f4f4f4"));

        }

        private String getTime(long timeStamp) {
            // create_time is taken as seconds and multiplied by 1000 to get the milliseconds Date
            // expects.
            return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(timeStamp * 1000L));
        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }
    }

    private class Holder extends RecyclerView.ViewHolder {
        private AppCompatTextView label;
        private AppCompatTextView time;

        Holder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_label);
            time = itemView.findViewById(R.id.tv_time);
        }
    }

    @Override
    public void onHeadRightTxtOnClick(View v) {
        Intent intent = new Intent(this, ShoppingWebActivity.class);
        intent.putExtra("RANK_DES", "帮助说明");
        intent.putExtra("weburl", "http://shop.example/#/agent/help");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 0 is passed up to the caller, and this screen then closes.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Shows a one-button notice that the chosen region is not supported; both callbacks are empty,
     * so the dialog only closes.
     */
    private void showDialog(){
        MyCenterDialogUtil dialogUtil = new MyCenterDialogUtil(this);
        dialogUtil.showDialog("暂不支持该区域","","确定",
                new MyCenterDialogUtil.MyCenterDialogListener() {
                    @Override
                    public void clickCancel() {
                    }
                    @Override
                    public void clickConfirm() {
                    }
                });
        dialogUtil.setCancelBtnVisible(View.GONE);
        dialogUtil.setTxtColor(R.color.frag_blue,R.color.frag_blue);
    }

    @Override
    public void ChooseFinish(String name1, String name2, String name3, String name4,
                             String value1, String value2, String value3, String value4) {
        // A first part equal to "国家" is rejected with the notice, and the previous area stays in
        // the request.
        if(name1.equals("国家")){
            showDialog();
            return;
        }

        // The level decides how many name parts are joined and which value becomes the area id.
        // For example, level "3" joins name1 to name3 and uses value3. Any other level leaves the
        // area unchanged.
        switch (request.getLevel()) {
            case "1":
                request.setArea_name(name1);
                request.setArea_id(value1);
                break;
            case "2":
                request.setArea_name(name1 + name2);
                request.setArea_id(value2);
                break;
            case "3":
                request.setArea_name(name1 + name2 + name3);
                request.setArea_id(value3);
                break;
            case "4":
                request.setArea_name(name1 + name2 + name3 + name4);
                request.setArea_id(value4);
                break;
            default:
                break;
        }
        updateUI();
        // The slot lookup runs after the area is stored, because getRemain reads the level and
        // area id from the request.
        getRemain();

    }

    @Override
    protected void onDestroy() {
        // Stops the feed's polling while the view still exists, before the activity is torn down.
        if (recyclerView != null)
            recyclerView.stop();
        super.onDestroy();
    }

}
