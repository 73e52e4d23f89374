/*
 * Shows the user's sex, address and signature from the "config" shared preferences and lets the
 * user change each one. Sex is edited in another screen started for result with code 1, and the
 * returned text is shown in onActivityResult. The signature is edited in another screen, and the
 * receiver registered for the "CHANGEINFO" broadcast rereads "myIdiograph" whenever that broadcast
 * arrives. The address is picked in an AddrPopupWindow that is rebuilt on every onResume and on
 * event code 32. Its chooser callback stores the four names in fields and starts request
 * SEND_ADDRESS, and a 200 reply saves the address, broadcasts "CHANGEINFO" and locks the address
 * row.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.view.popupwindow.AddrPopupWindow;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.SetNameResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * 更多信息
 */
public class MyUserMoreActivity extends BaseActivity implements View.OnClickListener{


    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String address;
    private LinearLayout ll_sex;//性别
    private LinearLayout ll_address;//地址
    private LinearLayout ll_msg;//个性签名
    private TextView tv_address;
    private TextView tv_sex;
    private TextView tv_msg;
    private AddrPopupWindow popupWindow;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String townName;
    /**
     * Request code passed to request() and matched in doInBackground and onFailure; it is separate
     * from the code 1 used with startActivityForResult.
     */
    private static final int SEND_ADDRESS = 1;
    private LinearLayout ll_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_more);
        findView();
        bindView();
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        initPop();
    }
    private void bindView() {
        // Reads mySex again after findView; 1 shows 男, 2 shows 女, and 0 or any other value leaves
        // the text empty.
        int sex = getSharedPreferences("config", MODE_PRIVATE).getInt("mySex",0);
        String mysex="";
        if (sex==1){
            mysex="男";
        }else if (sex==2){
            mysex="女";
        }
        tv_sex.setText(mysex);
        ll_sex.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_msg.setOnClickListener(this);
    }

    private void findView() {
        setOpenEventBus(true);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_sex = (TextView)findViewById(R.id.tv_sex);
        tv_msg = (TextView)findViewById(R.id.tv_msg);
        ll_sex = (LinearLayout)findViewById(R.id.ll_sex);
        ll_address = (LinearLayout)findViewById(R.id.ll_address);
        ll_msg = (LinearLayout)findViewById(R.id.ll_msg);
        ll_parent = (LinearLayout)findViewById(R.id.ll_parent);
        setTitle("更多信息",false);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
        int sex = sp.getInt("mySex",0);
        if (sex==0){
            tv_sex.setText("");
        }else if (sex==1){
            tv_sex.setText("男");
        }else if (sex==2){
            tv_sex.setText("女");
        }
        // The address is stored as space-joined "province city area town", the same format
        // onSuccess writes.
        address = sp.getString("myAddress","").trim();
        tv_address.setText(address);
        String [] adds = address.trim().split(" ");
        // A non-empty fourth part means a town was already chosen: "A B C D" splits into four
        // parts with adds[3]="D", so the row is disabled and its arrow removed. "A B C" gives
        // three parts, and an empty string gives one part [""], so the row stays editable.
        if (adds.length>3 && !TextUtils.isEmpty(adds[3])){
            ll_address.setEnabled(false);
            ll_address.setBackgroundColor(getResources().getColor(R.color.white));
            tv_address.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else {
            ll_address.setEnabled(true);
            Drawable rightImg1 = getResources().getDrawable(R.drawable.iv_my_right_gray);
            tv_address.setCompoundDrawablesWithIntrinsicBounds(null,null,rightImg1,null);
        }
        tv_msg.setText(sp.getString("myIdiograph",""));
        // The receiver rereads the signature from preferences on each "CHANGEINFO" broadcast,
        // including the one this screen sends after saving an address; onDestroy removes the
        // action.
        BroadcastManager.getInstance(this).addAction("CHANGEINFO", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tv_msg.setText(sp.getString("myIdiograph",""));
            }
        });
    }

    private void initData() {

    }
    private void initListener() {
        // A new popup is created by each initPop, so the listener has to be attached again every
        // time.
        popupWindow.setChooseFinishListener(new AddrPopupWindow.ChooseFinishListener() {
            @Override
            public void ChooseFinish(String province, String city, String area, String street, String provinceId, String cityId, String areaId, String streetId) {
                provinceName = province;
                cityName = city;
                areaName = area;
                townName = street;
                // The names are kept in fields because doInBackground reads them after request()
                // starts the job.
                request(SEND_ADDRESS);
            }
        });
    }
    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        switch (msg.getMsgCode()) {
            case 32:
                // Event code 32 replaces the popup with a fresh instance built from the current
                // address.
                initPop();
                break;
        }
    }
    private void initPop() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.addr_popup, null);
        // The height is two thirds of the screen, for example 1920 px gives 1280 px, and the
        // current address string is passed in.
        popupWindow = new AddrPopupWindow(contentView,
                ActionBar.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels*2/3, true,
                null,address,0, getAction());

        initListener();
    }
    private void showPopupWindow() {
        // The load dialog is shown and dismissed within this same call, around preparing and
        // showing the popup.
        LoadDialog.show(this);
        popupWindow.setLevel(1);
        popupWindow.initAddressData(address);
        popupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.6f); //透明度
        LoadDialog.dismiss(this);
        // The popup is still shown when it has no address data yet; the user only gets a waiting
        // message.
        if (popupWindow.getData()==null || popupWindow.getData().size()==0)
        {
            showMsg("获取地址中,请稍候");
        }
    }



    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SEND_ADDRESS:
                // The country is fixed as 中国 and the other four parts come from the last
                // ChooseFinish callback.
                return action.setUpdateMyAddress("中国",provinceName, cityName, areaName, townName);
        }
        // Any other request code falls through to the base class.
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The dialog is dismissed whatever the reply is, but only code 200 saves anything; a null
        // or non-200 reply shows no message.
        LoadDialog.dismiss(mContext);
        SetNameResponse response = (SetNameResponse) result;
        if (response != null) {
            if (response.getCode() == 200) {
                NToast.shortToast(mContext, "地址更改成功！");
                // The saved string uses the format findView splits, so with a town present the row
                // also stays locked on the next launch.
                editor.putString("myAddress",provinceName+" "+cityName+" "+areaName+" "+townName);
                editor.commit();
                BroadcastManager.getInstance(mContext).sendBroadcast("CHANGEINFO");
                address = provinceName+" "+cityName+" "+areaName+" "+townName;
                tv_address.setText(address);
                ll_address.setEnabled(false);
                ll_address.setBackgroundColor(getResources().getColor(R.color.white));
                tv_address.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case SEND_ADDRESS:
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, "地址更改失败！");
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick reports as too quick are dropped.
        if (!MyUtils.getInstance().isFastClick()) {
            switch (v.getId()){
                case R.id.ll_sex://更改性别
                    updateUserSex();
                    break;
                case R.id.ll_address://更改地址
                    showPopupWindow();
                    break;
                case R.id.ll_msg://更改个性签名
                    updateUserSignature();
                    break;
            }
        }
    }
    //更改用户性别
    private void updateUserSex() {
        Intent intent = new Intent(this,MyUpdateSexActivity.class);
        // The current displayed text is passed on, which is empty when no sex is stored.
        intent.putExtra("sex",tv_sex.getText().toString().trim());
        // Code 1 is the value onActivityResult checks for.
        startActivityForResult(intent, 1);
    }
    //更改用户签名
    private void updateUserSignature() {
        Intent intent = new Intent(this,MySelfdomSignActivity.class);
        intent.putExtra("sign",tv_msg.getText().toString().trim());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, for example after a cancel, is ignored.
        if (data==null){
            return;
        }
        if (resultCode == RESULT_OK && requestCode == 1) {
            String sex = data.getStringExtra("sex");
            // Only the label changes here; nothing is written to preferences in this method.
            tv_sex.setText(sex);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the "CHANGEINFO" action registered in findView before the base class finishes
        // destroying the activity.
        BroadcastManager.getInstance(this).destroy("CHANGEINFO");
        super.onDestroy();
    }
}
