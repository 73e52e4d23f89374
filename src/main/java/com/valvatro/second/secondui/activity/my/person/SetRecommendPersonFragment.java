/*
 * Shows the user's recommender and lets them set one by phone number. When the activity is
 * created, the fragment binds its views, attaches listeners and then asks the server for
 * recommender info through AsyncTaskManager. A successful reply with a result hides the "no
 * recommender" views, shows the recommender's portrait and name, and stores their phone in
 * recPhone. Submitting a phone through btn_sure calls doSetRecommend, and a 200 reply there calls
 * getRecommendInfo again to redraw the screen. Tapping the portrait looks up recPhone to open
 * UserDetailActivity, and both share buttons open RecommendQrActivity.
 */
package com.valvatro.second.secondui.activity.my.person;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.bean.response.GetRecommendInfoResponse;
import com.valvatro.second.secondui.bean.response.SetRecommendResponse;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.util.DebugLog;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.QRcodeImageUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.DrawableTextView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetUserInfoByPhoneResponse;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.UserDetailActivity;
import com.valvatro.second.wxapi.Constant1;
import com.valvatro.second.wxapi.WxSharePicUtils;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.listener.SimpleImageLoadingListener;

/**
 * 推荐人设置
 */
public class SetRecommendPersonFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These views are looked up in initView and are later written by the network callbacks, so
     * initView must run before any request is sent.
     */
    private LinearLayout not_recommend_layout;
    private EditText et_code;
    private Button btn_sure;
    private DrawableTextView tips;
    private ImageView iv_not;
    private FrameLayout has_recomm_person;
    private ImageView iv_recommend_head;
    private TextView tv_name;
    private Button btn_share_qr;
    private Button btn_share_qr_two;

    /**
     * These are filled by initUserInfo from the "config" preferences and read only by
     * shareWXQrBitmap; a missing key yields an empty string.
     */
    private SharedPreferences sp;
    private String mNickname;
    private String mCachePortrait;
    private String mRecommendPhone;

    /**
     * Phone of the current recommender, set only when getRecommendInfo returns a non-null result;
     * while it is null or empty, tapping the portrait does nothing.
     */
    private String recPhone;

    /**
     * Takes no arguments bundle; all data is loaded from the server after the view exists.
     */
    public static SetRecommendPersonFragment newInstance() {

        return new SetRecommendPersonFragment();
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_my_recomm_person, container, false);
    }


    /**
     * getView() is non-null here, so initView can look up views; the fetch comes last because its
     * callback writes to those views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initEvent();
        getRecommendInfo();

    }

    private void initView() {
        et_code = getView().findViewById(R.id.et_code);
        tips = getView().findViewById(R.id.tips);
        not_recommend_layout = getView().findViewById(R.id.not_recommend_layout);
        iv_not = getView().findViewById(R.id.iv_not);
        has_recomm_person = getView().findViewById(R.id.has_recomm_person);
        iv_recommend_head = getView().findViewById(R.id.iv_recommend_head);
        tv_name = getView().findViewById(R.id.tv_name);
        btn_sure = getView().findViewById(R.id.btn_sure);
        btn_share_qr_two = getView().findViewById(R.id.btn_share_qr_two);
        btn_share_qr = getView().findViewById(R.id.btn_share_qr);
        iv_recommend_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A debounce: a second tap shortly after the first is ignored, so at most one
                // lookup starts per burst of taps.
                if (MyUtils.getInstance().isFastClick()){
                    return;
                }
                // Blocks the lookup until a recommender has been loaded.
                if (TextUtils.isEmpty(recPhone)){
                    return;
                }
              getUserIdByPhone();
            }
        });

    }

    private void initEvent() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit hides the tips view; nothing in this class makes it visible again.
                tips.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // All three buttons go through this fragment's onClick switch.
        btn_sure.setOnClickListener(this);
        btn_share_qr.setOnClickListener(this);
        btn_share_qr_two.setOnClickListener(this);

    }

    private void initUserInfo() {
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        mNickname = sp.getString("loginnickname", "");
        mCachePortrait = sp.getString("loginPortrait", "");
        mRecommendPhone = sp.getString("loginphone", "");
    }

    //分享二维码
    private void shareWXQrBitmap() {
        initUserInfo();
        // The QR code is built around the portrait bitmap, so without a cached portrait a toast is
        // shown and no share happens.
        if (TextUtils.isEmpty(mCachePortrait)) {
            ToastHelper.showToast(getResources().getString(R.string.wx_share_error), getContext());
            return;
        }
        // The portrait loads asynchronously; the QR work runs only in the completion callback.
        ImageLoader.getInstance().loadImage(mCachePortrait, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // If the image fails to decode, the callback ends quietly with no toast.
                if (loadedImage != null) {
                    // Both values are Uri.encode'd so that characters such as '&' or spaces cannot
                    // break the query; for example, the nickname "A&B" becomes "A%26B".
                    String content = "http://shop.example/#/shareRegister?recommendPhone=" + Uri.encode(mRecommendPhone)
                            + "&nickname=" + Uri.encode(mNickname);
                    QRcodeImageUtils qrcodeImageUtils = new QRcodeImageUtils(getContext());
                    qrcodeImageUtils.createQRcodeImage(content, loadedImage, new QRcodeImageUtils.QRcodeBitmapListener() {
                        @Override
                        public void getQRcodeBitmap(Bitmap bitmap) {
                            // Logs the bitmap's byte size as rowBytes × height; a 400×400
                            // ARGB_8888 bitmap has 1600 row bytes, giving 640000.
                            DebugLog.e("QR_bitmap.size:" + bitmap.getRowBytes() * bitmap.getHeight() + "----------------");
                            WxSharePicUtils wxSharePicUtils = new WxSharePicUtils(getContext());
                            // Hands the finished QR bitmap to the share helper along with the app
                            // id constant.
                            wxSharePicUtils.WXsharePic(Constant1.WEIXIN_APP_ID, bitmap);
                        }
                    });
                }
            }
        });
    }


    //设置推荐人
    private void doSetRecommend(final String phone) {
        // The dialog is dismissed in both onSuccess and onFailure, so every outcome closes it.
        LoadDialog.show(getContext());
        AsyncTaskManager.getInstance(getActivity()).request(4, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                SealAction action = new SealAction(getActivity());
                // Runs off the main thread; its SetRecommendResponse return value reaches
                // onSuccess as an Object and is cast there.
                return action.setRecommend(phone);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if (result != null) {
                    SetRecommendResponse response = (SetRecommendResponse) result;
                    if (response != null) {
                        int code = response.getCode();
                        // On success the info is fetched again, so the screen switches to the
                        // recommender layout without being reopened.
                        if (code == 200) {
                            ToastHelper.showToast(getContext().getResources().getString(R.string.my_set_recommend_success), getContext());
                            getRecommendInfo();
                        } else if (code == 1011) {
                            ToastHelper.showToast(getContext().getResources().getString(R.string.my_recommend_phone_error), getContext());
                        } else if (code == 1012) {
                            ToastHelper.showToast(getContext().getResources().getString(R.string.my_recommend_not_register), getContext());
                        } else if (code == 1013) {
                            ToastHelper.showToast(getContext().getResources().getString(R.string.my_recommend_not_oneself), getContext());
                        } else if (code == 1014) {
                            ToastHelper.showToast(getContext().getResources().getString(R.string.my_recommend_not_mutual), getContext());
                        } else {
                            ToastHelper.showToast(getContext().getResources().getString(R.string.my_set_recommend_error), getContext());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getContext());
                // A network or HTTP failure shows the same generic error as an unknown reply code.
                ToastHelper.showToast(getContext().getResources().getString(R.string.my_set_recommend_error), getContext());
            }
        });
    }


    //获取推荐人信息
    private void getRecommendInfo() {
        // Called both on first load and after a successful set, each time behind the loading
        // dialog.
        LoadDialog.show(getContext());
        AsyncTaskManager.getInstance(getActivity()).request(5, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                SealAction action = new SealAction(getActivity());
                return action.getRecommendInfo();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if (result != null) {
                    GetRecommendInfoResponse response = (GetRecommendInfoResponse) result;
                    if (response != null) {
                        // A non-200 code or a null result leaves the layout as inflated, with the
                        // input form shown.
                        if (response.getCode() == 200) {
                            if (response.getResult() != null) {

                                // Hides the "no recommender" views and shows the recommender block
                                // together with its share button.
                                not_recommend_layout.setVisibility(View.GONE);
                                iv_not.setVisibility(View.GONE);
                                has_recomm_person.setVisibility(View.VISIBLE);
                                iv_recommend_head.setVisibility(View.VISIBLE);
                                btn_share_qr.setVisibility(View.VISIBLE);
                                // Stored for the portrait tap, which turns this phone into a user
                                // id.
                                recPhone =response.getResult().getPhone();
                                // The default drawable is decoded here and used as the error
                                // placeholder, so a portrait that fails to load still shows an
                                // image, circle-cropped like the real one.
                                Bitmap bitmapDefault = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.iv_miao_yin_no_data);
                                BitmapDrawable bd = new BitmapDrawable(bitmapDefault);
                                ImageLoaderManager.getInstance().displayImage(response.getResult().getPortrait_uri(), iv_recommend_head,
                                         RequestOptions.bitmapTransform(new CircleCrop()).error(bd));
                                tv_name.setText(response.getResult().getNickname());

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // A failure only closes the dialog, leaving the input form in place.
                LoadDialog.dismiss(getContext());
            }
        });
    }


    private void getUserIdByPhone() {
        AsyncTaskManager.getInstance(getActivity()).request(1113, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // Reads recPhone at the moment the background task runs, together with the fixed
                // "86" argument.
                return new SealAction(getActivity()).getUserInfoFromPhone("86", recPhone);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetUserInfoByPhoneResponse response = (GetUserInfoByPhoneResponse) result;
                    // The detail screen opens only for a 200 reply whose result carries a
                    // non-empty id.
                    if (response.getCode() == 200 && !TextUtils.isEmpty(response.getResult().getId())) {
                        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                        // Passes a Friend built from the returned id, nickname and parsed portrait
                        // URI under the "friend" extra.
                        intent.putExtra("friend", new Friend(response.getResult().getId(), response.getResult().getNickname(), Uri.parse(response.getResult().getPortraitUri())));
                        getActivity().startActivity(intent);

                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                doSureBtn();
                break;
            // Both share buttons lead to the same QR screen.
            case R.id.btn_share_qr:
            case R.id.btn_share_qr_two:
                openRecommendQr();
                break;
        }
    }

    //打开二维码

    private void openRecommendQr() {
        // The same fast-click debounce as the portrait tap, so a double tap does not start the
        // activity twice.
        if (MyUtils.getInstance().isFastClick()){
            return;
        }
        Intent  intent = new Intent(getActivity(), RecommendQrActivity.class);
        startActivity(intent);
    }

    //点击确定
    private void doSureBtn() {
        // Trimming makes input of only spaces count as empty; the phone's format is not checked
        // here, and the server's reply codes report bad numbers.
        String phone = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            // Toast text: "Phone number cannot be empty".
            ToastHelper.showToast("手机号不能为空", getContext());
            return;
        }
        doSetRecommend(phone);
    }
}
