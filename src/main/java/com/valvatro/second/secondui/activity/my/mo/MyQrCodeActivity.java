/*
 * Shows one of three QR codes: the user's own code (type -1), a payment code (type 2), or, for any
 * other type, a group code built from a serialized group passed in the intent. Each code bitmap is
 * built on a worker thread by QRcodeImageUtils and handed to mHandler, which puts it into iv_qr on
 * the main thread. The "more" button opens a bottom dialog whose save action checks storage
 * permission and then writes iv_qr's current bitmap to the gallery. Profile text comes from the
 * "config" SharedPreferences. A "CHANGEINFO" receiver registered in initData refreshes that text,
 * and onDestroy removes it.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.ImgUtils;
import com.valvatro.second.secondui.util.MyBottomDialogUtil;
import com.valvatro.second.secondui.util.QRcodeImageUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.response.GetGroupInfoResponse;
import com.valvatro.second.server.widget.SelectableRoundedImageView;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我的二维码
 */
public class MyQrCodeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private ImageView iv_qr;
    private TextView tv_user_name;
    private TextView tv_address;
    private SelectableRoundedImageView mImageView;
    /**
     * Chooses the screen mode: -1 means the personal code, 2 means the payment code, and any other
     * value means the group code.
     */
    private int type = -1;
    private AppCompatTextView tv;
    private TextView tips;
    private ImageView qr_head;
    /**
     * Only the group branch changes this from 0. A nonzero value means no group code is generated,
     * the notice view tv is shown, and the right button is hidden.
     */
    private int isOpen;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * 生成二维码成功
     */
    private static final int QR_LOAD_SUCCESS = 0x00;
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity, which
     * is the main thread. That lets the worker threads in createQRecode touch iv_qr safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == QR_LOAD_SUCCESS) {
                iv_qr.setImageBitmap((Bitmap) msg.obj);
            }
        }
    };
    private Bitmap bitmap = null;
    private String mCurrentUser;
    private static final int REQUEST_CODE_SAVE_IMG = 10;

    /**
     * GROUP_INFO is used twice: once as the Bundle extra name, and again as the key of the
     * serializable inside that bundle.
     */
    public static final String TYPE = "type";
    public static final String CREATED_ID = "created_id";
    public static final String GROUP_INFO = "group_info";
    public static final String IS_OPEN = "is_open";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        setHeadVisibility(View.VISIBLE);
        initSharedPre();
        findView();
        // A missing TYPE extra yields -1 and therefore the personal code.
        type = getIntent().getIntExtra(TYPE, -1);
        mCurrentUser = this.getSharedPreferences("config", MODE_PRIVATE).getString("userid", "");
        if (type == -1) {
            setTitle("我的二维码", false);
            initData();
            // The payload is a fixed prefix followed by the "loginid" preference. Passing false
            // makes createQRecode use the cached portrait and ignore the empty url2.
            createQRecode("http://im.app.example/userId::" + getSharedPreferences("config", MODE_PRIVATE).getString("loginid", ""), "", false);
        } else {
            if (type == 2) {
                setTitle("我的收款码");
                tips.setText("无需添加好友，扫二维码像我付钱");
                // initData runs only in the personal and payment modes, so only those modes
                // register the CHANGEINFO receiver and fill qr_head.
                initData();
                createQRecode("http://im.app.example/paymentUserId::" + getSharedPreferences("config", MODE_PRIVATE).getString("loginid", ""), "", false);
            } else {
                setTitle("群二维码", false);
                tips.setText("扫一扫上面的二维码，加入秒音群");
                Bundle bundle = getIntent().getBundleExtra(GROUP_INFO);
                // Expects the caller to have put a GetGroupInfoResponse.ResultBean under
                // GROUP_INFO inside the GROUP_INFO bundle.
                GetGroupInfoResponse.ResultBean resultBean = (GetGroupInfoResponse.ResultBean) bundle.getSerializable(GROUP_INFO);
                // The portrait comes from the locally cached group entity, not from the response.
                SecondGroupEntity groupEntity = SecondUserInfoManger.getInstance().getGroupEntityByID(resultBean
                        .getId());
                // If the group is not cached, onCreate returns here. The name, the code and the
                // right button are then never set up.
                if (groupEntity == null) return;
                String url = groupEntity.getPortraitUri();
                if (resultBean != null) {
                    ImageLoaderManager.getInstance().displayGroup(url, mImageView);
                    tv_user_name.setText(resultBean.getName());
                    isOpen = resultBean.getIs_open();
                    if(isOpen == 0){
                        // A group whose is_open is 0 gets a code that embeds its id, with the
                        // group portrait URL as the center image.
                        createQRecode("http://im.app.example/groupId::" + resultBean.getId(), url, true);
                    }else{
                        tv.setVisibility(View.VISIBLE);
                    }

                }
            }

        }
        // isOpen stays 0 in the personal and payment modes, so those modes always get the "more"
        // button.
        if(isOpen == 0){
            setRightButton(getResources().getDrawable(R.drawable.more), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomDialog();
                }
            });
        }else{
            mBtnRight.setVisibility(View.GONE);
        }

    }

    private void initSharedPre() {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Copies nickname, address and portrait from preferences, skipping empty values so the
     * layout's defaults stay in place. It then listens for CHANGEINFO.
     */
    private void initData() {

        String name = sp.getString("loginnickname", "");
        if (!TextUtils.isEmpty(name)) {
            tv_user_name.setText(name);
        }

        String address = sp.getString("myAddress", "");
        if (!TextUtils.isEmpty(address)) {
            tv_address.setText(address);
        }

        String cachePortrait = sp.getString("loginPortrait", "");
        if (!TextUtils.isEmpty(cachePortrait)) {
            ImageLoaderManager.getInstance().displayAvatar(cachePortrait, mImageView);
        }
        // Looked up here rather than in findView, so only the personal and payment modes ever fill
        // this view.
        qr_head = (ImageView) findViewById(R.id.qr_head);
        ImageLoaderManager.getInstance().displayAvatar(cachePortrait, qr_head);
        BroadcastManager.getInstance(this).addAction("CHANGEINFO", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unlike the first load, the receiver writes the name and address even when they
                // are empty. It only skips an empty portrait.
                tv_user_name.setText(sp.getString("loginnickname", ""));
                tv_address.setText(sp.getString("myAddress", ""));
                String cachePortrait = sp.getString("loginPortrait", "");
                if (!TextUtils.isEmpty(cachePortrait)) {
                    ImageLoaderManager.getInstance().displayAvatar(cachePortrait, mImageView);
                }
            }
        });

    }

    /**
     * 生成二维码
     *
     * @param url  二维码携带的数据
     * @param url2 群头像地址
     */
    private void createQRecode(String url, String url2, boolean isGroug) {
        // A group code uses url2 as its center image. A personal or payment code ignores url2 and
        // uses the cached "loginPortrait" instead.
        if (isGroug) {
            // The group code is always generated; the portrait, if any, is its center image.
            new Thread() {
                @Override
                public void run() {
                    // loadImageSync blocks until the image is loaded, which is why this runs on a
                    // new thread. An empty URL means a code with no center image.
                    Bitmap bitmaps = TextUtils.isEmpty(url2) ? null : ImageLoader.getInstance().loadImageSync(url2);
                    new QRcodeImageUtils(MyQrCodeActivity.this).createQRcodeImage(url, bitmaps,
                            new QRcodeImageUtils.QRcodeBitmapListener() {
                                @Override
                                public void getQRcodeBitmap(Bitmap bitmap) {
                                    // Hands the finished bitmap to the main thread as msg.obj,
                                    // with what set to QR_LOAD_SUCCESS so handleMessage will
                                    // display it.
                                    Message message = mHandler.obtainMessage(QR_LOAD_SUCCESS, bitmap);
                                    message.sendToTarget();
                                }
                            });
                }
            }.start();
        } else {
            String name = sp.getString("loginnickname", "");

            String cachePortrait = sp.getString("loginPortrait", "");
            // The personal code is always generated; the cached portrait, if any, is its center image.

                String id = sp.getString("loginid", "a");
                new Thread() {
                    @Override
                    public void run() {
                        // Same blocking load as the group branch, from the portrait cached in
                        // preferences.
                        Bitmap bitmaps = TextUtils.isEmpty(cachePortrait) ? null : ImageLoader.getInstance().loadImageSync(cachePortrait);
                        new QRcodeImageUtils(MyQrCodeActivity.this).createQRcodeImage(url, bitmaps, new QRcodeImageUtils
                                .QRcodeBitmapListener() {
                            @Override
                            public void getQRcodeBitmap(Bitmap bitmap) {
                                Message message = mHandler.obtainMessage(QR_LOAD_SUCCESS, bitmap);
                                message.sendToTarget();
                            }
                        });
                    }
                }.start();
        }


    }

    private void findView() {
        iv_qr = findViewById(R.id.iv_qr);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_address = findViewById(R.id.tv_address);
        mImageView = (SelectableRoundedImageView) findViewById(R.id.img_my_portrait);
        tv = findViewById(R.id.tv);
        tips = (TextView) findViewById(R.id.tips);
    }

    /**
     * Inflates dialog_my_qr. Save closes the dialog before asking for permission, and cancel only
     * closes it.
     */
    private void showBottomDialog() {
        MyBottomDialogUtil dialogUtil = new MyBottomDialogUtil(this);
        dialogUtil.showMyBottomDialog(R.layout.dialog_my_qr, new MyBottomDialogUtil.FindViewListener() {
            @Override
            public void myFindViewById(View view, final Dialog dialog) {
                TextView tv_save = view.findViewById(R.id.tv_save);
                tv_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        requestPermission();
                    }
                });
                TextView tv_cancel = view.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    }
                });
            }
        });
    }

    private void requestPermission() {
        // Runtime permissions exist only from Android M onward, so older versions save
        // immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                saveImage();
            } else {
                // If the user grants the request, EasyPermissions reports back through
                // onPermissionsGranted, which saves the image.
                EasyPermissions.requestPermissions(this, "保存图片需要读取sd卡的权限", REQUEST_CODE_SAVE_IMG,
                        perms);
            }
        } else {
            saveImage();
        }
    }

    private void saveImage() {
        // Depends on mHandler having already set a bitmap into iv_qr. The cast assumes the
        // drawable is a BitmapDrawable.
        BitmapDrawable DrawableBitmap = (BitmapDrawable) iv_qr.getDrawable();
        Bitmap bitmap = DrawableBitmap.getBitmap(); //直接得到bitmap
        // The boolean returned by saveImageToGallery decides which toast is shown.
        boolean b = ImgUtils.saveImageToGallery(this, bitmap);
        if (b) {
            ToastHelper.showToast("保存图片成功！", this);
        } else {
            ToastHelper.showToast("保存图片失败，请重试！", this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Saves for every granted request; requestCode is not checked.
        saveImage();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial does nothing. Only a permanent denial sends the user to the app settings
        // dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver added in initData before the base class tears down.
        BroadcastManager.getInstance(this).destroy("CHANGEINFO");
        super.onDestroy();
    }
}
