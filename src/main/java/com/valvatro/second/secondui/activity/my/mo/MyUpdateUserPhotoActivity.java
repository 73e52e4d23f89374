/*
 * Shows the signed-in user's avatar from the config preferences and lets the user replace it, view
 * it full screen, or save it to the gallery. Replacing runs as a chain: PhotoUtils delivers a
 * taken, picked or cropped image URI, the activity fetches an upload token, uploads the file with
 * the Qiniu UploadManager, builds the image URL from the returned key, and then sends that URL to
 * the server with UP_LOAD_PORTRAIT. A loading dialog spans the chain, and token, upload and
 * request failures dismiss it. On success the URL is written to preferences, pushed to RongIM as
 * the current user's info and announced with a CHANGEINFO broadcast. Camera and gallery access go
 * through PermissionCheckUtil, while saving goes through EasyPermissions.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.PhotoEntity;
import com.valvatro.second.secondui.util.DebugLog;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.ImgUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.util.preview.PhotoActivity;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.QiNiuTokenResponse;
import com.valvatro.second.server.response.SetNameResponse;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.utils.photo.PhotoUtils;
import com.valvatro.second.server.widget.BottomMenuDialog;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.server.widget.SelectableRoundedImageView;
import com.valvatro.second.ui.activity.BaseActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.listener.SimpleImageLoadingListener;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 *  设置头像界面:修改头像
 */
public class MyUpdateUserPhotoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private TextView tv_title;
    private ImageView iv_back,iv_right;
    private SelectableRoundedImageView mImageView;

    //设置头像
    private final static int UP_LOAD_PORTRAIT = 8;
    /**
     * The request codes pick the branches in doInBackground, onSuccess and onFailure;
     * GET_QI_NIU_TOKEN starts the upload chain and UP_LOAD_PORTRAIT ends it.
     */
    private final static int GET_QI_NIU_TOKEN =128;

    /**
     * These two codes tie each PermissionCheckUtil request to its branch in
     * onRequestPermissionsResult.
     */
    private final static int REQUEST_CAMERA_PERMISSION= 17;
    private final static int REQUEST_SELECT_PERMISSION = 18;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 101;

    /**
     * portraitUri is the avatar currently shown; it is read from preferences at start and replaced
     * only after the server accepts a new one, and both the full-screen view and Save use it.
     */
    private String portraitUri;
    private PhotoUtils photoUtils;
    /**
     * imageUrl carries the freshly uploaded URL from the upload callback to the UP_LOAD_PORTRAIT
     * request that reads it in doInBackground.
     */
    private String imageUrl;
    /**
     * selectUri carries the chosen image from the PhotoUtils callback across the token request
     * into uploadImage2.
     */
    private Uri selectUri;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private BottomMenuDialog dialog;
    private UploadManager uploadManager;

    /**
     * bitmap is filled by the image loader in the Save handler and read by saveImage, including
     * when saveImage runs later from a permission callback or after returning from settings.
     */
    private Bitmap bitmap = null;
    private static final int REQUEST_CODE_SAVE_IMG = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_head_photo);
        showTitle();
        initView();
        initPortraitImg();
        
    }

    private void showTitle() {
        setTitle("个人头像", false);
        // The header right button opens the bottom menu rather than saving anything.
        getHeadRightButton().setBackground(getResources().getDrawable(R.drawable.more));
        getHeadRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });
    }

    private void initView() {}

    private void initPortraitImg() {
        mImageView = (SelectableRoundedImageView) findViewById(R.id.img_my_portrait); //头像控件
        mImageView.setOnClickListener(MyUpdateUserPhotoActivity.this);
        // sp and editor are kept in fields because onSuccess later writes the new URL and reads
        // loginid and loginnickname through them.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor= sp.edit();
        sp.getString("loginnickname", "");//名字
        portraitUri = sp.getString("loginPortrait", "");
        ImageLoaderManager.getInstance().displayAvatar(portraitUri, mImageView);

        // PhotoUtils must exist before any menu action, since the permission and activity-result
        // handlers call into it.
        setPortraitChangeListener();    //设置监听器(监听是否选中图片)
    }

    /**
     * 监听是否选中图片
     */
    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                // Only a non-null URI with a non-empty path starts the chain; a cancel leaves
                // everything as it was.
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    selectUri = uri;
                    LoadDialog.show(MyUpdateUserPhotoActivity.this);
                    request(GET_QI_NIU_TOKEN);
                }
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item closes the screen before the superclass handles it.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_my_portrait:  //点击头像按钮
                showPhotoDetail();
                break;
        }
    }

    /**
     * 点击头像,显示头像详情
     */
    private void showPhotoDetail() {
        // The preview receives a one-item list holding the current avatar URL, not a newly chosen
        // local file.
        ArrayList<PhotoEntity> photoList = new ArrayList<>();
        //添加网络图片路径
        photoList.add(new PhotoEntity(portraitUri));
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putParcelableArrayListExtra("photo_show", photoList);
        startActivity(intent);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Both cases call the server from the background step; imageUrl must already be set before
        // UP_LOAD_PORTRAIT is requested.
        switch (requestCode) {
            case GET_QI_NIU_TOKEN:  //获得Token令牌
                return action.getQiNiuToken();
            case UP_LOAD_PORTRAIT:  //提交新头像
                return action.setUserAvatar(imageUrl);

        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is ignored for UP_LOAD_PORTRAIT; for GET_QI_NIU_TOKEN it ends the flow as a failure.
        if (result != null) {
            switch (requestCode) {
                case UP_LOAD_PORTRAIT: //上传头像
                    SetNameResponse setNameResponse = (SetNameResponse) result;
                    // A code other than 200 keeps the old avatar everywhere and only closes the
                    // loading dialog.
                    if (setNameResponse.getCode() == 200) {
                        editor.putString("loginPortrait", imageUrl);
                        editor.commit();
                        DebugLog.e("上传头像success_imageUrl:"+imageUrl+"-----");
                        ImageLoaderManager.getInstance().displayAvatar(imageUrl, mImageView);//显示更换头像
                        // The IM user record is rebuilt from the stored id and nickname, with the
                        // new URL as its portrait.
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(sp.getString("loginid", ""),
                                    sp.getString("loginnickname", ""), Uri.parse(imageUrl)));
                        }
                        // portraitUri is updated so later full-screen views and saves use the new
                        // image.
                        portraitUri = imageUrl;
                        BroadcastManager.getInstance(mContext).sendBroadcast("CHANGEINFO");
                        NToast.shortToast(mContext, getString(R.string.portrait_update_success));
                    }
                    LoadDialog.dismiss(mContext);
                    break;

                case GET_QI_NIU_TOKEN:  //获取Token
                    QiNiuTokenResponse tokenResoponse = (QiNiuTokenResponse) result;
                    NLog.e("修改onSuccess:", tokenResoponse.getCode());
                    // A 200 code hands the domain, token and selected URI to uploadImage2 and
                    // keeps the loading dialog open; any other code ends the chain here.
                    if (tokenResoponse.getCode() == 200) {
                        //上传到七牛
                        uploadImage2(tokenResoponse.getResult().getDomain(), tokenResoponse.getResult().getToken(), selectUri);
                    } else {
                        NToast.shortToast(mContext, "设置头像请求失败");
                        LoadDialog.dismiss(mContext);
                    }
                    break;
            }
        } else if (requestCode == GET_QI_NIU_TOKEN) {
            NToast.shortToast(mContext, "设置头像请求失败");
            LoadDialog.dismiss(mContext);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            // Both requests share one failure message and dismiss the dialog; other request codes
            // are ignored.
            case UP_LOAD_PORTRAIT:
            case GET_QI_NIU_TOKEN:
                NToast.shortToast(mContext, "设置头像请求失败");
                LoadDialog.dismiss(mContext);
                break;

        }
    }

     /*-------------------------弹出选择头像图片对话框-------------------------*/

    /**
     * 弹出底部框
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showPhotoDialog() {
        // A sheet still showing is dismissed before a new one replaces the field, so only one is
        // on screen at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(mContext, "拍照", "从手机相册选择", "取消", "保存图片");
        // 设置点击拍照后的监听事件
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                requestTakePicture();
            }
        });
        //设置点击从相册选取后的监听事件
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                requestSelectPicture();
            }
        });
        //设置点击保存图片后的监听事件
        dialog.setSaveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存图片
                ImageLoader.getInstance().loadImage(portraitUri, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                bitmap = loadedImage;//Bitmap在外面定义的变量
                                requestPermission();
                            }
                        });


            }
        });
        dialog.show();

    }

    /**
     * 拍照权限检测
     */
    private void requestTakePicture() {
        // When requestPermissions returns true the camera opens at once; otherwise the flow
        // resumes in onRequestPermissionsResult under REQUEST_CAMERA_PERMISSION.
        if (PermissionCheckUtil.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION)) {

            photoUtils.takePicture(this);
        }

    }

    /**
     * 相册权限检测
     */
    private void requestSelectPicture(){
        // The gallery follows the same pattern, resuming under REQUEST_SELECT_PERMISSION when
        // permission still has to be asked.
        if (PermissionCheckUtil.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_SELECT_PERMISSION)){
            photoUtils.selectPicture(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Take, select and crop results are all forwarded to PhotoUtils with their request codes
        // unchanged.
        switch (requestCode){
            case PhotoUtils.INTENT_TAKE:
            case PhotoUtils.INTENT_SELECT:
            case PhotoUtils.INTENT_CROP: //交给PhotoUtils处理拍照、选图、裁剪结果
                photoUtils.onActivityResult(MyUpdateUserPhotoActivity.this,requestCode,resultCode,data);
                break;
        }

        // Returning from the app settings screen always tries saveImage, whether or not the
        // permission was granted there; saveImage reports the outcome by toast.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) { //从权限设置界面返回后保存图片
            saveImage();
        }
    }

    /**
     * 上传头像图片到七牛服务器
     * @param domain 七牛给的域名
     * @param token 七牛给的token
     * @param uri
     */
    public void uploadImage2(final String domain, String token, Uri uri) {

        // A blank domain, token or URI string ends the chain with a toast and dismisses the dialog
        // before any file is opened.
        String filePath = null;
        if (!(TextUtils.isEmpty(domain) || TextUtils.isEmpty(token) || TextUtils.isEmpty(uri.toString()))) {
            filePath = uri.getPath();
        } else {
            NToast.shortToast(mContext, getString(R.string.upload_portrait_failed));
            LoadDialog.dismiss(mContext);
            return;
        }

        File file = new File(filePath);
        long timeMillis = System.currentTimeMillis();   //创建当前系统时间的毫秒值
        int randomNumber = new Random().nextInt(10000000);//生成0到9999999的随机数
        // The key joins the current time in milliseconds and a random number below 10000000; for
        // example, time 1000 and random 42 give user/avatar/1000-42.png, which makes clashes
        // between uploads unlikely.
        String key = "user/avatar/" + String.valueOf(timeMillis) + "-" + String.valueOf(randomNumber) + ".png";//key = "user/avatar/当前系统时间ID-随机数ID.png"
        // The UploadManager is built on the first upload and reused for later ones.
        if (uploadManager == null) { //创建uploadManager对象
            Configuration config = new Configuration.Builder()
                    .chunkSize(256 * 1024) //分块大小
                    .putThreshhold(512 * 1024)//上传阈值：表示文件大小超过该值，则采用分块上传；否则，采用直传方式。
                    .connectTimeout(10)//设置链接超时 单位：秒
                    .responseTimeout(60)// 服务器相应超时
                    .recorder(null)//文件上传进度记录
                    // 文件上传进度记录时的唯一标识符
                    // 生成器  文件上传进度记录及获取
                    .recorder(null, null)
                    .build();

            uploadManager = new UploadManager(config);
        }


        // The completion handler builds the URL from the key in the response rather than from the
        // local key variable.
        uploadManager.put(file, key, token,
                new UpCompletionHandler() {  //上传回调
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {

                            try {
                                String filterKey = (String)res.get("key"); // eg:filterKey= user/avatar/340484971811820-613792.png

                                DebugLog.e("key:"+filterKey+"---------");

                                //拼接上传头像路径
                                imageUrl = "http://" + domain + "/" + filterKey;  //imageUrl包含了http头的

                                //上传头像到自己服务器，并显示到当前界面上
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    // The background request reads imageUrl, so it has to be
                                    // assigned before request is called.
                                    request(UP_LOAD_PORTRAIT);   //上传头像, 并设置头像
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                        } else {
                            //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误问题
                            NToast.shortToast(mContext, getString(R.string.upload_portrait_failed));
                            LoadDialog.dismiss(mContext);
                        }
                    }
                }, null);
    }

    /**
     * 安卓6.0保存图片请求SD卡读取权限
     */
    private void requestPermission() {
        //先判断有没有权限
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //先判断有没有权限
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // On API 23 and later both storage permissions must be held before saving; if not,
            // EasyPermissions asks, and the answer returns through onPermissionsGranted or
            // onPermissionsDenied. Older versions grant them at install time, so saving starts
            // immediately.
            if (EasyPermissions.hasPermissions(mContext, perms)) {
                //已经打开权限
                saveImage();
            } else {
                //没有打开相关权限、申请权限
                EasyPermissions.requestPermissions(this, "保存图片需要读取sd卡的权限",
                        REQUEST_CODE_SAVE_IMG, perms);
            }
        } else {
            saveImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //拍照权限
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Any non-granted entry sends the user to the settings dialog; an empty grantResults
            // array leaves granted true and the camera opens.
            boolean granted = true;
            //检测是否所有的权限都已经授权
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                photoUtils.takePicture(this);
            } else {
               openPermissionDialog();          //打开权限设置框
            }
        }

        // The gallery branch repeats the same all-granted check for REQUEST_SELECT_PERMISSION.
        if (requestCode == REQUEST_SELECT_PERMISSION) {
            boolean granted = true;
            //检测是否所有的权限都已经授权
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted){
                photoUtils.selectPicture(this);
            } else {                           //权限未开启或者拒绝
                openPermissionDialog();         //打开权限设置框
            }

        }
    }

    //保存图片到系统相册中去
    private void saveImage() {
        // saveImage uses whichever bitmap the Save handler last stored, and ImgUtils decides which
        // toast is shown.
        boolean isSuccess = ImgUtils.saveImageToGallery(this, bitmap);
        if (isSuccess) {
            ToastHelper.showToast("保存图片成功！", this);
        } else {
            ToastHelper.showToast("保存图片失败，请稍后重试！", this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Any grant reported here leads straight to saveImage, whatever the request code.
        saveImage();
    }

    /**
     * The settings dialog appears only when a permission is permanently denied; a plain denial
     * shows nothing, and returning from settings reaches saveImage through onActivityResult.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //当用户拒绝后，再次请求权限后，存在不在提示复选框以后我们就不能权限重新适用的情况
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //打开权限设置框
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

}
