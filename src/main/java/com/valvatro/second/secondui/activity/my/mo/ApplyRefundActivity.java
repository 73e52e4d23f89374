/*
 * Lets the user request a refund for one order item. It reads the item, its price and a cancel
 * type from the launching intent, shows the item, prefills the amount, and loads the selectable
 * refund reasons from the server. Attachment images live in a list shared with RefundFileAdapter
 * and are added through the camera or the media picker. On submit a reason must already be chosen;
 * the images go through QiuNiuManager, the returned URLs are joined with commas as the voucher,
 * and saveaFterSale is called. A success opens RefundDetailsActivity and finishes this screen with
 * RESULT_OK and an isRefresh flag.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.find.CameraActivity;
import com.valvatro.second.secondui.activity.publish.view.MediaSelectorActivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.my.RadioAdapter;
import com.valvatro.second.secondui.adapter.my.RefundFileAdapter;
import com.valvatro.second.secondui.bean.RadioBean;
import com.valvatro.second.secondui.bean.RefundFileBean;
import com.valvatro.second.secondui.bean.response.OrderDetailResponse;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.RefundCauseResponse;
import com.valvatro.second.secondui.http.bean.response.SaveaFterSaleResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.HorzontalItemDecoration;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyBottomDialogUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.Resolution;
import com.valvatro.second.secondui.util.preview.QiuNiuManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.BottomMenuDialog;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 单个商品申请退款
 */

public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener, RefundFileAdapter.OnFileClickListener {

    /**
     * Cancel type from the intent, 1 when absent. It is sent both when loading reasons and in the
     * refund request, and it is passed on to the details screen.
     */
    private int cancelType;
    /**
     * Price string from the intent, used only to prefill the refund amount field.
     */
    private String mGoodPrices;
    /**
     * Order item from the intent. Its order, item and product ids feed the requests, and
     * requestRefund reads it without a null check.
     */
    private OrderDetailResponse.DataBean.ItemsBean goodBean;
    /**
     * Returned to the caller in the result intent. It is set true only when the server answers
     * with code 200.
     */
    private boolean isRefresh;

    private ConstraintLayout ll_good;
    private LinearLayoutCompat ll_product, ll_refund_cause;
    private AppCompatImageView iv_good;
    private AppCompatTextView tv_good_name, tv_options, tv_product_cause, tv_cause;
    private AppCompatEditText et_money, et_refund_explain;
    private AppCompatImageView iv_explain, iv_del_money;
    private AppCompatButton btn_submit;
    private RecyclerView rv_file;

    /**
     * Filled by requestRefundCause and shown by the reason dialog. Entries are only appended to
     * it.
     */
    private List<RadioBean> mRefundCauseList = new ArrayList<>();
    /**
     * Text and id of the reason picked in the dialog. An empty text blocks submission.
     */
    private String mRefundCause, mRefundId;
    private RefundFileAdapter mAdapter;
    /**
     * Backing list of the attachment grid. mAdapter holds this same object, so every change here
     * must be followed by a notify call on the adapter.
     */
    private ArrayList<RefundFileBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pan mode shifts the window so the focused field stays visible above the keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_singlegood_apply_refund);
        setTitle("申请退款");
        // initData must run first because findView reads goodBean and mGoodPrices. initEvent needs
        // the views that findView looks up.
        initData();
        findView();
        initEvent();
    }

    private void initData() {
        cancelType = getIntent().getIntExtra("cancelType", 1);
        mGoodPrices = getIntent().getStringExtra("goodPrices");
        goodBean = (OrderDetailResponse.DataBean.ItemsBean) getIntent().getSerializableExtra("goodBean");
    }

    private void findView() {
        ll_good = (ConstraintLayout) findViewById(R.id.ll_good);
        ll_product = (LinearLayoutCompat) findViewById(R.id.ll_product);
        ll_refund_cause = (LinearLayoutCompat) findViewById(R.id.ll_refund_cause);
        iv_good = (AppCompatImageView) findViewById(R.id.iv_good);
        tv_good_name = (AppCompatTextView) findViewById(R.id.tv_good_name);
        tv_options = (AppCompatTextView) findViewById(R.id.tv_options);
        tv_product_cause = (AppCompatTextView) findViewById(R.id.tv_product_cause);
        tv_cause = (AppCompatTextView) findViewById(R.id.tv_cause);
        et_money = (AppCompatEditText) findViewById(R.id.et_money);
        et_refund_explain = (AppCompatEditText) findViewById(R.id.et_refund_explain);
        iv_explain = (AppCompatImageView) findViewById(R.id.iv_explain);
        iv_del_money = (AppCompatImageView) findViewById(R.id.iv_del_money);
        btn_submit = (AppCompatButton) findViewById(R.id.btn_submit);
        rv_file = (RecyclerView) findViewById(R.id.rv_file);
        //recyclerview尺寸不固定
        rv_file.setHasFixedSize(false);
        //禁用嵌套滑动
        rv_file.setNestedScrollingEnabled(false);
        // Attachments are laid out in a grid of three columns.
        rv_file.setLayoutManager(new GridLayoutManager(this, 3));
        rv_file.addItemDecoration(new
                HorzontalItemDecoration(Resolution.getInstance().dp2px(8f),
                Resolution
                        .getInstance().dp2px(8f)));

        // The plus entry is added to the list after the adapter is built. It still shows, because
        // the adapter holds the same list and is attached only afterwards.
        mAdapter = new RefundFileAdapter(data, this, false);
        //添加加号项
        data.add(RefundFileBean.add());
        rv_file.setAdapter(mAdapter);

        if (goodBean != null) {
            //商品图
            ImageLoaderManager.getInstance().displayGoods(goodBean.getImage(), iv_good);
            //商品名称
            tv_good_name.setText(goodBean.getName());
            //商品规格
            tv_options.setText(goodBean.getCustom_option_sku());
            // Reasons are loaded only when an item was passed in. Without one, the reason dialog
            // has nothing to list.
            requestRefundCause(goodBean.getProduct_id());
        }
        //退款金额
        et_money.setText(mGoodPrices);
        //并将光标自动移到文字的末尾处
        et_money.setSelection(et_money.getText().toString().trim().length());
    }

    private void initEvent() {
        // Caps the explanation at 30 characters; MaxTextLengthFilter cuts longer input.
        et_refund_explain.setFilters(new InputFilter[]{new MaxTextLengthFilter(30)});
        et_refund_explain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the explanation has text.
                if (s.length() > 0) {
                    iv_explain.setVisibility(View.VISIBLE);
                } else {
                    iv_explain.setVisibility(View.GONE);
                }
            }
        });

        // The amount field uses the same show/hide rule for its clear icon. The prefilled price
        // was set before this watcher was attached, so it does not trigger it.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    iv_del_money.setVisibility(View.VISIBLE);
                } else {
                    iv_del_money.setVisibility(View.GONE);
                }
            }
        });

        ll_good.setOnClickListener(this);
        tv_product_cause.setOnClickListener(this);
        tv_cause.setOnClickListener(this);
        iv_explain.setOnClickListener(this);
        iv_del_money.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_good://商品
                openGoodH5();
                break;

            case R.id.tv_cause://退款原因
                showRefundCauseDialog();
                break;

            case R.id.iv_explain://清空说明

                // Clearing the text fires the explanation watcher, which hides this icon again.
                et_refund_explain.setText("");
                break;

            case R.id.iv_del_money://清空退款金额
                // Emptying the field makes its watcher hide the clear icon.
                et_money.setText("");
                break;

            case R.id.btn_submit://提交按钮

                onSubmitClick();
                break;
        }
    }

    /**
     * 点击提交按钮
     */
    private void onSubmitClick() {
        //检测退款原因
        if (TextUtils.isEmpty(mRefundCause)) {
            NToast.shortToast(this, "请选择退款原因");
            return;
        }
        // The amount is sent as the trimmed string. No numeric check is done here.
        String money = et_money.getText().toString().trim();
        if (data != null) {
            //如果没有则直接请求服务器退款
            if (data.size() == 0) {
                requestRefund(money, "");
            } else {
                //如果大于0，首先将图片传到七牛，用返回的url再请求退款
                uploadRefundImg(money);
            }
        }
    }

    /**
     * 上传七牛
     */
    private void uploadRefundImg(final String prices) {
        // Only entries with a non-empty file URL are handed to the upload.
        ArrayList<String> imgs = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (!TextUtils.isEmpty(data.get(i).getFileUrl())) {
                    imgs.add(data.get(i).getFileUrl());
                }
            }
        }
        // requestRefund runs only from the success callback. A failed upload shows a toast and
        // sends no refund request.
        QiuNiuManager qiuNiuManager = new QiuNiuManager(2, imgs, new
                QiuNiuManager.QiuNiuUploadCallback() {
                    @Override
                    public void onSuccess(List<String> mUrls) {
                        // Joins the URLs with commas and no trailing comma: ["a","b","c"] gives
                        // "a,b,c". A null or empty list gives "".
                        String url = "";
                        if (mUrls != null && mUrls.size() > 0) {
                            for (int i = 0; i < mUrls.size(); i++) {
                                if (i == mUrls.size() - 1) {
                                    url += mUrls.get(i);
                                } else {
                                    url += mUrls.get(i) + ",";
                                }
                            }
                        }
                        requestRefund(prices, url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        NToast.shortToast(ApplyRefundActivity.this, "图片上传失败");
                    }
                });
        qiuNiuManager.upload();
    }

    /**
     * 请求服务器退款
     */
    private void requestRefund(String sendBackMoney, String voucher) {
        // Keys are the server's field names. mRefundId is set together with mRefundCause, and
        // onSubmitClick checks mRefundCause before any request.
        Map<String, Object> map = new ArrayMap<>();
        map.put("order_id", goodBean.getOrder_id());//订单号
        map.put("item_id", goodBean.getItem_id());//商品id
        map.put("cancel_type", cancelType);//退款类型
        map.put("reason_id", mRefundId);//退款原因id
        map.put("send_back_money", sendBackMoney);//退款金额
        map.put("description", et_refund_explain.getText().toString().trim());//退款说明
        map.put("voucher", voucher);//退款凭证
        // The loading dialog is dismissed in both onError and onNext; onCompleted does nothing.
        LoadDialog.show(this);
        HttpMethods.getInstance().saveaFterSale(map, new Subscriber<SaveaFterSaleResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(ApplyRefundActivity.this);
                isRefresh = false;
                NToast.shortToast(ApplyRefundActivity.this, "申请退款失败，请检查网络");
            }

            @Override
            public void onNext(SaveaFterSaleResponse response) {
                LoadDialog.dismiss(ApplyRefundActivity.this);
                // A null response leaves isRefresh unchanged and shows no message.
                if (response == null) return;
                if (response.getCode() == 200) {
                    //刷新数据
                    isRefresh = true;
                    // isRefresh is already true here, so the result that openRefundDetailView sets
                    // carries true.
                    openRefundDetail();
                } else {
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        NToast.shortToast(ApplyRefundActivity.this, response.getMessage());
                    }
                    isRefresh = false;
                }
            }
        });
    }

    /**
     * 打开退款详情页
     */
    private void openRefundDetail() {
        // Passes the same cancel type and item that this screen received.
        Intent intent = new Intent(mContext, RefundDetailsActivity.class);
        intent.putExtra("cancelType", cancelType);
        intent.putExtra("goodBean", goodBean);
        startActivity(intent);

        //关闭页面
        openRefundDetailView();
    }

    /**
     * 关闭申请退款, 刷新数据
     */
    private void openRefundDetailView() {
        // The caller reads isRefresh from this result, for example true after a successful submit.
        Intent intent = new Intent();
        intent.putExtra("isRefresh", isRefresh);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 请求退款原因
     *
     * @param product_id 商品id
     */
    private void requestRefundCause(String product_id) {
        // The cancel type is sent as a string. The reasons returned depend on both the product and
        // this type.
        HttpMethods.getInstance().getRefundCause(product_id, String.valueOf(cancelType), new Subscriber<RefundCauseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                NToast.shortToast(ApplyRefundActivity.this, "获取退款原因失败");
            }

            @Override
            public void onNext(RefundCauseResponse response) {
                // A non-200 code or a missing reason list adds nothing, and an error only shows a
                // toast. In those cases the dialog later shows an empty list.
                if (response != null && response.getCode() == 200) {
                    if (response.getData().getReasonList() != null) {
                        for (int i = 0; i < response.getData().getReasonList().size(); i++) {
                            // Each reason becomes an unselected RadioBean holding its id and
                            // content.
                            RadioBean bean = new RadioBean(response.getData().getReasonList().get(i).getId(), response.getData().getReasonList().get(i).getContent(), false);
                            mRefundCauseList.add(bean);
                        }
                    }
                }
            }
        });
    }

    /**
     * 退款原因dialog
     */
    private void showRefundCauseDialog() {
        // Rapid repeated taps are ignored, so only one dialog opens.
        if (MyUtils.getInstance().isFastClick()) return;
        new MyBottomDialogUtil(mContext).showMyBottomDialog(R.layout.dialog_refund_cause,
                new MyBottomDialogUtil.FindViewListener() {
                    @Override
                    public void myFindViewById(View view, final Dialog dialog) {
                        Button btn_close = (Button) view.findViewById(R.id.btn_close);
                        RecyclerView rv_rbs = (RecyclerView) view.findViewById(R.id.rv_rbs);
                        rv_rbs.setLayoutManager(new LinearLayoutManager(ApplyRefundActivity.this,
                                LinearLayoutManager.VERTICAL, false));
                        // The adapter reads mRefundCauseList directly. Reasons that arrive after
                        // the activity starts appear the next time the dialog opens.
                        RadioAdapter adapter = new RadioAdapter(ApplyRefundActivity.this,
                                mRefundCauseList);
                        adapter.setOnRadioClickListener(new RadioAdapter.OnRadioClickListener() {
                            @Override
                            public void choice(String title, String id) {
                                //选择的文字内容
                                //id
                                mRefundCause = title;
                                mRefundId = id;

                                // Picking a reason updates the label and closes the dialog in one
                                // step.
                                setTvRefundCause(dialog);
                            }
                        });
                        adapter.bindToRecyclerView(rv_rbs);
                        btn_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing without picking keeps the earlier choice; the label is
                                // rewritten from mRefundCause.
                                setTvRefundCause(dialog);
                            }
                        });
                    }
                });
    }

    /**
     * 设置退款原因
     *
     * @param dialog
     */
    private void setTvRefundCause(Dialog dialog) {
        // With no reason chosen only the hint is set. After a pick, the label text is the reason
        // title.
        if (TextUtils.isEmpty(mRefundCause)) {
            tv_cause.setHint("请选择");
        } else {
            tv_cause.setText(mRefundCause);
        }
        // The guard lets both the choice callback and the close button call this safely on the
        // same dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 跳转to商品详情页
     */
    private void openGoodH5() {
        // Returns quietly on a fast repeat tap, or when there is no item or product id.
        if (MyUtils.getInstance().isFastClick()) return;
        if (goodBean == null || TextUtils.isEmpty(goodBean.getProduct_id())) return;
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        // Two page addresses are passed. The first adds the cached access token and the product
        // id; the second carries only the product id.
        intent.putExtra("weburl", "https://shop-h5.example/#/details?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&id=" + goodBean.getProduct_id());
        intent.putExtra("weburl1", "http://shop-h5.example/#/details?id=" + goodBean.getProduct_id());
        startActivity(intent);
    }

    /**
     * 删除发布的图片或者视频
     *
     * @param index
     */
    @Override
    public void onDelete(int index) {
        // A negative index is ignored, and the list is left as it was.
        if (index < 0) return;
        data.remove(index);
        mAdapter.notifyItemRemoved(index);
        // After a removal, a plus entry is appended if the list has none. For example, three
        // images and no plus, delete one: two images remain, and the plus is appended at index 2.
        if (data.size() != 3 && !checkData(data, RefundFileBean.ADD)) {
            data.add(RefundFileBean.add());

            mAdapter.notifyItemInserted(data.size() - 1);
        }
    }

    /**
     * 添加发布的图片或者视频
     *
     * @param index
     */
    @Override
    public void onAdd(int index) {
        // Any menu still open is closed before a new one replaces the dialog field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Confirm opens the camera, the middle button opens the album, and cancel only closes the
        // menu.
        dialog = new BottomMenuDialog(this, "拍照", "从手机相册选择", "取消");
        dialog.setCancelListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            //打开拍照
            if (PermissionCheckUtil.requestPermissions(this
                    , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION)) {
                openCamera();
            }
        });
        dialog.setMiddleListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            //检测读写权限
            if (PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION)) {
                addImage();
            }
        });

        dialog.show();
    }

    /**
     * Kept as a field so the button lambdas and the next onAdd call can dismiss the same menu.
     */
    private BottomMenuDialog dialog;

    /**
     * 打开拍照
     */
    private void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("key_camera_feature", 257);
        // The result returns to onActivityResult under SELECT_CAMERA, as one path in "key_path".
        startActivityForResult(intent, SELECT_CAMERA);
    }


    /**
     * The two select codes route onActivityResult, and the two permission codes route
     * onRequestPermissionsResult.
     */
    private static final int SELECT_PHOTO = 0;
    private static final int SELECT_CAMERA = 1;
    private static final int REQUEST_STORAGE_PERMISSION = 16;
    private static final int REQUEST_CAMERA_PERMISSION = 17;

    /**
     * 存在类型为 RefundFileBean.IMAGE 的文件时按剩余数量多选图片，否则打开相册选择
     */
    private void addImage() {
        // Example: two images plus the plus entry make size 3, so 4 - 3 = 1 more image may be
        // picked.
        if (checkData(data, RefundFileBean.IMAGE)) {
            MediaSelectorActivity.multi(this, 4 - data.size(), SELECT_PHOTO);
        } else {
            MediaSelectorActivity.weChat(this, 3, SELECT_PHOTO);
        }
    }

    /**
     * 检测列表中是否有指定类型的文件
     */
    private boolean checkData(ArrayList<RefundFileBean> list, int type) {
        // Returns on the first entry of the given type. An empty list gives false.
        for (RefundFileBean bean : list) {
            if (bean.getFileType() == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int req, @NonNull String[] perms,
                                           @NonNull int[] results) {
        super.onRequestPermissionsResult(req, perms, results);
        switch (req) {
            case REQUEST_STORAGE_PERMISSION:
                // Only the first result is checked, since one permission was requested for this
                // code.
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    addImage();
                } else {
                    NToast.shortToast(this, "缺少读取存储卡权限");
                }
                break;

            case REQUEST_CAMERA_PERMISSION:
                boolean granted = true;
                // The camera opens only if no requested permission came back denied; otherwise a
                // toast is shown.
                for (int result : results) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    openCamera();
                } else {
                    NToast.shortToast(this, "缺少相机权限");
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without an intent change nothing.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        ArrayList<RefundFileBean> list = new ArrayList<>();
        switch (requestCode) {
            case SELECT_PHOTO:
                ArrayList<String> imgLlist = data.getStringArrayListExtra("key_result_data");
                // Paths ending in "mp4" are dropped, so only images are added.
                if (!imgLlist.isEmpty()) {
                    for (String url : imgLlist) {
                        if (!url.endsWith("mp4")) list.add(RefundFileBean.image(url));
                    }
                }
                break;
            case SELECT_CAMERA:
                String url = data.getStringExtra("key_path");
                // Only one path comes back from the camera; the same "mp4" filter applies to it.
                if (!url.endsWith("mp4")) list.add(RefundFileBean.image(url));
                break;
            default:
                break;
        }
        if (!list.isEmpty()) {
            // New images are inserted before the last entry, keeping the plus entry at the end.
            // Example: [image, plus] plus two picks gives [image, image, image, plus]. That is
            // size 4, so the plus at index 3 is removed.
            this.data.addAll(this.data.size() - 1, list);
            //达到4项时移除最后一项
            if (this.data.size() == 4) {
                this.data.remove(3);
            }
            // Several positions change at once, so the whole list is refreshed after the adapter
            // is set to editable.
            mAdapter.setIsEditable(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 限制最大字数的输入过滤器
     */
    public class MaxTextLengthFilter implements InputFilter {

        /**
         * Largest number of characters the field may hold.
         */
        private int maxLength;

        MaxTextLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        /*
         *   @param source     新输入的字符串
         *   @param start      新输入的字符串起始下标
         *   @param end        新输入的字符串终点下标（不含）
         *   @param dest       输入之前文本框内容
         *   @param dstart     被替换内容在原文本中的起始下标
         *   @param dend       被替换内容在原文本中的终点下标（不含）
         *   @return           输入内容
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced range is freed. With max 30, 28 chars
            // already present, nothing replaced and 5 pasted: keep is 2 and nowLen is 5. A toast
            // shows, and only the first 2 chars are kept.
            int keep = maxLength - (dest.length() - (dend - dstart));
            int nowLen = end - start;
            if (keep < nowLen) {
                showToast("已超出最大字数限制");
            }
            // Returning "" rejects all new input, null accepts it unchanged, and a subsequence
            // accepts only what fits.
            if (keep <= 0) {
                return "";
            } else if (keep >= nowLen) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }
}
