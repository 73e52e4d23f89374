/*
 * Lets the user find someone to add in three ways: a text search screen, a QR code scan, or a
 * phone contact whose number is looked up on the server. onClick asks for camera or contact
 * permissions first. When permissions are already held, or are granted later in
 * onRequestPermissionsResult, the scanner or contact picker opens; denials lead to
 * openPermissionDialog. Both pickers report back through onActivityResult. A picked number is
 * stored in mSelectPhone and sent through request(SEARCH_PHONE, true); the lookup runs in
 * doInBackground, and its outcome arrives in onSuccess or onFailure, where a found user opens
 * UserDetailActivity.
 */
package com.valvatro.second.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.activity.my.mo.MyQrCodeActivity;
import com.valvatro.second.secondui.view.DrawableTextView;
import com.valvatro.second.secondui.zxing.act.CaptureActivity;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetUserInfoByPhoneResponse;
import com.valvatro.second.server.utils.CommonUtils;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import io.rong.imkit.utilities.PermissionCheckUtil;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request code sent with the contacts and storage permissions; onRequestPermissionsResult
     * matches it to reopen the contact picker.
     */
    public static final int REQUEST_CONTACTS_PERMISSION = 290;
    public static final int REQUEST_CREAME_PERMISSION2 = 276;//相机权限
    private EditText search_edit;
    private DrawableTextView txt_my_second_account;
    private ConstraintLayout scan_layout;
    private ConstraintLayout conver_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle("添加朋友");
        initView();
    }

    /**
     * Routes clicks on all four views to this activity's onClick and shows the value stored under
     * the miaoyinhao key of the private config preferences, or an empty suffix when no value is
     * stored.
     */
    private void initView() {
        search_edit = findViewById(R.id.search_edit);
        txt_my_second_account = findViewById(R.id.txt_my_second_account);
        scan_layout = findViewById(R.id.scan_layout);
        conver_layout = findViewById(R.id.conver_layout);
        search_edit.setOnClickListener(this);
        scan_layout.setOnClickListener(this);
        conver_layout.setOnClickListener(this);
        txt_my_second_account.setOnClickListener(this);
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        String miaoyinhao = sharedPreferences.getString("miaoyinhao", "");
        txt_my_second_account.setText("我的秒音号："+miaoyinhao);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view id selects one action; ids not listed here are ignored.
        switch (v.getId()){
            case R.id.search_edit:
                startActivity(new Intent(this,RealSearchFriendActivity.class));
                break;
            case R.id.scan_layout:
                // When the permission check returns true, the scanner opens at once; otherwise the
                // answer arrives in onRequestPermissionsResult under REQUEST_CREAME_PERMISSION2.
                if (PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CREAME_PERMISSION2)){
                    // MainActivity.REQUEST_SCAN is shared with the scan branch in onActivityResult.
                    startActivityForResult(new Intent(this, CaptureActivity.class), MainActivity.REQUEST_SCAN);
                }
                break;
            case R.id.conver_layout:
                // All three permissions go out in one request, and onRequestPermissionsResult
                // opens the picker only when every one of them is granted.
                String[] permission = {Manifest.permission.READ_CONTACTS ,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionCheckUtil.requestPermissions(this, permission, REQUEST_CONTACTS_PERMISSION)) {
                    // 已经申请获取手机信息权限
                    findPhoneContact();
                }
                break;
            case R.id.txt_my_second_account:
                startActivity(new Intent(this,MyQrCodeActivity.class));
                break;
        }
    }


    /**
     * 查询手机联系人
     */

    private static final int SEARCH_PHONE = 10;
    /**
     * Request code for the contact picker; onActivityResult uses it to tell the picker's result
     * apart from the scanner's.
     */
    public static final int READ_CONTACTS = 0x1234;
    /**
     * Number with its spaces removed. onActivityResult sets it just before request(SEARCH_PHONE,
     * true), and doInBackground reads it later, so it must be assigned before that request starts.
     */
    private String mSelectPhone;
    /**
     * Country code sent with every phone lookup; nothing in this class changes it.
     */
    private String region = "86";

    /**
     * 获取手机通讯录
     */
    private void findPhoneContact() {
        // Opens the system picker over phone-number entries, and the chosen entry comes back to
        // onActivityResult under READ_CONTACTS.
        Intent intentPhone = new Intent();
        intentPhone.setAction(Intent.ACTION_PICK);
        intentPhone.addCategory(Intent.CATEGORY_DEFAULT);
        intentPhone.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(intentPhone, READ_CONTACTS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, are dropped for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == READ_CONTACTS) {
                // 得到 contentResolver 对象
                ContentResolver contentResolver = getContentResolver();
                // 读取电话号码
                Uri dataUri = data.getData();
                Cursor phoneCursor = null;
                // A null cursor or a missing column throws here, which is caught and logged;
                // pickedNumber then stays empty and no search is sent.
                Cursor cursor = getContentResolver().query(dataUri, null, null, null, null);
                String pickedNumber = "";
                try {
                    // 移动到第一行
                    cursor.moveToFirst();
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // The picked row's _ID is used to select phone rows whose Phone._ID equals it.
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone
                        .CONTENT_URI, null, ContactsContract.CommonDataKinds
                        .Phone._ID + " = " + id, null, null);
                    // If several rows match, the loop keeps only the last number it reads.
                    while (phoneCursor.moveToNext()) {
                        String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                        pickedNumber = strPhoneNumber;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // pickedNumber holds the picked phone number; an empty value means nothing
                    // was found, so no search is started.
                    if (!TextUtils.isEmpty(pickedNumber)) {
                        // Spaces are stripped before the lookup, so "138 0013 8000" becomes
                        // "13800138000".
                        mSelectPhone = pickedNumber.replace(" ", "");
                        request(SEARCH_PHONE, true);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }
            } else if (requestCode == MainActivity.REQUEST_SCAN) {
                // The network is checked before the code is read, so an offline scan only shows a
                // toast and is otherwise discarded.
                if (!CommonUtils.isNetworkConnected(this)) {
                    NToast.shortToast(this, R.string.check_network);
                    return;
                }
                // A usable code has the form prefix::value. The value after the first "::" is the
                // user or group id, and any further "::" parts are ignored.
                String string = data.getStringExtra("barCode");
                if (string.contains("::")){
                    String[] split = string.split("::");
                    if (split.length>1){
                        // The prefix must contain the expected host text. Then "user" opens that
                        // user's details and "group" joins that group, while a prefix containing
                        // neither does nothing and shows no message.
                        if (split[0].contains("http://im.app.example")){
                            if (split[0].contains("user")){
                                getUserInfoEnterDetail(split[1],false);
                            }else if (split[0].contains("group")){
                                joinGroupByScan(split[1],SearchFriendActivity.this);
                            }
                        }else {
                            showMsg("二维码无法识别，请使用正确的二维码");
                        }
                    }else {
                        showMsg("二维码无法识别，请使用正确的二维码");
                    }
                }else {
                    showMsg("二维码无法识别，请使用正确的二维码");
                }


            }
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Only SEARCH_PHONE is served here; any other code falls back to the base class.
        switch (requestCode) {
            case SEARCH_PHONE:
                return action.getUserInfoFromPhone(region, mSelectPhone);
        }

        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        // A null result, and any request code other than SEARCH_PHONE, get no handling beyond the
        // base class.
        if (result != null) {
            switch (requestCode) {
                case SEARCH_PHONE:
                    GetUserInfoByPhoneResponse response = (GetUserInfoByPhoneResponse) result;
                    // Only a 200 response dismisses the loading dialog here. With a non-null
                    // result, its id, nickname and portrait URI become a Friend that is passed to
                    // UserDetailActivity in SECOND_ADD_FRIEND mode.
                    if (response.getCode() == 200) {
                        LoadDialog.dismiss(mContext);
                        GetUserInfoByPhoneResponse.ResultEntity resultEntity = response.getResult();
                        if (resultEntity != null) {
                            String id = response.getResult().getId();
                            Friend friend = new Friend(resultEntity.getId(), resultEntity.getNickname(), Uri.parse(resultEntity.getPortraitUri()));
                            Intent intent = new Intent(SearchFriendActivity.this, UserDetailActivity.class);
                            intent.putExtra("friend", friend);
                            intent.putExtra("type", UserDetailActivity.SECOND_ADD_FRIEND);
                            startActivity(intent);
                        }
                    }

                    break;

            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only SEARCH_PHONE failures are handled; other request codes are ignored here and do not
        // reach the base class.
        switch (requestCode) {
            case SEARCH_PHONE:
                // HTTP error and null-response states go to the base handler. Any other failure
                // state is shown as a user-not-found-or-unregistered toast.
                switch (state){
                    case AsyncTaskManager.HTTP_ERROR_CODE:
                    case AsyncTaskManager.HTTP_NULL_CODE:
                        super.onFailure(requestCode,state,result);
                        break;
                        default:
                            NToast.shortToast(mContext,"用户不存在或未注册");
                            break;
                }
                // The loading dialog is dismissed for every SEARCH_PHONE failure, after any
                // message has been shown.
                LoadDialog.dismiss(mContext);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result decides the camera case.
        if (requestCode == REQUEST_CREAME_PERMISSION2){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(this, CaptureActivity.class), MainActivity.REQUEST_SCAN);
            } else {
                openPermissionDialog();
            }
        }else if (requestCode != REQUEST_CONTACTS_PERMISSION) {
            openPermissionDialog();
        }

        if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            boolean flag = true;
            // Every entry must be granted. An empty result array leaves flag true, so the picker
            // still opens.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                findPhoneContact();
            } else {
                openPermissionDialog();
            }
        }
    }
}
