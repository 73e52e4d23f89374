/*
 * Shows the user's referral link as a QR code with their portrait at its center and saves that
 * image to the gallery on request. createQR loads the portrait asynchronously and puts the
 * generated bitmap into iv_qr. saveQR later reads the bitmap back from that ImageView, so saving
 * does nothing until the QR has been shown. On Android 6.0 and later, storage permissions are
 * requested through EasyPermissions, and a grant in the callback leads to the same save.
 */
package com.valvatro.second.secondui.activity.my.person;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.util.ImgUtils;
import com.valvatro.second.secondui.util.QRcodeImageUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 推荐二维码
 */
public class RecommendQrActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Sent with the storage permission request; both permission callbacks receive it but do not
     * check it.
     */
    private static final int REQUEST_CODE_SAVE_IMG = 10;

    private ImageView iv_qr;
    private Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_qr);

        setTitle(getString(R.string.my_vediry_code),false);

        initView();

        // Runs after initView because its callback writes into iv_qr.
        createQR();

    }

    private void initView() {
        iv_qr = findViewById(R.id.iv_qr);
        btn_save = findViewById(R.id.btn_save);

        btn_save.setOnClickListener(this);
    }

    private void createQR(){
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // These are declared final so the anonymous load listener can read them; the keys match
        // those used by RecommendPersonActivity.
        final String mNickname = sp.getString("loginnickname", "");
        String mCachePortrait = sp.getString("loginPortrait", "");
        final String mRecommendPhone = sp.getString("loginphone", "");

        // With no portrait URL, iv_qr stays empty, so a later tap on save returns without any
        // message.
        if (TextUtils.isEmpty(mCachePortrait)) {
            ToastHelper.showToast(RecommendQrActivity.this.getResources().getString(R.string.wx_share_error), this);
            return;
        }

        ImageLoader.getInstance().loadImage(mCachePortrait, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if(loadedImage != null) {
                    // Built the same way as the link on the sharing screen, with each value
                    // percent-escaped.
                    String url = "http://shop.example/" + "#/shareRegister?" + "recommendPhone=" + Uri.encode(mRecommendPhone) + "&nickname=" + Uri.encode(mNickname) + "&recommendRegion=" + Uri.encode(getRecommendRegion());
                    QRcodeImageUtils qRcodeImageUtils = new QRcodeImageUtils(RecommendQrActivity.this);
                    qRcodeImageUtils.createQRcodeImage(url, loadedImage, new QRcodeImageUtils.QRcodeBitmapListener() {

                        @Override
                        public void getQRcodeBitmap(Bitmap QR_bitmap) {
                            iv_qr.setImageBitmap(QR_bitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns "" when the "86" key is absent, which leaves recommendRegion empty in the link.
     */
    private String getRecommendRegion(){
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        return preferences.getString("86","");
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save:
                requestPermission();
                break;
        }
    }

    private void requestPermission() {
        // Below API 23, permissions are granted at install time, so the image is saved directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                saveQR();
            } else {
                EasyPermissions.requestPermissions(this, "保存图片需要读取sd卡的权限", REQUEST_CODE_SAVE_IMG, perms);
            }
        } else {
            saveQR();
        }
    }

    private void saveQR() {
        // setImageBitmap wraps the QR in a BitmapDrawable, which makes this cast hold; the
        // drawable is null while the load is pending or after it failed.
        BitmapDrawable drawable = (BitmapDrawable) iv_qr.getDrawable();
        if(drawable == null){
            return;
        }
         if (ImgUtils.saveImageToGallery(this, drawable.getBitmap())) {
            ToastHelper.showToast("保存推荐二维码成功",this);
        } else {
            ToastHelper.showToast("保存推荐二维码失败，请重试",this);

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        saveQR();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial ("don't ask again") opens the app settings dialog; an ordinary
        // denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

}
