/*
 * Lets a user fill in a second-hand shop's details and submit them to the server, either as a new
 * shop or by editing one passed in as the "shop_info" extra. Form fields, the chosen area, opening
 * times and images all collect in one AddShopRequest. The title-bar "完成" button checks the fields,
 * then geocodes the chosen area and address. A successful geocode stores the coordinates and
 * starts submit, which uploads a local logo and then the banner images through QiuNiuManager
 * before posting the request as JSON. The logo goes through a system crop, while banner images
 * fill a three-column grid of at most nine, with an add tile after them.
 */
package com.valvatro.second.secondui.activity.my;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valvatro.second.R;
import com.valvatro.second.model.MyShopListResponse;
import com.valvatro.second.secondui.activity.find.CameraActivity;
import com.valvatro.second.secondui.activity.publish.view.MediaSelectorActivity;
import com.valvatro.second.secondui.adapter.PublishFileAdapter;
import com.valvatro.second.secondui.bean.SelectableFileBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.request.AddShopRequest;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.ToastUtil;
import com.valvatro.second.secondui.util.preview.QiuNiuManager;
import com.valvatro.second.secondui.view.popupwindow.AgentAddrPopupWindow;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.utils.image.Compressor;
import com.google.gson.Gson;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;

//入住二手
public class InSecondActivity extends BaseActivity implements AgentAddrPopupWindow.ChooseFinishListener, View.OnClickListener, PublishFileAdapter.OnFileClickListener {

    private AppCompatEditText mShopNameView;
    private AppCompatEditText mPhoneView;
    private AppCompatEditText mDetaileAdressView,mShopDetaile;
    private ImageView iv_set_shopimg;
    private TextView mSelectAdress, mSelectStartTime, mSelectEndTime;

    private AgentAddrPopupWindow popupWindow;
    /**
     * Single request object shared by every step: the form handler, the area chooser, the logo
     * picker and the upload callbacks each set their part before uploadData serializes it.
     */
    private AddShopRequest addShopRequest = new AddShopRequest();

    /**
     * Request codes 0 and 1 are for the logo and 6 marks the crop result; the banner grid uses the
     * literal codes 3 and 4 (see onAdd).
     */
    protected final static int BANNER_REQUEST_CAMERA_CODE = 0;
    protected final static int BANNER_REQUEST_GALLERY_CODE = 1;
    protected final static int CROP_REQUEST_CODE = 6;
    /**
     * Non-null only when an existing shop was passed in; it switches the screen into edit mode and
     * enables deletion.
     */
    private MyShopListResponse.DataBean dataBean;
    /**
     * Output file of the latest crop, set by routeToCrop and read when the CROP_REQUEST_CODE
     * result arrives.
     */
    private File file;
    private RecyclerView recyclerView;

    /**
     * Backs the image grid; the adapter holds this same list, so changes here show after a notify
     * call. When the add tile is present it is kept as the last entry.
     */
    private ArrayList<SelectableFileBean> data = new ArrayList<>();
    private PublishFileAdapter adapter = new PublishFileAdapter(data, this, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_second_activity);
        setTitle("入住资料");
        setRightText("完成", getResources().getColor(R.color.blue));
        Intent intent = getIntent();
        if (intent != null) {
            dataBean = (MyShopListResponse.DataBean) intent.getSerializableExtra("shop_info");
        }
        initView();
        initPop();
        // In edit mode initView has already appended the add tile, so checkData stops a second
        // one; a new shop starts with only the tile.
        if (data.size() < 9 && !checkData()) {
            data.add(SelectableFileBean.add());
        }
        // Checks stop at the first empty field, in the order name, phone, description, area,
        // detail address, start time, end time, and each value is copied into addShopRequest as it
        // passes. Only when all pass does geocoding begin; the actual submit happens in its
        // callback.
        setRightButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shopname = mShopNameView.getText().toString();
                if (TextUtils.isEmpty(shopname)) {
                    ToastUtil.showCenterToast(InSecondActivity.this, "店铺名不可为空！");
                    return;
                }
                addShopRequest.setName(shopname);
                String phone = mPhoneView.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showCenterToast(InSecondActivity.this, "手机号不可为空！");
                    return;
                }
                addShopRequest.setPhone(phone);
                String shopDetaile = mShopDetaile.getText().toString();
                if (TextUtils.isEmpty(shopDetaile)) {
                    ToastUtil.showCenterToast(InSecondActivity.this, "店铺描述不可为空！");
                    return;
                }
                addShopRequest.setShop_info(shopDetaile);
                if (TextUtils.isEmpty(mSelectAdress.getText().toString())) {
                    ToastUtil.showCenterToast(InSecondActivity.this, "请选择店铺所处地区！");
                    return;
                }
                String detaileadress = mDetaileAdressView.getText().toString();
                if (TextUtils.isEmpty(detaileadress)) {
                    ToastUtil.showCenterToast(InSecondActivity.this, "请填写详细地址！");
                    return;
                }
                addShopRequest.setAddress(detaileadress);
                String startatime = mSelectStartTime.getText().toString();
                if (TextUtils.isEmpty(startatime)) {
                    ToastUtil.showCenterToast(InSecondActivity.this, "请填写开始营业时间！");
                    return;
                }
                addShopRequest.setStart_time(startatime);
                String endtime = mSelectEndTime.getText().toString();
                if (TextUtils.isEmpty(endtime)) {
                    ToastUtil.showCenterToast(InSecondActivity.this, "请填写结束营业时间！");
                    return;
                }
                addShopRequest.setEnd_time(endtime);
                initGeoCoder();

            }
        });
    }

    private void initView() {

        mShopNameView = (AppCompatEditText) findViewById(R.id.et_input_shopname);
        mPhoneView = (AppCompatEditText) findViewById(R.id.et_input_phone);

        mDetaileAdressView = (AppCompatEditText) findViewById(R.id.et_input_detaile_address);
        mShopDetaile = (AppCompatEditText) findViewById(R.id.et_input_shopdetaile);

        iv_set_shopimg = (ImageView) findViewById(R.id.iv_set_shopimg);
        iv_set_shopimg.setOnClickListener(this);

        mSelectAdress = (TextView) findViewById(R.id.et_select_adress);
        mSelectAdress.setOnClickListener(this);

        mSelectStartTime = (TextView) findViewById(R.id.et_select_begintime);
        mSelectStartTime.setOnClickListener(this);

        mSelectEndTime = (TextView) findViewById(R.id.et_select_endtime);
        mSelectEndTime.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_shop_imgs);
        // Three columns, so nine images fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        TextView tv = (TextView) findViewById(R.id.delete_shop);
        // Edit mode shows the delete button and fills every field from the existing shop. Existing
        // banner URLs are kept in the request and shown in the grid, followed by the add tile if
        // there are fewer than nine.
        if (dataBean != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(this);
            List<String> banner_list = dataBean.getBanner_list();
            addShopRequest.setBanner_list(banner_list);
            if (banner_list != null && !banner_list.isEmpty()) {
                for (String s : banner_list) {
                    data.add(SelectableFileBean.image(s));
                }
            }
            if (data.size() < 9) {
                data.add(SelectableFileBean.add());
            }
            mShopNameView.setText(dataBean.getName());
            addShopRequest.setLogo(dataBean.getLogo());
            ImageLoaderManager.getInstance().displayImage(dataBean.getLogo(), iv_set_shopimg);
            mPhoneView.setText(dataBean.getPhone());
            // The area label is the three names run together, the same form ChooseFinish produces,
            // and initGeoCoder later sends it as the geocoder's city.
            mSelectAdress.setText(dataBean.getProvince() + dataBean.getCity() + dataBean.getDistrict());
            mDetaileAdressView.setText(dataBean.getAddress());
            mSelectStartTime.setText(dataBean.getStart_time());
            mSelectEndTime.setText(dataBean.getEnd_time());
            mShopDetaile.setText(dataBean.getShop_info());
            addShopRequest.setProvince(dataBean.getProvince());
            addShopRequest.setDistrict(dataBean.getDistrict());
            addShopRequest.setCity(dataBean.getCity());
            addShopRequest.setId(dataBean.getId());
        }
    }

    private void initPop() {
        View view = LayoutInflater.from(InSecondActivity.this).inflate(R.layout.addr_popup, null);
        // The popup is two thirds of the screen height tall, and this activity receives its choice
        // through ChooseFinish.
        popupWindow = new AgentAddrPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels * 2 / 3, true, null, "", 0, getAction());
        popupWindow.setChooseFinishListener(this);

    }

    private void selectArea() {

        popupWindow.initAddressData("", 3);
        popupWindow.showAtLocation(mSelectAdress, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void ChooseFinish(String prov, String city, String dist, String street, String provId, String cityId, String distId, String streetId) {
        addShopRequest.setProvince(prov);
        addShopRequest.setCity(city);
        addShopRequest.setDistrict(dist);
        mSelectAdress.setText(prov + city + dist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_select_adress:
                selectArea();
                break;
            case R.id.et_select_begintime:
                timeSelect(0);
                break;
            case R.id.et_select_endtime:
                timeSelect(1);
                break;
            case R.id.iv_set_shopimg:
                // The logo is picked singly, through BANNER_REQUEST_CAMERA_CODE or
                // BANNER_REQUEST_GALLERY_CODE.
                onPickImageDialog(false, 1, BANNER_REQUEST_CAMERA_CODE, BANNER_REQUEST_GALLERY_CODE);
                break;
            case R.id.delete_shop:
                deleteShop();
                break;
        }
    }

    /**
     * On Android 6.0 and later, if storage, camera or audio-recording permission is missing, all
     * three are requested and the method returns without showing the picker, so the user must tap
     * again after granting them. Otherwise option 0 opens the camera and the other option opens
     * the gallery, each with its own request code.
     */
    protected void onPickImageDialog(boolean enableMultiSelect, int multiSelectMaxCount, final int cameraRequestCode,
                                     final int galleryRequestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean checkSdStorage = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean checkCamera = checkPermission(Manifest.permission.CAMERA);
            boolean checkRecord = checkPermission(Manifest.permission.RECORD_AUDIO);
            if (!checkSdStorage || !checkCamera || !checkRecord) {
                //申请相机权限
                ActivityCompat.requestPermissions(Objects.requireNonNull(this),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest
                                .permission.RECORD_AUDIO}, 0);
                return;
            }
        }
        final String[] actions = {"拍照", "从手机相册选择"};
        new OptionsPopupDialog(this, actions).setOptionsPopupDialogListener(which -> {
            if (which == 0) {
                openCamera(cameraRequestCode);
            } else {
                openGallery(enableMultiSelect, multiSelectMaxCount, galleryRequestCode);
            }
        }).show();
    }

    protected boolean checkPermission(String permission) {
        int status = ActivityCompat.checkSelfPermission(this, permission);
        return status == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is handled only when it is RESULT_OK with a non-null Intent. A crop may
        // return no Intent, since it writes to its output file.
        if (resultCode == RESULT_OK && (data != null || requestCode == CROP_REQUEST_CODE)) {
            // Images for the banner grid; only request codes 3 and 4 fill it, while the logo codes
            // lead to a crop instead.
            ArrayList<SelectableFileBean> addData = new ArrayList<>();
            switch (requestCode) {
                case BANNER_REQUEST_CAMERA_CODE: {
                    // Logo from the camera: crop it before use.
                    routeToCrop(data.getStringExtra("key_path"));
                    break;
                }
                case BANNER_REQUEST_GALLERY_CODE: {
                    // 获取选中图像路径
                    List<String> pathList = data.getStringArrayListExtra("key_result_data");
                    // Logo from the gallery is a single selection, so only the first path is
                    // cropped.
                    routeToCrop(pathList.get(0));
                    break;
                }
                case 3: {
                    addData.add(SelectableFileBean.image(data.getStringExtra("key_path")));
                    break;
                }
                case 4: {
                    List<String> pathList = data.getStringArrayListExtra("key_result_data");
                    // 获取选中图像路径
                    for (String url : pathList) {
                        addData.add(SelectableFileBean.image(url));
                    }
                    break;
                }
                case CROP_REQUEST_CODE: {
                    // The crop writes to the file chosen in routeToCrop; if that file is absent,
                    // the crop produced no image.
                    if (file.exists()) {
                        getBannerImage(file.getAbsolutePath());
                    } else {
                        showMsg("图片裁剪失败");
                    }
                    break;
                }
            }
            if (!addData.isEmpty()) {
                // New images go just before the last entry, the add tile. If the grid then holds
                // ten entries, meaning nine images plus the tile, the tile at index 9 is dropped:
                // 8 images plus the tile plus one pick gives 10, leaving 9 images.
                this.data.addAll(this.data.size() - 1, addData);
                if (this.data.size() == 10) {
                    this.data.remove(9);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the cropped image as the logo and stores its local path in the request; submit uploads
     * it later because the path does not start with "http". An empty path changes nothing.
     */
    private void getBannerImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            ImageLoaderManager.getInstance().displayImage(path, iv_set_shopimg);
            addShopRequest.setLogo(path);
        }
    }

    protected void openCamera(int requestCode) {
        Intent intent = new Intent(InSecondActivity.this, CameraActivity.class);
        intent.putExtra("key_camera_feature", 257);
        startActivityForResult(intent, requestCode);
    }

    protected void openGallery(boolean isMulti, int maxCount, int requestCode) {
        if (isMulti) {
            MediaSelectorActivity.multi(this, maxCount, requestCode);
        } else {
            MediaSelectorActivity.single(this, requestCode);
        }
    }

    private void routeToCrop(String path) {
        // A new timestamped file in the external cache for each crop, so earlier crop results are
        // not overwritten.
        file = new File(getExternalCacheDir(), System.currentTimeMillis() + "_crop.jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", false);
        // aspectX aspectY 是宽高的比例
        if (Build.MANUFACTURER.contains("HUAWEI")) {
            //华为特殊处理
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            // Devices other than Huawei ask for a square crop.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // The crop writes into file as a 300 by 300 JPEG instead of returning a bitmap
        // (return-data false).
        intent.putExtra("output", Uri.fromFile(file));
        //设置输出的格式
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * timetype 0 fills the start time and any other value fills the end time. The picker opens in
     * 24-hour mode at the current hour and minute 12.
     */
    private void timeSelect(final int timetype) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        final LinearLayout timeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.time_dialog, null);
        final TimePicker timePicker = (TimePicker) timeLayout.findViewById(R.id.time_picker);
        //初始化时，直接使用系统时间
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        //设置TimePicker的时间
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(12);

        builder.setView(timeLayout);
        builder.setTitle("设置时间信息");
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 通过这两句代码获取时间 根据各个组件的值，拼接成字符串显示
                int hour = timePicker.getCurrentHour();
                int min = timePicker.getCurrentMinute();

                StringBuilder stringBuilder = new StringBuilder();
                // Pads hour and minute to two digits and appends seconds, so 9:05 becomes
                // "09:05:00".
                stringBuilder.append((hour < 10) ? "0" + hour : hour).append(":").append((min < 10) ? "0" + min : min).append(":").append("00");
                if (timetype == 0) {
                    mSelectStartTime.setText(stringBuilder);
                } else {
                    mSelectEndTime.setText(stringBuilder);
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onDelete(int position) {
        // A negative position is ignored. After a removal, a list of exactly nine entries is left
        // as is; otherwise the add tile is appended at the end only when none is present, so
        // deleting from a full grid of nine images brings the tile back.
        if (position < 0) {
            return;
        }
        data.remove(position);
        adapter.notifyItemRemoved(position);
        if (data.size() == 9) {
            return;
        }
        if (!checkData()) {
            data.add(SelectableFileBean.add());
            adapter.notifyItemInserted(data.size() - 1);
        }
    }

    /**
     * Entries with file type SelectableFileBean.ADD are the add tile.
     */
    private boolean checkData() {
        // Returns true as soon as one add tile is found; an empty list gives false.
        boolean hasAdd = false;
        for (SelectableFileBean b : data) {
            if (b.getFileType() == SelectableFileBean.ADD) {
                hasAdd = true;
                break;
            }
        }
        return hasAdd;
    }

    @Override
    public void onAdd(int position) {
        // data includes the add tile, so 10 minus its size is the number of images still allowed
        // up to nine: with 3 images plus the tile the picker allows 6. Codes 3 and 4 send the
        // results into the grid instead of the logo.
        onPickImageDialog(true, 10 - data.size(), 3, 4);
    }

    /**
     * Builds the upload list from the grid: entries with no thumb path are skipped, paths starting
     * with "http" are already remote and pass through unchanged, and local files are compressed
     * first.
     */
    private void uploadImages() {
        ArrayList<String> strings = new ArrayList<>();
        for (SelectableFileBean url : data) {
            if (TextUtils.isEmpty(url.getThumbPath())) {
                continue;
            }
            if (url.getThumbPath().startsWith("http")) {
                strings.add(url.getThumbPath());
                continue;
            }
            File file = getCompressorImage(this, url.getThumbPath());
            strings.add(file.getAbsolutePath());
        }
        uploadImages(strings);
    }

    private void uploadImages(List<String> strings) {
        // On success the returned URLs replace the whole banner list and the request is posted; on
        // error the loading dialog closes and the error text is shown.
        QiuNiuManager qiuNiuManager = new QiuNiuManager(strings, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                addShopRequest.setBanner_list(urls);
                uploadData();
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(InSecondActivity.this);
                NToast.shortToast(InSecondActivity.this, e.toString());
            }
        });
        qiuNiuManager.upload();
    }

    /**
     * Falls back to the original file when compression returns null.
     */
    private File getCompressorImage(Context mContext, String filePath) {
        Compressor compressor = new Compressor(mContext);
        File file = compressor.compressToFile(new File(filePath));
        if (file == null) {
            file = new File(filePath);
        }
        return file;
    }

    /**
     * Runs in stages and is entered again: a local logo path is uploaded first, and uploadBanner
     * calls submit again once the logo is a URL. Next, a grid with more than one entry has its
     * banners uploaded, with uploadData called from that callback. A grid holding only the add
     * tile gets an empty banner list and the request is posted at once.
     */
    private void submit() {
        LoadDialog.show(this);
        if (addShopRequest.getLogo() != null && !addShopRequest.getLogo().startsWith("http")) {
            uploadBanner();
            return;
        }
        if (data.size() > 1) {
            uploadImages();
            return;
        }
        addShopRequest.setBanner_list(new ArrayList<>());
        uploadData();
    }

    /**
     * Uploads the logo alone and replaces its local path with the first returned URL before
     * resuming submit.
     */
    private void uploadBanner() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(addShopRequest.getLogo());
        QiuNiuManager qiuNiuManager = new QiuNiuManager(strings, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                addShopRequest.setLogo(urls.get(0));
                submit();
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(InSecondActivity.this);
                NToast.shortToast(InSecondActivity.this, e.toString());
            }
        });
        qiuNiuManager.upload();
    }

    /**
     * Needs edit mode. A response with code 200 returns RESULT_OK to the caller and closes the
     * screen; any other response shows the server's message.
     */
    private void deleteShop() {
        if (dataBean == null) {
            showMsg("数据出错，稍后重试！");
            return;
        }
        LoadDialog.show(this);
        HttpMethods.getInstance().deleteShop(dataBean.getId(), new Subscriber<HttpResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(InSecondActivity.this);
                showMsg("网络请求失败！");
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                LoadDialog.dismiss(InSecondActivity.this);
                if (httpResponse != null && httpResponse.getCode() == 200) {
                    showMsg("删除！");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showMsg(httpResponse.getMessage());
                }
            }
        });
    }

    /**
     * Serializes the whole AddShopRequest with Gson and posts it. Code 200 returns RESULT_OK and
     * closes the screen, another response shows the server's message, and a network error closes
     * the loading dialog and shows a toast.
     */
    private void uploadData() {
        Gson gson = new Gson();
        HttpMethods.getInstance().postShop(gson.toJson(addShopRequest), new Subscriber<HttpResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(InSecondActivity.this);
                showMsg("网络请求失败！");
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                LoadDialog.dismiss(InSecondActivity.this);
                if (httpResponse != null && httpResponse.getCode() == 200) {
                    showMsg("入驻成功！");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showMsg(httpResponse.getMessage());
                }
            }
        });
    }

    /**
     * Created with the activity and replaced after each completed geocode; initGeoCoder attaches
     * the listener every time, so a replacement coder has it before its next query.
     */
    GeoCoder mCoder = GeoCoder.newInstance();
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        /**
         * 地理编码查询结果回调函数
         *
         * @param result 地理编码查询结果
         */
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // A missing result or location only shows a toast.
            if (result == null || result.getLocation() == null) {
                ToastUtil.showCenterToast(InSecondActivity.this, "位置有问题，获取不到坐标信息");
            } else if (result == null || result.error == SearchResult.ERRORNO.NO_ERROR) {
                // The coordinates are stored as decimal strings, then submit starts the upload
                // chain.
                double latitude = result.getLocation().latitude;
                double longitude = result.getLocation().longitude;
                addShopRequest.setLat("" + latitude);
                addShopRequest.setLng("" + longitude);
                submit();
            } else {
                ToastUtil.showCenterToast(InSecondActivity.this, "位置有问题，获取不到坐标信息");
                return;
            }
            // Reached after the missing-location toast or a successful result; the error branch
            // returns before this point and keeps the current coder.
            mCoder.destroy();
            mCoder = GeoCoder.newInstance();
        }

        /**
         * 反地理编码查询结果回调函数
         *
         * @param result 反地理编码查询结果
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        }
    };

    /**
     * The area label (province, city and district run together) is passed as the city and the
     * detail field as the address; the answer arrives in listener.
     */
    private void initGeoCoder() {
        mCoder.setOnGetGeoCodeResultListener(listener);
        String city = mSelectAdress.getText().toString();
        String address = mDetaileAdressView.getText().toString();
        mCoder.geocode(new GeoCodeOption()
                .city(city)
                .address(address));
    }

    @Override
    protected void onDestroy() {
        // Releases whichever coder is current, including one created after a geocode.
        mCoder.destroy();
        super.onDestroy();
    }
}
