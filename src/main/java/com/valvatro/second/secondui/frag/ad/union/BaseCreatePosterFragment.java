/*
 * Runs a form for creating or editing a poster ad and then paying for it, with every input
 * gathered into one shared AddPosterRequest. onCreate seeds that request from the fragment
 * arguments, and the text watchers, category picker, point toggle and image crop flow then keep it
 * current. updateUI turns the bid and clicks into a total price and a submit button label. When
 * checkParams passes, the subclass's submit runs; uploadData sends the request, stores the order
 * id and opens a pay dialog, whose PAY_ORDER broadcast leads to requestPayInfo and the WeChat SDK
 * call. The payment result arrives either as the "wx_pay_poster_order" broadcast, matched against
 * the stored prepay id, or through a status poll on the next onStart, and both paths end in
 * paySuccess.
 */
package com.valvatro.second.secondui.frag.ad.union;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.bean.FinishActivityEvent;
import com.valvatro.second.secondui.frag.ad.widget.PointView;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.request.AddPosterRequest;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
import com.valvatro.second.secondui.http.bean.response.PosterTypeResponse;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.valvatro.second.secondui.pay.PayDialogFragment;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.wxapi.Constant1;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public abstract class BaseCreatePosterFragment extends ChenjieFragment implements View.OnClickListener , CompoundButton.OnCheckedChangeListener {
    /**
     * Target of the current crop: routeToCrop sets it before starting the crop activity, and the
     * CROP_REQUEST_CODE branch of onActivityResult reads the cropped image back from it.
     */
    private File file;

    private AppCompatEditText etTitleView;
    private AppCompatEditText etSubTitleView;
    private AppCompatButton btnSubmitView;
    private AppCompatImageView ivPosterBannerView;
    private AppCompatImageView btnPosterBannerView;
    private AppCompatTextView tvPosterType;
    private AppCompatEditText etPriceView;
    private AppCompatEditText etCountView;
    private PointView mPointView;
    private AppCompatTextView tvTotalView;

    private OptionsPickerView<String> mOptionsPickerView;

    /**
     * onActivityResult tells camera, gallery and crop results apart only by these codes, so the
     * three values must stay distinct; onClick passes the first two to onPickImageDialog.
     */
    protected static final int BANNER_REQUEST_CAMERA_CODE = 0;
    protected static final int BANNER_REQUEST_GALLERY_CODE = 1;
    protected static final int CROP_REQUEST_CODE = 6;

    /**
     * The one request object for the whole form: filled from the arguments, edited by the
     * watchers, picker and crop, checked by checkParams and sent by uploadData, where an empty id
     * means create and any other id means update.
     */
    protected AddPosterRequest mAddPosterRequest = new AddPosterRequest();

    /**
     * Category cache filled by initPosterType and reused by getPosterType while it is non-empty;
     * the picker maps a chosen index back into this list, so its order must match the names given
     * to the picker.
     */
    private List<PosterTypeResponse.Result> mPosterTypes = new ArrayList<>();

    /**
     * Both watchers are kept as fields so onDestroyView can remove the same instances that
     * initView added.
     */
    private PriceTextWatcher priceTextWatcher = new PriceTextWatcher();
    private CountTextWatcher countTextWatcher = new CountTextWatcher();

    /**
     * Set from the PAY_ORDER broadcast; only whether it is empty is checked here.
     */
    private String payType;

    /**
     * Action string given to PayDialogFragment; it is registered in onCreate and destroyed in
     * onDestroyView.
     */
    public static final String PAY_ORDER = "PAY_VERIFY";
    /**
     * Set only after a successful upload; while it is non-empty, onStart polls its pay status, and
     * it is sent to the dialog, the pay request and PosterStatusFragment.
     */
    private String orderId;
    /**
     * Full price before points, kept as the formatted string from updateUI; it drops back to "0"
     * whenever the bid or click count is not yet valid.
     */
    private String totalPrice = "0";//总金额


    /**
     * Prepay id of the last WeChat payment that was started; a result broadcast counts as success
     * only when its id equals this value.
     */
    private String prepayId;

    /**
     * Becomes true as soon as any pay-result broadcast arrives, so that checkPayStatus stops
     * polling for this order.
     */
    private boolean isPayCallback; //是否返回支付状态

    /**
     * Registers both payment receivers here rather than with the view, so a broadcast can still
     * arrive while the screen is away in another app.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments are present they must hold a JSON PosterInfo under "data"; its fields
        // prefill the request, and a non-empty id there later makes uploadData update rather than
        // create.
        Bundle arguments = getArguments();
        if (arguments != null) {
            PosterInfo data = JSON.parseObject(arguments.getString("data"), PosterInfo.class);
            mAddPosterRequest.setBid(data.getBid());
            mAddPosterRequest.setTotalClicks(data.getTotalClicks());
            mAddPosterRequest.setCategory(data.getCategory());
            mAddPosterRequest.setCategoryId(data.getCategoryId());
            mAddPosterRequest.setAdImg(data.getSenseImg());
            mAddPosterRequest.setFont(data.getFont());
            mAddPosterRequest.setThemeImg(data.getThemeImg());
            mAddPosterRequest.setThemeTitle(data.getThemeTitle());
            mAddPosterRequest.setViceTitle(data.getViceTitle());
            mAddPosterRequest.setUrl(data.getUrl());
            mAddPosterRequest.setId(data.getId());
            mAddPosterRequest.setAdImg(data.getSenseImg());
        }


        // Reads the nickname from the "config" preferences; it becomes "" if none was ever stored.
        SharedPreferences sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        String loginnickname = sp.getString("loginnickname", "");

        mAddPosterRequest.setNickname(loginnickname);


        // The pay dialog broadcasts the chosen pay type in the "String" extra; any non-empty value
        // starts requestPayInfo, and nothing here branches on the value itself.
        BroadcastManager.getInstance(getContext()).addAction(PAY_ORDER, new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                payType = intent.getStringExtra("String");
                if (!TextUtils.isEmpty(payType)) {
                    requestPayInfo();
                }
            }
        });





        // Listens on the same tag that startRealWXPay puts in extData and startPay passes to the
        // dialog as "type"; the extra holds the id of the finished payment.
        BroadcastManager.getInstance(getContext()).addAction("wx_pay_poster_order", new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String orderId = intent.getStringExtra("String");
                // Set before the match check, so even a mismatched or empty result stops the
                // onStart poll for this order.
                isPayCallback = true;
                if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(prepayId) && prepayId.equals(orderId)) {
                    // Skips paySuccess when the fragment is no longer attached, because it needs
                    // this fragment to start the status screen.
                    if (getContext() != null) {
                        paySuccess();
                    }

                } else {
                    ToastHelper.showToast("支付出现问题", getContext());
                }


            }
        });

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOpenEventBus(true);
    }

    /**
     * Closes the screen on the main thread whenever a FinishActivityEvent is posted; it can only
     * be reached through the event bus enabled in onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivityEvent(FinishActivityEvent event) {
        finish();
    }

    /**
     * Needs orderId from uploadData first. Points are sent only while the point view is checked,
     * and otherwise "0". "price" is the amount due after points from PointView, and "totalPrice"
     * is the full amount. The dialog answers through PAY_ORDER.
     */
    protected void startPay() {
        PayDialogFragment fragment = new PayDialogFragment();
        fragment.setBrocastAction(PAY_ORDER);
        Bundle bundle = new Bundle();
        bundle.putString("points", mPointView.isChecked() ? mPointView.getPoint() : "0");
        bundle.putString("Increment_id", orderId);
        bundle.putString("price", mPointView.getPayMoney());
        bundle.putString("type", "wx_pay_poster_order");
        bundle.putString("totalPrice",totalPrice);
        fragment.setArguments(bundle);
        fragment.show(getChildFragmentManager(), "payDialogFragment");


    }

    /**
     * Sends the amount after points as total_money, the full price as original_amount, the order
     * as ad_id and a fixed pay_type of 3. Only code 200 goes on to the WeChat call; any other code
     * or an error is shown as a toast.
     */
    private void requestPayInfo() {

        // The broadcast can arrive before the view exists or after it is gone, and the amounts
        // below come from mPointView.
        if (mPointView == null) {
            return;
        }

        ArrayMap<String, Object> params = new ArrayMap<>(4);
        params.put("total_money", mPointView.getPayMoney());
        params.put("pay_type", 3);
        params.put("original_amount",totalPrice);
        params.put("ad_id", orderId);
        params.put("points", mPointView.isChecked() ? mPointView.getPoint() : "0");

        HttpMethods.getInstance().payPosterOrder(params, new Subscriber<WXStartPayResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                NToast.shortToast(getContext(), e.toString());
            }

            @Override
            public void onNext(WXStartPayResponse wxStartPayResponse) {
                if (wxStartPayResponse.getCode() == 200) {
                    startRealWXPay(wxStartPayResponse.getData());
                } else {
                    NToast.shortToast(getContext(), wxStartPayResponse.getMessage());
                }
            }
        });

    }

    /**
     * Each return to the screen, for example coming back from the payment app without a result
     * broadcast, checks the server for the order's state.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkPayStatus();
    }

    /**
     * Polls only when an order exists and no result broadcast has arrived. The server's result
     * string is parsed as JSON: pay_status 2 means paid and leads to paySuccess, 3 shows a
     * failure, and any other value is ignored, so the check runs again on the next onStart.
     * Request failures are dropped silently.
     */
    private void checkPayStatus() {

        if (!TextUtils.isEmpty(orderId) && !isPayCallback) {

            AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String parameter) throws HttpException {
                    return new SealAction(getContext()).checkPayStatus(orderId);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    if (result != null) {
                        HttpResponse response = (HttpResponse) result;
                        if (response.getCode() == 200) {
                            String result1 = (String) response.getResult();

                            JSONObject object = JSON.parseObject(result1);

                            int payStatus = object.getIntValue("pay_status");

                            if (payStatus == 2) {
                                paySuccess();
                            } else if (payStatus == 3) {
                                showMsg("支付失败");
                            }


                        }


                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {

                }
            });
        }
    }

    /**
     * Stores prepayId before sending, so the result broadcast has something to match. Every PayReq
     * field except the fixed appId, packageValue and extData comes from the server's response. The
     * loading dialog is dismissed once the request has been handed to the SDK.
     */
    private void startRealWXPay(WXStartPayResponse.DataBean data) {

        prepayId = data.getPrepayid();

        IWXAPI msgApi = WXAPIFactory.createWXAPI(SecondApplication.getInstance().getApplicationContext(),
                Constant1.WEIXIN_APP_ID, true);

        PayReq request = new PayReq();

        request.appId = Constant1.WEIXIN_APP_ID;
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.extData = "wx_pay_poster_order";
        request.sign = data.getSign();

        msgApi.sendReq(request);

        LoadDialog.dismiss(getContext());

    }

    /**
     * Called from onClick only after checkParams has returned true.
     */
    protected abstract void submit();

    /**
     * Called on each initView and added to the frame after the frame is cleared; it must return a
     * view with no parent, because Android's addView throws for a child that already has one.
     */
    @NonNull
    protected abstract View getChildView();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_poster;
    }

    @Override
    protected void initView(View container) {

        etTitleView = (AppCompatEditText) find(container, R.id.et_poster_title);
        etSubTitleView = (AppCompatEditText) find(container, R.id.et_poster_sub_title);
        btnSubmitView = (AppCompatButton) find(container, R.id.btn_poster_submit);
        ivPosterBannerView = (AppCompatImageView) find(container, R.id.iv_poster_banner);
        btnPosterBannerView = (AppCompatImageView) find(container, R.id.btn_poster_banner);
        tvPosterType = (AppCompatTextView) find(container, R.id.tv_poster_type);
        etPriceView = (AppCompatEditText) find(container, R.id.et_poster_out_price);
        etPriceView.addTextChangedListener(priceTextWatcher);
        etCountView = (AppCompatEditText) find(container, R.id.et_poster_count);
        etCountView.addTextChangedListener(countTextWatcher);
        mPointView = (PointView) find(container, R.id.pointView);
        // Toggling points re-runs updateUI through onCheckedChanged, which changes the amount
        // shown on the button.
        mPointView.setOnCheckedChangeListener(this);

        View childView = getChildView();

        FrameLayout layout = (FrameLayout) find(container, R.id.layout);
        // Clears the frame before adding the subclass view, so a recreated view holds only one
        // child.
        layout.removeAllViews();

        layout.addView(childView);

        btnSubmitView.setOnClickListener(this);
        tvPosterType.setOnClickListener(this);
        ivPosterBannerView.setOnClickListener(this);
        btnPosterBannerView.setOnClickListener(this);

        etTitleView.setText(mAddPosterRequest.getThemeTitle());
        etSubTitleView.setText(mAddPosterRequest.getViceTitle());

        // Must be looked up before the price and count setText calls below, because their watchers
        // call updateUI, which writes to tvTotalView.
        tvTotalView = (AppCompatTextView) find(container, R.id.et_poster_total);


        if (!TextUtils.isEmpty(mAddPosterRequest.getThemeImg())) {
            btnPosterBannerView.setVisibility(View.GONE);
            ivPosterBannerView.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImage(mAddPosterRequest.getThemeImg(), ivPosterBannerView);

        }

        tvPosterType.setText(mAddPosterRequest.getCategory());

        // A bid or click count of 0 is left blank, so the field shows its hint instead of "0".
        if (mAddPosterRequest.getBid() != 0) {
            etPriceView.setText(String.valueOf(mAddPosterRequest.getBid()));
        }

        if (mAddPosterRequest.getTotalClicks() != 0) {
            etCountView.setText(String.valueOf(mAddPosterRequest.getTotalClicks()));
        }

        // Starts disabled; updateUI enables the button only when the clicks are above 0 and the
        // bid is at least 0.1.
        btnSubmitView.setEnabled(false);

        updateUI();
    }


    @Override
    public void onClick(View v) {
        // The banner placeholder and the banner image both reopen the picker, so an image already
        // chosen can be replaced.
        switch (v.getId()) {
            case R.id.btn_poster_banner:
            case R.id.iv_poster_banner:
                onPickImageDialog(false, 1, BANNER_REQUEST_CAMERA_CODE, BANNER_REQUEST_GALLERY_CODE);
                break;
            case R.id.btn_poster_submit:
                if (checkParams()) {
                    submit();
                }
                break;
            case R.id.tv_poster_type:
                getPosterType();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK with non-null data is handled, and any other outcome leaves the current
        // banner unchanged. The crop branch ignores the data and reads the image from file.
        if (resultCode == Activity.RESULT_OK) {

            if (data == null) {
                return;
            }
            switch (requestCode) {
                case BANNER_REQUEST_CAMERA_CODE:
                    // The camera returns a single path under "key_path", and the gallery returns a
                    // list under "key_result_data" of which only the first entry is used. Both are
                    // cropped before use.
                    routeToCrop(data.getStringExtra("key_path"));
                    break;
                case BANNER_REQUEST_GALLERY_CODE:
                    List<String> result = data.getStringArrayListExtra("key_result_data");
                    routeToCrop(result.get(0));
                    break;
                case CROP_REQUEST_CODE:

                    if (file.exists()) {
                        getBannerImage(file.getAbsolutePath());
                    } else {
                        showMsg("图片裁剪失败");
                    }

                    break;
            }
        }
    }


    /**
     * Ignores an empty path or a view that is not yet created. Storing the local path as ThemeImg
     * is what lets checkParams accept the image.
     */
    private void getBannerImage(String path) {
        if (!TextUtils.isEmpty(path) && ivPosterBannerView != null && btnPosterBannerView != null) {
            mAddPosterRequest.setThemeImg(path);

            btnPosterBannerView.setVisibility(View.GONE);
            ivPosterBannerView.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImage(path, ivPosterBannerView);
        }
    }

    /**
     * Each crop writes to a new timestamped JPEG in the external cache and asks for a 2:1 area
     * scaled to 750x260. return-data false means the result is read from file rather than from the
     * returned intent. With no context, the uncropped path is used directly.
     */
    private void routeToCrop(String absolutePath) {

        if (getContext() != null) {
            file = new File(getContext().getExternalCacheDir(), System.currentTimeMillis() + "_crop.jpg");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(new File(absolutePath)), "image/*");
            intent.putExtra("crop", true);

            intent.putExtra("aspectX", 2);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));


            intent.putExtra("aspectY", 1);

            intent.putExtra("outputX", 750);

            intent.putExtra("outputY", 260);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);


            startActivityForResult(intent, CROP_REQUEST_CODE);
        } else {

            getBannerImage(absolutePath);

        }


    }


    /**
     * Reached from the result broadcast or from the status poll. It passes orderId to the status
     * screen, then closes this one with a result.
     */
    private void paySuccess() {

        PosterStatusFragment.submit(this, orderId);
        finishForResult();

    }


    /**
     * Validates in form order and stops at the first failure with a toast. Title and subtitle are
     * written into the request as they pass, even when a later check fails. Example: bid 0.05 with
     * 300 clicks fails at the bid range, and bid 1 with 150 clicks fails at the click range.
     */
    @Override
    public boolean checkParams() {
        //标题(8-长度)
        String title = getEditText(etTitleView);

        if (TextUtils.isEmpty(title)) {
            NToast.shortToast(getContext(), "请输入主标题");
            return false;
        }
        if (title.length() < 8) {
            NToast.shortToast(getContext(), "主标题不能少于8个字");
            return false;
        }

        mAddPosterRequest.setThemeTitle(title);

        //副标题（8-长度）
        String viceTitle = getEditText(etSubTitleView);

        // The subtitle is optional: an empty value passes and is stored as empty, and only a
        // non-empty one must reach 8 characters.
        if (!TextUtils.isEmpty(viceTitle)) {
            if (viceTitle.length() < 8) {
                NToast.shortToast(getContext(), "副标题不能少于8个字");
                return false;
            }
        }

        mAddPosterRequest.setViceTitle(viceTitle);

        //广告图片
        if (TextUtils.isEmpty(mAddPosterRequest.getThemeImg())) {
            NToast.shortToast(getContext(), "请选择广告图片");
            return false;
        }

        //广告类别

        if (mAddPosterRequest.getCategoryId() <= 0) {
            NToast.shortToast(getContext(), "请选择广告类别");
            return false;
        }

        // Replaces the category name with its numeric id as text before sending; picking a
        // category again sets the name back.
        mAddPosterRequest.setCategory(String.valueOf(mAddPosterRequest.getCategoryId()));

        //广告出价
        if (mAddPosterRequest.getBid() == 0) {
            NToast.shortToast(getContext(), "请输入广告出价");
            return false;
        }
        // The bid range is inclusive, so 0.1 and 100 both pass. The click range below is inclusive
        // too, so 200 and 100000 pass.
        if (mAddPosterRequest.getBid() < 0.1 || mAddPosterRequest.getBid() > 100) {
            NToast.shortToast(getContext(), "广告出价最低为0.1元,最高100元");
            return false;
        }

        //点击次数
        if (mAddPosterRequest.getTotalClicks() < 200 || mAddPosterRequest.getTotalClicks() > 100000) {
            NToast.shortToast(getContext(), "点击次数最少200，最多100000");
            return false;
        }
        return true;
    }

    /**
     * Needs the clicks above 0 and the bid at least 0.1; otherwise it resets the totals and
     * disables submit. Example: 200 clicks at 0.5 gives 100.0, shown as "100.00元". The button
     * shows PointView's amount after points while points are checked, and the full total
     * otherwise.
     */
    private void updateUI() {

        if (mAddPosterRequest.getTotalClicks() > 0 && mAddPosterRequest.getBid() >= 0.1) {
            totalPrice = formatDouble(mAddPosterRequest.getTotalClicks() * mAddPosterRequest.getBid());
            tvTotalView.setText(totalPrice + "元");
            mPointView.updateUI(totalPrice);



            if (mPointView.isChecked()) {
                btnSubmitView.setText(String.format(Locale.getDefault(), "支付并提交审核(%s%s)",
                        MyUtils.getRMBSignal(), mPointView.getPayMoney()));

            } else {
                btnSubmitView.setText(String.format(Locale.getDefault(), "支付并提交审核(%s%s)",
                        MyUtils.getRMBSignal(), totalPrice));
            }


            btnSubmitView.setEnabled(true);
        } else {
            btnSubmitView.setText("支付并提交审核");
            btnSubmitView.setEnabled(false);
            mPointView.updateUI("0");
            tvTotalView.setText("0元");
            totalPrice = "0";
        }


        // Runs on every call, so the points in the request always follow the checkbox, and are "0"
        // when it is unchecked.
        mAddPosterRequest.setIntegral(mPointView.isChecked() ? mPointView.getPoint() : "0");

    }


    /**
     * "#.00" always prints two decimals but no leading zero, so 0.5 becomes ".50". Rounding is
     * HALF_EVEN, and the decimal separator is always '.'.
     */
    public static String formatDouble(double d) {
        // Example: 1000 clicks at 0.25 gives 250.0, which formats as "250.00".
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(d);
    }

    /**
     * Shows no loading dialog itself, but dismisses the LoadDialog on every outcome. A new poster
     * takes orderId from the "id" in the JSON result, while an edit reuses its own id; either way
     * startPay follows. A null result only dismisses the dialog.
     */
    protected void uploadData() {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                SealAction action = new SealAction(getContext());

                if (TextUtils.isEmpty(mAddPosterRequest.getId())) {
                    return action.createPoster(mAddPosterRequest);
                } else {
                    return action.updatePoster(mAddPosterRequest);
                }

            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if (result != null) {
                    HttpResponse response = (HttpResponse) result;
                    if (response.getCode() == 200) {

                        if (TextUtils.isEmpty(mAddPosterRequest.getId())) {
                            String result1 = (String) response.getResult();

                            //解析结果
                            JSONObject object = JSON.parseObject(result1);

                            orderId = object.getString("id");

                        } else {
                            orderId = mAddPosterRequest.getId();
                        }




                        startPay();

                    } else {
                        NToast.shortToast(getContext(), response.getMessage());
                    }


                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(getContext(), "请求失败");
                LoadDialog.dismiss(getContext());
            }
        });
    }


    /**
     * The server is asked for categories only while the cache is empty, so a failed load can be
     * retried with the next tap.
     */
    protected void getPosterType() {

        if (mPosterTypes != null && !mPosterTypes.isEmpty()) {
            selectPosterType();

        } else {
            initPosterType();
        }


    }

    /**
     * On code 200 the cache is replaced and the picker opens. Any other code shows the server
     * message. A failure only hides the loading dialog, so the cache stays empty.
     */
    private void initPosterType() {

        LoadDialog.show(getContext());

        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(getContext()).getPosterType();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if (result != null) {
                    PosterTypeResponse response = (PosterTypeResponse) result;
                    if (response.getCode() == 200) {
                        mPosterTypes.clear();
                        mPosterTypes.addAll(response.getResult());
                        selectPosterType();

                    } else {
                        NToast.shortToast(getContext(), response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getContext());
            }
        });
    }

    /**
     * The picker is built on the first call from the names in the cache and reused afterwards. Its
     * callback turns the chosen first-column index back into an entry of mPosterTypes.
     */
    private void selectPosterType() {
        if (mOptionsPickerView == null) {


            mOptionsPickerView = new OptionsPickerBuilder(getContext(), (options1, option2, options3, v) ->
                    onOptionsSelect(mPosterTypes.get(options1))).isDialog(false).build();

            List<String> names = new ArrayList<>();

            for (PosterTypeResponse.Result result : mPosterTypes) {
                names.add(result.getName());
            }
            mOptionsPickerView.setPicker(names);


        }
        mOptionsPickerView.show();
    }

    /**
     * Stores the name for display and the id for checkParams, which later replaces the name with
     * the id. Subclasses may override this.
     */
    protected void onOptionsSelect(PosterTypeResponse.Result result) {
        mAddPosterRequest.setCategory(result.getName());
        mAddPosterRequest.setCategoryId(result.getId());
        tvPosterType.setText(result.getName());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateUI();
    }

    /**
     * Limits the price text to two decimals, turns a lone "." into "0.", and cuts a leading zero
     * not followed by "." back to "0". afterTextChanged then stores the value as the bid.
     */
    private class PriceTextWatcher implements TextWatcher {
        /**
         * The most digits allowed after the decimal point.
         */
        private int digits = 2;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // Example: "1.234" has length 5 with the dot at 1, so 5 - 1 - 1 = 3 > 2, and it is
                // cut to subSequence(0, 4), which is "1.23". setText runs the watcher again, but
                // the shorter text passes, so it does not loop.
                if (s
                        .length() - 1 - s.toString().indexOf(".") > digits) {
                    s = s
                            .toString()
                            .subSequence(
                                    0,
                                    s.toString().indexOf(".") + digits + 1);
                    etPriceView.setText(s);
                    etPriceView.setSelection(s.length());
                }
            }
            // Example: typing "." alone gives "0.", with the cursor placed after the dot.
            if (s.toString().trim().equals(".")) {
                s = "0" + s;
                etPriceView.setText(s);
                etPriceView.setSelection(2);
            }

            // Example: "05" is cut back to "0", while "0.5" is kept because its second character
            // is ".".
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    etPriceView.setText(s.subSequence(0, 1));
                    etPriceView.setSelection(1);
                    return;
                }
            }
        }


        @Override
        public void afterTextChanged(Editable s) {
            // Empty or null text counts as a bid of 0, which updateUI treats as invalid and so
            // disables submit.
            String text;
            if (s != null) {
                text = s.toString().trim();
            } else {
                text = "0";
            }

            if (TextUtils.isEmpty(text)) {
                text = "0";
            }

            // Text such as ".5" is skipped, so the bid keeps its previous value until the text is
            // corrected. Otherwise the number is rounded to two decimals, so "2.5" becomes "2.50"
            // and is stored as 2.5.
            if (!text.startsWith(".")) {
                // Locale.US keeps '.' as decimal separator so Double.parseDouble can read it back
                mAddPosterRequest.setBid(Double.parseDouble(TextUtils.isEmpty(text) ? "0" : String.format(Locale.US, "%.2f", Double.parseDouble(text))));
                updateUI();
            }

        }
    }

    /**
     * Stores the click count and recomputes the totals after every edit.
     */
    private class CountTextWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text;
            if (s != null) {
                text = s.toString().trim();
            } else {
                text = "0";
            }

            // An empty field stores 0 clicks, which makes updateUI disable submit.
            mAddPosterRequest.setTotalClicks(TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text));

            updateUI();


        }
    }


    /**
     * Removes the watchers added in initView and unregisters both actions that onCreate
     * registered, so no receiver outlives the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (etPriceView != null) {
            etPriceView.removeTextChangedListener(priceTextWatcher);

        }

        if (etCountView != null) {
            etCountView.removeTextChangedListener(countTextWatcher);

        }

        BroadcastManager.getInstance(getContext()).destroy(PAY_ORDER);

        BroadcastManager.getInstance(getContext()).destroy("wx_pay_poster_order");
    }
}
