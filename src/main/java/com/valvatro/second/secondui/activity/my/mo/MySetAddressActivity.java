/*
 * Lets the user fill in and submit a shipping address, either adding a new one or editing one
 * passed in through the intent extra "type" ("addAddress" or "updateAddress"). onCreate finds and
 * wires the views first, then getIntentData fills the form from a serialized
 * MyAddressBean.DataBean and builds the region picker popup. The popup's callback writes province,
 * city and county names and ids into shared fields. The ok button validates the form, asks for
 * confirmation, then posts an add or update through HttpMethods and finishes with RESULT_OK when
 * the response code is 200. Picking a contact, editing the name and choosing an area code return
 * through onActivityResult with request codes 1, 3 and 100.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.main.ChooseAreaActivity;
import com.valvatro.second.secondui.bean.AreaCodeBean;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.MyAddressBean;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.ToggleButton;
import com.valvatro.second.secondui.view.popupwindow.AddrPopupWindow;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.utilities.PromptPopupDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class MySetAddressActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "MySetAddressActivity";
    private SharedPreferences sp;
    private TextView tv_cancel;
    private TextView tv_title;
    private Button btn_ok;
    private TextView tv_user_name;
    private ImageView iv_name_phone;
    private LinearLayout ll_concat_person;
    private EditText et_photo_num;
    private TextView tv_address;
    private EditText et_address_detail;
    private ImageView iv_location;
    private ToggleButton bt;
    private LinearLayout ll_parent;
    private AddrPopupWindow popupWindow;
    /**
     * Names and ids of the chosen province, city and county, filled either by the popup callback
     * or from the edited bean, and sent unchanged with add and update requests.
     */
    private String provinceName;
    private String cityName;
    private String countyName;
    private String provinceId;
    private String cityId;
    private String countId;
    /**
     * Space-separated "province city county" string, handed to the popup when it is built and
     * shown so it can start from the current selection.
     */
    private String address;
    private String mCurNickName = "";
    private String mType;
    private String userName;
    private String photoNum;
    private String addressDetail;
    /**
     * Parsed from the edited bean's address_id and sent only by updateAddress.
     */
    private int addressId;
    private MyAddressBean.DataBean mAddressBean;
    /**
     * Dialing code: it picks the phone length rule in clickAddressOk and is sent with each
     * request; findView sets it to "86", and the intent or the area chooser can replace it.
     */
    private String region;
    private TextView tvAreaCode;
    public static final int MY_ADDRESS_ADD = 2;
    public static final int MY_ADDRESS_UPDATE = 3;


    /**
     * 获取sha1值
     *
     * @param context 上下文环境
     * @return apk的sha1
     */
    public static String sHA1(Context context) {
        // Hashes the first signing certificate of this package with SHA-1 and writes each digest
        // byte as two uppercase hex digits followed by a colon; if the package is not found or
        // SHA1 is unavailable, the stack trace is printed and null is returned.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a negative byte such as 0xF0 into 240, so it gives "F0"
                // and not an eight-digit int; one-digit results such as "A" are padded to "0A"
                // below.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Cuts the colon left after the last byte, so a 20-byte SHA-1 digest becomes 59
            // characters (40 hex digits plus 19 colons).
            return result.substring(0, result.length() - 1);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_address);
        // initView must come before getIntentData, because getIntentData writes into the views
        // that findView looks up and needs the event bus setting already made.
        this.initView();
        this.getIntentData();
    }

    private void initListener() {
        // Only the province, city and area values are kept; the street name and id passed by the
        // popup are not stored.
        popupWindow.setChooseFinishListener(new AddrPopupWindow.ChooseFinishListener() {
            @Override
            public void ChooseFinish(String pro_name, String city_name, String area_name,
                                     String street_name, String pro_id, String city_id,
                                     String area_id, String street_id) {
                provinceName = pro_name;
                cityName = city_name;
                countyName = area_name;
                provinceId = pro_id;
                cityId = city_id;
                countId = area_id;
                // address keeps spaces so it can be passed back to the popup, while the label
                // joins the parts without spaces: "A", "B", "C" gives "A B C" here and "ABC" on
                // screen.
                address = provinceName + " " + cityName + " " + countyName;
                tv_address.setText(provinceName + cityName + countyName);
            }

        });
    }

    /**
     * ---------------------------------------- EventBus 接收到消息的处理
     * -----------------------------------------------------
     */
    @Subscribe
    public void onEventMainThread(EventMsg event) {
        // Message code 32 builds a fresh popup, replacing the old instance, and attaches the
        // listener to it again.
        switch (event.getMsgCode()) {
            case 32:
                initPop();
                break;

        }
    }

    private void initPop() {
        View pickerView = LayoutInflater.from(this).inflate(
                R.layout.addr_popup, null);
        // The popup fills the width and takes two thirds of the screen height, e.g. 1920 pixels
        // tall gives 1280; the current address string seeds its selection.
        popupWindow = new AddrPopupWindow(pickerView,
                ViewGroup.LayoutParams.FILL_PARENT, (getResources().getDisplayMetrics().heightPixels * 2) / 3,
                true, null, address, 1, getAction());
        // Each new popup needs its own listener; without this call, choices made in it would never
        // reach the fields or the label.
        initListener();
    }

    private void showPopupWindow() {
        LoadDialog.show(this);
        popupWindow.setLevel(1);
        // The selection is refreshed from the current address on each show, so a choice made
        // earlier or loaded from the intent is shown again.
        popupWindow.initAddressData(address);
        popupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.6f);
        LoadDialog.dismiss(this);
        // When the popup has no region data yet it still opens, and only a waiting message is
        // shown.
        if (popupWindow.getData().size() == 0) {
            showMsg("获取地址中,请稍候...");
        }
    }

    private void getIntentData() {

        mType = getIntent().getStringExtra("type");
        // An absent or empty type leaves the form blank; the same mType later picks the
        // confirmation text and which request to send.
        if (!TextUtils.isEmpty(mType)) {
            if (mType.equals("updateAddress")) {
                mAddressBean = (MyAddressBean.DataBean) getIntent().getSerializableExtra("AddressBean");
                if (mAddressBean != null) {
                    // The id arrives as a string and is parsed here for updateGoodsAddress.
                    addressId = Integer.valueOf(mAddressBean.getAddress_id());
                    tv_user_name.setText(mAddressBean.getFirst_name());
                    et_photo_num.setText(mAddressBean.getTelephone());
                    et_photo_num.setSelection(mAddressBean.getTelephone().length());
                    // Street1 holds the county-level part, so the label and address are rebuilt in
                    // the same three-part form the popup callback writes.
                    tv_address.setText(mAddressBean.getState() + mAddressBean.getCity() + mAddressBean.getStreet1());
                    address = mAddressBean.getState() + " " + mAddressBean.getCity() + " " + mAddressBean.getStreet1();
                    et_address_detail.setText(mAddressBean.getStreet2());

                    provinceId = mAddressBean.getProvince_id();
                    cityId = mAddressBean.getCity_id();
                    countId = mAddressBean.getArea_id();
                    provinceName = mAddressBean.getState();
                    cityName = mAddressBean.getCity();
                    countyName = mAddressBean.getStreet1();
                    addressDetail = mAddressBean.getStreet2();
                    // region takes the stored area code, but the label is changed only when that
                    // code is non-empty.
                    region = mAddressBean.getArea_code();
                    if (!TextUtils.isEmpty(region)) {
                        tvAreaCode.setText(region);

                    }

                    // 1 checks the default toggle and 2 unchecks it; any other value leaves the
                    // toggle as laid out. addAddress and updateAddress send the same two values
                    // back.
                    int is_default = Integer.valueOf(mAddressBean.getIs_default());
                    if (is_default == 1) {
                        bt.setChecked(true);
                    } else if (is_default == 2) {
                        bt.setChecked(false);
                    }
                }

            } else if (mType.equals("addAddress")) {


            }

        }

        // Built after the intent data is read, so in update mode the popup starts from the saved
        // address.
        initPop();


    }

    private void initView() {
        setOpenEventBus(true);
        findView();
        showTitle();
        bindEvent();
    }

    private void showTitle() {
        setHeadVisibility(View.GONE);
        tv_title.setText("设置地址");
    }

    private void findView() {
        // region starts at "86", so the 11-digit rule applies unless the intent or the area
        // chooser changes it.
        region = "86";
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        iv_name_phone = (ImageView) findViewById(R.id.iv_name_phone);
        ll_concat_person = (LinearLayout) findViewById(R.id.ll_concat_person);
        et_photo_num = (EditText) findViewById(R.id.et_photo_num);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_address_detail = (EditText) findViewById(R.id.et_address_detail);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        bt = (ToggleButton) findViewById(R.id.bt);
        tvAreaCode = (TextView) findViewById(R.id.tv_area_code);
        btn_ok.setText("完成");
        btn_ok.setSelected(true);

        // A text input type with single line turned off lets a long detail address wrap over
        // several lines.
        et_address_detail.setInputType(InputType.TYPE_CLASS_TEXT);
        et_address_detail.setSingleLine(false);
        et_address_detail.setHorizontalScrollBarEnabled(false);
    }

    private void bindEvent() {
        tv_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        tv_user_name.setOnClickListener(this);
        iv_name_phone.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.btn_ok:
                clickAddressOk();
                break;
            case R.id.tv_user_name:
                openUpdateNameActivity();
                break;
            case R.id.iv_name_phone:
                openSystemPhotoView();
                break;
            case R.id.iv_location:
                openQueryAddress();
                break;
            case R.id.tv_area_code:
                //获取国际区号
                Intent intent = new Intent(this, ChooseAreaActivity.class);
                // Request code 100 is matched in onActivityResult, where the chosen prefix
                // replaces region.
                startActivityForResult(intent, 100);
                break;

        }
    }

    /**
     * Public with a View argument so it can act as a click handler; it returns early when MyUtils
     * reports a fast click, so repeated taps do not show the popup again.
     */
    public void onAddress2Picker(View v) {
        if(MyUtils.getInstance().isFastClick()){
            return;
        }
        showPopupWindow();
    }

    private void clickAddressOk() {

        // Checks run in order and stop at the first failure, each with a toast: name, phone, phone
        // length for the region, chosen region, then detail text.
        userName = tv_user_name.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastHelper.showToast("请输入名字！", this);
            return;
        }
        photoNum = et_photo_num.getText().toString().trim();

        if (TextUtils.isEmpty(photoNum)) {
            ToastHelper.showToast("请输入手机号！", this);
            return;
        }
        // Length rules by region: 86 needs 11 digits, 852 and 853 need 8, 886 needs 10, and any
        // other code has no length check. For example, region 852 with "12345678" passes.
        if ("86".equals(region) && photoNum.length() != 11) {
            //提示手机号格式错误
            NToast.shortToast(this, R.string.phone_format_error);
            return;
        }
        if (("852".equals(region) || "853".equals(region)) && photoNum.length() != 8) {
            //提示手机号格式错误
            NToast.shortToast(this, R.string.phone_format_error);
            return;
        }
        if ("886".equals(region) && photoNum.length() != 10) {
            //提示手机号格式错误
            NToast.shortToast(this, R.string.phone_format_error);
            return;
        }

        if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
            ToastHelper.showToast("请选择地址！", this);
            return;
        }
        addressDetail = et_address_detail.getText().toString().trim();
        if (TextUtils.isEmpty(addressDetail)) {
            ToastHelper.showToast("请输入详细地址！", this);
            return;
        }

        // The trimmed detail must be 5 to 120 characters long; "Road" (4 characters) is rejected.
        if (addressDetail.length() < 5 || addressDetail.length() > 120) {
            NToast.shortToast(MySetAddressActivity.this, "请输入5-120个字符的详细地址..");
            return;
        }
        // Stays empty when mType matches neither value, so the dialog then shows no prompt text.
        String mGoodsStatus = "";
        if (!TextUtils.isEmpty(mType)) {
            if (mType.equals("addAddress")) {
                mGoodsStatus = "确定新增收货地址？";
            } else if (mType.equals("updateAddress")) {
                mGoodsStatus = "确定修改收货地址？";
            }

        }

        PromptPopupDialog.newInstance(MySetAddressActivity.this,
                mGoodsStatus)
                .setLayoutRes(R.layout.rc_dialog_popup_prompt)
                .setPromptButtonClickedListener(new PromptPopupDialog.OnPromptButtonClickedListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // The loading dialog shown here is dismissed inside the network callbacks
                        // of addAddress and updateAddress.
                        if (!TextUtils.isEmpty(mType)) {
                            LoadDialog.show(MySetAddressActivity.this);
                            if (mType.equals("addAddress")) {
                                addAddress();

                            } else if (mType.equals("updateAddress")) {
                                updateAddress();
                            }

                        }

                    }
                })
                .show();


    }

    private void addAddress() {
        // The default flag is "1" when the toggle is checked and "2" otherwise, the same values
        // getIntentData reads.
        String defaultChecked = "2";
        if (bt.isChecked()) {
            defaultChecked = "1";
        } else {
            defaultChecked = "2";
        }
        // The country is fixed as "CN", and the empty strings are passed as given; the remaining
        // values come from the validated form and from the popup or intent fields.
        HttpMethods.getInstance().addGoodsAddress(userName, "",
                "", photoNum,
                "CN", provinceName, cityName, countyName, addressDetail,
                defaultChecked, "", provinceId, cityId, countId, region,
                new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error dismisses the loading dialog and shows a failure toast, and
                        // the form stays open for another try.
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, "添加收货地址" + "，失败！");

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        LoadDialog.dismiss(mContext);
                        if (baseBean != null) {
                            // Only code 200 sets RESULT_OK and finishes. Any other code dismisses
                            // the dialog and leaves the form open without a message.
                            if (Integer.valueOf(baseBean.code) == 200) {
                                NToast.shortToast(mContext, "添加收货地址" + "，成功！");
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        } else {
                            NToast.shortToast(mContext, "添加收货地址" + "，失败！");
                        }
                    }
                });

    }

    /**
     * Same flow as addAddress, except that the request also carries addressId from the edited
     * bean.
     */
    private void updateAddress() {
        String defaultChecked = "2";
        if (bt.isChecked()) {
            defaultChecked = "1";
        } else {
            defaultChecked = "2";
        }
        HttpMethods.getInstance().updateGoodsAddress(addressId, userName, "",
                "", photoNum,
                "CN", provinceName, cityName, countyName, addressDetail,
                defaultChecked, "", provinceId, cityId, countId, region,
                new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, "修改收货地址" + "，失败！");

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        LoadDialog.dismiss(mContext);
                        if (baseBean != null) {
                            if (Integer.valueOf(baseBean.code) == 200) {
                                NToast.shortToast(mContext, "修改收货地址" + "，成功！");
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        } else {
                            NToast.shortToast(mContext, "修改收货地址" + "，失败！");
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent, such as from a cancelled pick, returns before any request code is
        // checked.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // Code 1 is the contact pick started after READ_CONTACTS is granted. The query reads
            // the display name and number, and if there are several rows the last one wins.
            if (requestCode == 1) {
                if (data != null) {
                    Uri uri = data.getData();
                    String name = null;
                    String num = null;
                    Cursor cursor = null;
                    ContentResolver contentResolver = getContentResolver();
                    if (uri != null) {
                        cursor = contentResolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                    }
                    while (cursor.moveToNext()) {
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));//获取姓名
                        num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));//获取号码
                    }

                    cursor.close();
                    if (num != null) {
                        // Dashes become spaces and then every space is removed, so "555-12 34"
                        // becomes "5551234".
                        num = num.replaceAll("-", " ");//替换
                        num = num.replaceAll(" ", "");//替换
                    }
                    tv_user_name.setText(name);
                    et_photo_num.setText(num);
                }
            } else if (requestCode == 3) {

                // Code 3 returns from MyUpdateUserNameActivity with the edited name in the "name"
                // extra.
                tv_user_name.setText(data.getStringExtra("name"));
            } else if (requestCode == 100) {//获取国际区号
                // The chosen prefix replaces region, so the next press of ok applies that region's
                // length rule.
                AreaCodeBean.ResultBean areaCode = (AreaCodeBean.ResultBean) data.getSerializableExtra("bean");
               region = areaCode.getMobile_prefix();
                tvAreaCode.setText(String.format("%s", region));
            }

        }


    }

    private void openUpdateNameActivity() {
        Intent intent = new Intent(MySetAddressActivity.this, MyUpdateUserNameActivity.class);
        // The current trimmed name is passed as "name", and the result comes back under request
        // code 3.
        mCurNickName = tv_user_name.getText().toString().trim();
        intent.putExtra("name", mCurNickName);
        startActivityForResult(intent, 3);

    }

    private void openSystemPhotoView() {

        // Both branches ask for READ_CONTACTS with code 1; the contact picker is opened only from
        // onRequestPermissionsResult.
        int checkCallPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If permission is granted, opens the system picker limited to phone entries under code 1.
        // A denial clears the name and phone fields, and an empty result array is only logged.
        if (requestCode == 1) {
            if (grantResults.length != 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 1);
                } else {
                    tv_user_name.setText("");
                    et_photo_num.setText("");

                }
            } else {
                Log.e("TAG", "获取权限");
            }
        }
    }

    private void openQueryAddress() {

    }
}
