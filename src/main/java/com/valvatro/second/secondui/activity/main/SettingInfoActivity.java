/*
 * Collects a new user's profile (nickname, gender, portrait and region) and submits it before
 * opening group selection. onCreate finds the views, opens the "config" preferences, requests area
 * data, builds the address popup, wires listeners and pre-fills fields from Intent extras. A
 * picked photo leads to a GET_QI_NIU_TOKEN request, and the token's success starts uploadImage2,
 * which sets imageUrl once the Qiniu upload finishes. A region chosen in the popup is sent as
 * SEND_ADDRESS. The next button checks the photo and nickname, then requestModify sends the
 * nickname, gender and imageUrl, stores them in preferences, updates RongIM user info and moves
 * on.
 */
package com.valvatro.second.secondui.activity.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.main.selectgroup.SelectGroupAcitivity;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.util.DebugLog;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.RequestUtil;
import com.valvatro.second.secondui.view.SetMaxLengthWatcher;
import com.valvatro.second.secondui.view.popupwindow.AddrPopupWindow;
import com.valvatro.second.secondui.view.tone.LineEditText;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.QiNiuTokenResponse;
import com.valvatro.second.server.response.SetNameResponse;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.utils.photo.PhotoUtils;
import com.valvatro.second.server.widget.BottomMenuDialog;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户资料
 */
public class SettingInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes that doInBackground, onSuccess and onFailure switch on; MAX_COUNT is the
     * nickname length cap passed to MyTextWatcher.
     */
    private static final int SEND_ADDRESS = 1;
    private static final int UP_LOAD_PORTRAIT = 8;
    private static final int REQUEST_CAMERA_PERMISSION = 17;
    private static final int REQUEST_SELECT_PERMISSION = 18;
    private static final int GET_QI_NIU_TOKEN = 128;
    private static final int MAX_COUNT = 15;
    /**
     * Created the first time uploadImage2 runs, then reused for later uploads.
     */
    private UploadManager uploadManager;
    private ImageButton ib_next;
    private TextView tv_location;

    private ImageView iv_head, ids_openCanera;
    private RadioButton bn0, bn1;
    private LineEditText ids_user;
    private ConstraintLayout ll_parent;
    /**
     * 1 when btn_0 is checked, 2 when btn_1 is checked; starts at 1.
     */
    private int gender = 1;
    /**
     * Set true when a portrait comes from the Intent or an upload finishes; the next button is
     * marked selected and submission allowed only while this is true and the nickname is
     * non-empty.
     */
    private boolean isSelectPhoto = false;
    private PhotoUtils photoUtils;
    private BottomMenuDialog dialog;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    /**
     * 地址选择popwindow
     */
    private AddrPopupWindow popupWindow;
    /**
     * Written by the photo callback and read later when the upload token arrives in onSuccess.
     */
    private Uri selectUri;
    /**
     * URL of the portrait; stays null until the Intent supplies one or an upload completes, and
     * requestModify refuses to submit while it is null.
     */
    private String imageUrl;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 101;
    /**
     * Region as "province city area town" joined by single spaces; empty until the Intent or a
     * successful address update fills it.
     */
    private String address = "";
    /**
     * 地址管理参数
     */
    private String provinceName, cityName, areaName, townName,portraitUri;
    private TextView tv_area_tip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // intView must run before initListener, because the listeners attach to the views it
        // finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_name);
        intView();
        initData();
        initPop();
        initListener();
    }

    /**
     * The loading dialog shown here is dismissed in onEventMainThread when an EventMsg with code
     * 32 arrives.
     */
    private void initData() {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
        LoadDialog.show(SettingInfoActivity.this);
        RequestUtil.requestArea(this, getAction());
    }

    private void initListener() {
        ib_next.setOnClickListener(this);
        bn0.setOnCheckedChangeListener(this);
        bn1.setOnCheckedChangeListener(this);
        iv_head.setOnClickListener(this);
        ids_openCanera.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        setPortraitChangeListener();
        // Pre-fills the form from extras; each extra is optional and is skipped when absent.
        if(getIntent() != null) {
            if(getIntent().getStringExtra("portraitUri") != null) {
                isSelectPhoto = true;
                ImageLoaderManager.getInstance().displayAvatar(getIntent().getStringExtra("portraitUri"), iv_head);
                imageUrl = getIntent().getStringExtra("portraitUri");
            }
            if(getIntent().getStringExtra("nickName") != null) {
                ids_user.setText(getIntent().getStringExtra("nickName"));
            }
            if(getIntent().getStringExtra("area") != null) {
                address = getIntent().getStringExtra("area");
                if(!TextUtils.isEmpty(address.trim()))
                {
                    tv_location.setText(address);
                    // A four-part address such as "P C A T" gives temp[3] = "T", so the location
                    // view is disabled and the region cannot be picked again; "P C A" has only
                    // three parts and stays tappable.
                    String[] temp = address.trim().split(" ");
                    if(temp.length > 3 && !TextUtils.isEmpty(temp[3]))
                    {
                        tv_location.setEnabled(false);
                    }
                    else{
                        tv_location.setEnabled(true);
                    }
                }
            }
            // areaType 0, also the default when absent, hides the tip; 1 and 2 show different
            // prompts, both warning that the region cannot be changed after submission; other
            // values leave the tip as the layout set it.
            switch (getIntent().getIntExtra("areaType",0))
            {
                case 0:
                    tv_area_tip.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    tv_area_tip.setVisibility(View.VISIBLE);
                    tv_area_tip.setText("请选择您的地区,地区一旦提交不可修改。");
                    break;
                case 2:
                    tv_area_tip.setVisibility(View.VISIBLE);
                    tv_area_tip.setText("请更新您的地区选择,地区一旦提交不可修改。");
                    break;
            }

            // Only sex 2 selects btn_1; any other value, including a missing extra, selects btn_0.
            // setChecked also fires onCheckedChanged, and the explicit assignment gives gender the
            // same value.
            if(getIntent().getIntExtra("sex",0) == 2)
            {
                bn1.setChecked(true);
                gender = 2;
            }
            else
            {
                bn0.setChecked(true);
                gender = 1;
            }
        }
        // The watcher caps the nickname at MAX_COUNT characters and keeps the next button's
        // selected state in step with the text.
        LineEditText ids_user = this.ids_user;
        ids_user.addTextChangedListener(new MyTextWatcher(ids_user, MAX_COUNT));
    }

    private void intView() {

        setTitle("填写资料");
        setOpenEventBus(true);
        ib_next = findViewById(R.id.ib_next);
        bn0 = findViewById(R.id.btn_0);
        bn1 = findViewById(R.id.btn_1);
        ids_user = findViewById(R.id.ids_user);
        iv_head = findViewById(R.id.iv_head);
        tv_location = findViewById(R.id.tv_location);
        ids_openCanera = findViewById(R.id.ids_openCanera);
        ll_parent = findViewById(R.id.ll_parent);
        tv_area_tip = findViewById(R.id.tv_area_tip);

        // Hides the title bar's left button inherited from BaseActivity.
        mBtnLeft.setVisibility(View.GONE);

        // Starts selected; MyTextWatcher and the upload callbacks update this state afterwards.
        ib_next.setSelected(true);
    }

    /**
     * 地址选择添加
     */
    private void showPopupWindow(){
        // Re-seeds the popup with the current address each time it opens, so a region from the
        // Intent or the last successful update is preselected.
        popupWindow.setLevel(1);
        //初始选中地址
        popupWindow.initAddressData(address);
        //设置显示位置
        popupWindow.showAtLocation(ll_parent, Gravity.BOTTOM,0,0);
        // Dims the window behind the popup to 60% opacity. If the area list has not loaded yet,
        // the user is told to wait, but the popup still opens.
        backgroundAlpha(0.6f);
        if(popupWindow.getData() == null || popupWindow.getData().size() == 0){
            showMsg("获取地址中,请稍候");
        }
    }

    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        // Only code 32 is handled: it closes the loading dialog opened in initData and rebuilds
        // the popup, replacing the instance made in onCreate.
        if (msg.getMsgCode() == 32)
        {
            LoadDialog.dismiss(this);
            initPop();
        }
    }

    /**
     * The popup is two thirds of the screen height, e.g. 1920 px tall gives 1280 px. Each call
     * creates a new popup with its own finish listener.
     */
    private void initPop() {
        //实例化对象
        popupWindow =new AddrPopupWindow(
                LayoutInflater.from(this).inflate(R.layout.addr_popup,null),
                ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDisplayMetrics().heightPixels * 2 /3,
                true,null,address,0,getAction());
        //传入接口，选择完成后提交地址
        popupWindow.setChooseFinishListener(new AddrPopupWindow.ChooseFinishListener() {
            @Override
            public void ChooseFinish(String province, String city, String area, String town, String provinceId, String cityId, String areaId, String townId) {
                // The names are kept in fields because doInBackground reads them for SEND_ADDRESS;
                // the address field itself changes only after the server answers 200.
                provinceName = province;
                cityName = city;
                areaName = area;
                townName = town;
                request(SEND_ADDRESS);
            }
        });
    }
   //头像修改
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                // Null or path-less results are ignored; otherwise a loading dialog is shown, and
                // onSuccess for the token or onFailure closes it.
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = uri;
                    LoadDialog.show(SettingInfoActivity.this);
                    request(GET_QI_NIU_TOKEN);
                }
            }
            @Override
            public void onPhotoCancel() {
            }
        });

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_next:
                // The nickname is trimmed only at the ends, so inner spaces remain for the checks
                // below.
                String nickNameOld = ids_user.getText().toString().trim();

                // With every space removed, the last check catches the third reserved name split
                // by spaces: if robot_name3 were "AB", input "A B" fails the exact match but
                // becomes "AB" here and gets hint4.
                String nickNameNew = nickNameOld.replace(" ", "");
                // A portrait and a non-empty trimmed nickname are both required; otherwise a toast
                // asks the user to complete the form.
                if (isSelectPhoto && !TextUtils.isEmpty(nickNameOld)) {
                    if (nickNameOld.equals(getResources().getString(R.string.robot_name))) {
                        NToast.shortToast(this, getResources().getString(R.string.robot_name_error_hint));
                        return;
                    }
                    if (nickNameOld.equals(getResources().getString(R.string.robot_name2))) {
                        NToast.shortToast(this, getResources().getString(R.string.robot_name_error_hint2));
                        return;
                    }
                    if (nickNameOld.equals(getResources().getString(R.string.robot_name3))) {
                        NToast.shortToast(this, getResources().getString(R.string.robot_name_error_hint3));
                        return;
                    }
                    if (nickNameOld.contains(" ") && nickNameNew.equals(getResources().getString(R.string.robot_name3))) {
                        NToast.shortToast(this, getResources().getString(R.string.robot_name_error_hint4));
                        return;
                    }
                    requestModify();
                } else {
                    NToast.shortToast(this, "请填写完资料..");
                }

                break;
            case R.id.iv_head:
                showPhotoDialog();
                break;
            case R.id.ids_openCanera:
                requestTakePicture();
                break;
            case R.id.tv_location:
                showPopupWindow();
                break;

        }
    }

    /**
     * Without a portrait URL only a message is shown. Otherwise the request goes through its own
     * OnDataListener with code 1, separate from the activity's doInBackground and onSuccess.
     */
    private void requestModify() {
        if(imageUrl == null){
            showMsg("请选择头像..");
        }else {
            AsyncTaskManager.getInstance(SettingInfoActivity.this).request(1, new OnDataListener() {

                @Override
                public Object doInBackground(int requestCode, String parameter) throws HttpException {
                    // The nickname is read again at request time, so it is whatever the field
                    // holds when the background work runs.
                    return new SealAction(SettingInfoActivity.this).setInfo(ids_user.getText().toString().trim(), gender, imageUrl);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    if (requestCode == 1) {
                        SetNameResponse action = (SetNameResponse) result;
                        // 200 means success, 1020 produces the "nickname invalid" toast, and any
                        // other code produces a generic failure toast.
                        if (action.getCode() == 200) {
                            String nickName = ids_user.getText().toString().trim();
                            // commit writes synchronously, so the nickname and portrait read back
                            // from sp below already hold the new values.
                            editor.putInt("mySex", gender);
                            editor.putString("loginnickname", nickName);
                            editor.putString("loginPortrait", imageUrl);
                            editor.commit();

                            if (RongIM.getInstance() != null) {
                                // The user id comes from the "loginid" preference and falls back
                                // to an empty string when it is missing.
                                String cUserId = sp.getString("loginid", "");
                                String cUserName = sp.getString("loginnickname", "");
                                Uri cUri = Uri.parse((imageUrl));
                                RongIM.getInstance().setCurrentUserInfo(new UserInfo(cUserId, cUserName, cUri));
                            }
                            // Refreshes RongIM's cached entry for this user id, so the new name
                            // and portrait also replace the cached values.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(sp.getString("loginid", ""), nickName, Uri.parse(sp.getString("loginPortrait", ""))));
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(sp.getString("loginid", ""), nickName, Uri.parse(sp.getString("loginPortrait", ""))));
                            // Finishing after the launch keeps this screen out of the back stack.
                            startActivity(new Intent(SettingInfoActivity.this, SelectGroupAcitivity.class));
                            finish();
                        } else if (action.getCode() == 1020) {
                            NToast.shortToast(SettingInfoActivity.this, "昵称有误，请重新输入！");
                        } else {
                            NToast.shortToast(SettingInfoActivity.this, "修改失败！");
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int resultCode, Object result) {
                    NToast.shortToast(SettingInfoActivity.this, "请求失败！");
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checked events change gender; the uncheck event of the other button is ignored, so
        // the newly checked button decides.
        switch (buttonView.getId()) {
            case R.id.btn_0:
                if (isChecked) {
                    gender = 1;
                }
                break;
            case R.id.btn_1:
                if (isChecked) {
                    gender = 2;
                }
                break;
        }
    }

    @TargetApi(23)
    private void showPhotoDialog() {
        // Any dialog still showing is closed before a new one replaces it. The first option takes
        // a photo, the middle one picks from the album, and no listener is set for the third,
        // cancel label.
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
        }
        dialog = new BottomMenuDialog(mContext, "拍照", "从手机相册选择", "取消");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
                requestTakePicture();
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
                requestSelectPicture();
            }
        });
        dialog.show();
    }

    /**
     * The camera opens at once when the check returns true; otherwise onRequestPermissionsResult
     * opens it under REQUEST_CAMERA_PERMISSION once every permission is granted.
     */
    private void requestTakePicture(){
        if (PermissionCheckUtil.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CAMERA_PERMISSION)) {
            photoUtils.takePicture(SettingInfoActivity.this);
        }
    }
    /**
     * Same flow as requestTakePicture, but it asks only for storage permissions and opens the
     * album under REQUEST_SELECT_PERMISSION.
     */
    private void requestSelectPicture(){
        if (PermissionCheckUtil.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_SELECT_PERMISSION)) {
            photoUtils.selectPicture(SettingInfoActivity.this);
        }
    }

    //网络请求
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Runs the activity's own requests through the base class's action object; unknown codes
        // go to the superclass.
        switch (requestCode)
        {
            case GET_QI_NIU_TOKEN:
                return action.getQiNiuToken();
            case UP_LOAD_PORTRAIT:

                return action.setUserAvatar(imageUrl);
            case SEND_ADDRESS:
                // The country is always "中国"; the other four parts come from the last popup
                // selection.
                return action.setUpdateMyAddress("中国", provinceName, cityName, areaName, townName);
            default:
                return super.doInBackground(requestCode, id);
        }
    }
    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is skipped for every request code.
        if (result != null) {
            switch (requestCode) {
                case GET_QI_NIU_TOKEN:
                    final QiNiuTokenResponse data = (QiNiuTokenResponse) result;
                    NLog.e("修改onSuccess:",data.getCode());

                    // The upload starts only on code 200. The loading dialog is closed right after
                    // the upload starts, while the upload itself is still running.
                    if (data.getCode() == 200) {
                        uploadImage2(data.getResult().getDomain(), data.getResult().getToken(), selectUri);
                    }

                    LoadDialog.dismiss(mContext);
                    break;
                case UP_LOAD_PORTRAIT:
                    SetNameResponse avatarResponse = (SetNameResponse) result;
                    // On 200 the portrait is saved to preferences, shown, marked as chosen, and
                    // set as RongIM's current user portrait.
                    if (avatarResponse.getCode() == 200) {
                        // 设置融云的头像
                        editor.putString("loginPortrait", imageUrl);
                        editor.commit();
                        DebugLog.e("上传头像success_imageUrl:" + imageUrl + "-----");
                        ImageLoaderManager.getInstance().displayAvatar(imageUrl, iv_head);
                        isSelectPhoto = true;
                        if (!TextUtils.isEmpty(ids_user.getText().toString())) {
                            ib_next.setSelected(true);
                        } else {
                            ib_next.setSelected(false);
                        }
                        if (RongIM.getInstance() != null) {
                            String cUserId = sp.getString("loginid", "");
                            String cUserName = sp.getString("loginnickname", "");
                            Uri cUri = Uri.parse((imageUrl));
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(cUserId, cUserName, cUri));
                        }
                        NToast.shortToast(mContext, getString(R.string.portrait_update_success));
                    }
                    LoadDialog.dismiss(mContext);
                    break;
                case SEND_ADDRESS:
                    SetNameResponse response = (SetNameResponse) result;
                    if(response == null) return;

                    // On 200 the address is saved in the same space-joined form that initListener
                    // splits: province "P", city "C", area "A" and town "T" give "P C A T". The
                    // tip is then hidden.
                    if (response.getCode() == 200) {
                        /**
                         * 更新成功后保存地址并隐藏提示
                         */
                        editor.putString("myAddress",provinceName + " " + cityName +
                                " " + areaName + " " + townName);
                        editor.commit();
                        address = provinceName + " " + cityName +
                                " " + areaName + " " + townName;
                        tv_location.setText(address);
                        tv_area_tip.setVisibility(View.INVISIBLE);
                    }
                    break;

            }
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure closes the loading dialog first; token and portrait failures share a
        // single toast.
        LoadDialog.dismiss(mContext);
        switch (requestCode) {
            case GET_QI_NIU_TOKEN:
            case UP_LOAD_PORTRAIT:
                NToast.shortToast(mContext, "设置头像请求失败");
                break;
            case SEND_ADDRESS:
                NToast.shortToast(mContext, "地址更改请求失败！");
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 2, 3 and 4 go to PhotoUtils, which reports the final picture through
        // onPhotoResult; other codes are ignored.
        switch (requestCode) {
            // 拍照、相册、裁剪的结果交给 PhotoUtils 处理
            case 2:
            case 3:
            case 4:
                photoUtils.onActivityResult(SettingInfoActivity.this, requestCode, resultCode, intent);
                break;

        }
    }

    /**
     *
     七牛上传图片工具
     * @param domain 域名
     * @param token  token
     * @param uri  图片Uri
     */
    public void uploadImage2(final String domain, String token, Uri uri) {

        // The exception is thrown only when domain, token and Uri string are all empty.
        if (TextUtils.isEmpty(domain) && TextUtils.isEmpty(token) && TextUtils.isEmpty(uri.toString()))
            throw new RuntimeException("upload parameter is null!");
        // The object key is "user/avatar/<millis>-<random>.png" with a random number from 0 to
        // 9999999; for example, time 5000 and random 42 give "user/avatar/5000-42.png".
        File file = new File(uri.getPath());
        long time = System.currentTimeMillis();
        Random r = new Random();
        int max = 10000000;
        int ran = r.nextInt(max);
        String key = "user/avatar/" + String.valueOf(time) + "-" + String.valueOf(ran) + ".png";

        if (uploadManager == null) {
            // Upload settings: 256 KB chunks, a 512 KB put threshold, a 10 s connect timeout and a
            // 60 s response timeout.
            Configuration config = new Configuration.Builder()
                    .chunkSize(256 * 1024)
                    .putThreshhold(512 * 1024)
                    .connectTimeout(10)
                    .responseTimeout(60)
                    .recorder(null)
                    .recorder(null, null)
                    .build();
            uploadManager = new UploadManager(config);
        }

        // Runs as the Qiniu completion callback. On success it takes "key" from the response JSON
        // and builds imageUrl from the domain; the nickname and gender are sent later by
        // requestModify with this URL.
        uploadManager.put(file, key, token, new UpCompletionHandler() {

            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    try {
                        key = (String) response.get("key");
                        DebugLog.e("key:" + key + "---------");
                        imageUrl = "http://" + domain + "/" + key;
                        if (!TextUtils.isEmpty(imageUrl)) {
                            DebugLog.e("上传头像success_imageUrl:" + imageUrl + "-----");
                            ImageLoaderManager.getInstance().displayAvatar(imageUrl, iv_head);
                            isSelectPhoto = true;
                            if (!TextUtils.isEmpty(ids_user.getText().toString())) {
                                ib_next.setSelected(true);
                            } else {
                                ib_next.setSelected(false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A failed upload shows a toast and closes the loading dialog, and imageUrl
                    // keeps its previous value.
                    NToast.shortToast(mContext, "获取七牛token失败");
                    LoadDialog.dismiss(mContext);
                }
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every grant result must be PERMISSION_GRANTED; an empty grantResults array counts as
        // success because the loop never runs.
        if(requestCode ==REQUEST_CAMERA_PERMISSION){
            boolean isPermissionSuccess = true;
            for (int i :grantResults){
                if(i!= PackageManager.PERMISSION_GRANTED){
                    isPermissionSuccess = false;
                    break;
                }
            }
            if(isPermissionSuccess){
                photoUtils.takePicture(SettingInfoActivity.this);

            }else{
                // On denial, the openPermissionDialog inherited from BaseActivity is shown instead
                // of the camera.
                openPermissionDialog();
            }
        }
        // Same check as above, but on success it opens the album picker.
        if(requestCode ==REQUEST_SELECT_PERMISSION){
            boolean isPermissionSuccess = true;
            for (int i :grantResults){
                if(i!= PackageManager.PERMISSION_GRANTED){
                    isPermissionSuccess = false;
                    break;
                }
            }
            if(isPermissionSuccess){
                photoUtils.selectPicture(SettingInfoActivity.this);

            }else{
                openPermissionDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds the next-button state to SetMaxLengthWatcher's length cap. As an inner class it reads
     * the activity's isSelectPhoto and ib_next.
     */
    class MyTextWatcher extends SetMaxLengthWatcher {
        public MyTextWatcher(EditText view, int maxLen) {
            super(view, maxLen);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // The length counts untrimmed text, so a nickname made only of spaces still marks the
            // button selected, although onClick rejects it after trimming.
            if (s.toString().length() > 0 && isSelectPhoto) {
                ib_next.setSelected(true);
            } else {
                ib_next.setSelected(false);
            }
        }
    }
}
