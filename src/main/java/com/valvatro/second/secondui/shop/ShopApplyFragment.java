/*
 * Collects a shop-opening application on one form: company name, business licence photo, legal
 * person, area, both sides of an ID card, contact name and phone, plus an agreement checkbox.
 * initView fills the form from a CreateShopRequest passed in the arguments, and that same request
 * object is the shared state every handler reads and writes. Tapping next runs next(), which
 * checks fields in a fixed order and uploads any picked photo that is still a local path,
 * re-entering itself after each upload. When all checks pass, the request goes either to an
 * attached step listener or straight to the server through submit().
 */
package com.valvatro.second.secondui.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.CreateShopRequest;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.util.EditTextWatcher;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.preview.QiuNiuManager;
import com.valvatro.second.secondui.view.multi_image_selector.ImageSelector;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.utils.image.Compressor;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShopApplyFragment extends ChenjieFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Request codes given to the image selector; onActivityResult switches on the same values to
     * decide which request field and preview a picked path fills.
     */
    private static final int SELECT_COMPANY_PHOTO = 0;
    private static final int SELECT_CARD_A = 1;
    private static final int SELECT_CARD_B = 2;

    private AppCompatEditText mCompanyNameView;
    private AppCompatEditText mFaNameView;
    private AppCompatEditText mContactNameView;
    private AppCompatEditText mContactPhoneView;
    private AppCompatImageView mCompanyPhotoView;
    private AppCompatImageView mIdCardAView;
    private AppCompatImageView mIdCardBView;
    private AppCompatCheckBox mAcceptView;
    /**
     * Holds the form state across the whole flow; the three image fields hold either a local file
     * path from the picker or a remote address beginning with http after upload.
     */
    private CreateShopRequest request;
    /**
     * When set, next() hands the finished request to this listener instead of submitting it.
     */
    private OnStepCompleteListener listener;
    /**
     * One watcher per text field, each built with its own number; initView binds each to its view
     * and onDestroy detaches them.
     */
    private EditTextWatcher companyWatcher = new EditTextWatcher(25);
    private EditTextWatcher faWatcher = new EditTextWatcher(20);
    private EditTextWatcher nameWatcher = new EditTextWatcher(20);
    private EditTextWatcher phoneWatcher = new EditTextWatcher(11);


    public void setOnStepCompleteListener(OnStepCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {

        // Without an arguments bundle the method returns before any view is looked up or listener
        // attached, so request stays null and nothing on screen responds.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        request = bundle.getParcelable("data");
        if (request == null) {
            request = new CreateShopRequest();
        }
        mCompanyNameView = find(view, R.id.et_company_name);
        // The watcher is attached before the saved text is set, so the prefilled value passes
        // through it; the legal person field below is filled first and attached after.
        companyWatcher.setEditText(mCompanyNameView);
        mCompanyNameView.addTextChangedListener(companyWatcher);
        mCompanyNameView.setText(request.getCompanyName());

        mFaNameView = find(view, R.id.et_fa_name);
        mFaNameView.setText(request.getLegalPerson());
        faWatcher.setEditText(mFaNameView);
        mFaNameView.addTextChangedListener(faWatcher);

        mContactNameView = find(view, R.id.et_contact_name);
        nameWatcher.setEditText(mContactNameView);
        mContactNameView.addTextChangedListener(nameWatcher);
        mContactNameView.setText(request.getUserName());

        mContactPhoneView = find(view, R.id.et_contact_phone);
        phoneWatcher.setEditText(mContactPhoneView);
        mContactPhoneView.addTextChangedListener(phoneWatcher);

        mCompanyPhotoView = find(view, R.id.iv_company_photo);
        mContactPhoneView.setText(request.getPhone());
        mIdCardAView = find(view, R.id.iv_person_card_a);
        mIdCardBView = find(view, R.id.iv_person_card_b);
        mAcceptView = find(view, R.id.cb_person_info_accept);
        AppCompatSpinner spinner = find(view, R.id.as_fa_area);

        Context context = getContext();
        if (context != null) {
            String[] data = context.getResources().getStringArray(R.array.area);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1, data);
            spinner.setOnItemSelectedListener(this);
            spinner.setAdapter(adapter);
            // The request stores the area as a 1-based number string while spinner positions start
            // at 0; type "3" selects position 2, and an empty type selects position 0. Setting the
            // selection also fires onItemSelected, which writes the type back.
            spinner.setSelection(TextUtils.isEmpty(request.getType()) ? 0 : Integer.parseInt(request.getType()) - 1, true);
        }

        // Each saved image, local path or remote address, is shown in its preview; empty values
        // leave the view's default picture.
        String card_id_front = request.getCardIdFront();
        if (!TextUtils.isEmpty(card_id_front)) {
            ImageLoaderManager.getInstance().displayImage(card_id_front, mIdCardAView, R.drawable.ic_id_card1);
        }

        String card_id_reverse = request.getCardIdReverse();
        if (!TextUtils.isEmpty(card_id_reverse)) {
            ImageLoaderManager.getInstance().displayImage(card_id_reverse, mIdCardBView, R.drawable.ic_id_card2);
        }

        String businessLicense = request.getBusinessLicense();
        if (!TextUtils.isEmpty(businessLicense)) {
            ImageLoaderManager.getInstance().displayImage(businessLicense, mCompanyPhotoView, R.drawable.ic_company_photo);
        }
        find(view, R.id.tv_group_service).setOnClickListener(this);
        find(view, R.id.btn_next).setOnClickListener(this);
        mCompanyPhotoView.setOnClickListener(this);
        mIdCardAView.setOnClickListener(this);
        mIdCardBView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_group_service) {
            Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
            intent.putExtra("RANK_DES", "开店须知");
            intent.putExtra("weburl", "http://shop.example/#/protocol/openShopProtocol");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_next) {
            // The loading dialog is shown once here because next() may run up to three uploads in
            // turn; every exit path of next() and of the upload callbacks dismisses it.
            LoadDialog.show(getContext());
            next();
        } else if (v.getId() == R.id.iv_person_card_a) {
            takePhoto(SELECT_CARD_A);
        } else if (v.getId() == R.id.iv_person_card_b) {
            takePhoto(SELECT_CARD_B);
        } else if (v.getId() == R.id.iv_company_photo) {
            takePhoto(SELECT_COMPANY_PHOTO);
        }
    }

    /**
     * Compresses the locally picked front ID image and uploads it as a single-item list. On
     * success the first returned address replaces the local path, so the http check in next()
     * passes on re-entry; on error the dialog is dismissed and a toast shown, ending the chain.
     */
    private void uploadA() {
        List<String> strings = new ArrayList<>();
        Compressor compressor = new Compressor(getContext());
        File compress = compressor.compressToFile(new File(request.getCardIdFront()));
        strings.add(compress.getAbsolutePath());
        new QiuNiuManager(1, strings, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> result) {
                request.setCardIdFront(result.get(0));
                next();
            }

            @Override
            public void onError(Throwable throwable) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), "图片上传失败");
            }
        }).upload();
    }

    /**
     * Same steps as uploadA for the reverse ID image, writing the returned address into the
     * reverse field before calling next() again.
     */
    private void uploadB() {
        List<String> strings = new ArrayList<>();
        Compressor compressor = new Compressor(getContext());
        File compress = compressor.compressToFile(new File(request.getCardIdReverse()));
        strings.add(compress.getAbsolutePath());
        new QiuNiuManager(1, strings, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> result) {
                request.setCardIdReverse(result.get(0));
                next();
            }

            @Override
            public void onError(Throwable throwable) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), "图片上传失败");
            }
        }).upload();
    }

    /**
     * Same steps as uploadA for the business licence image, writing the returned address into the
     * licence field before calling next() again.
     */
    private void uploadCompanyPhoto() {
        List<String> strings = new ArrayList<>();
        Compressor compressor = new Compressor(getContext());
        File compress = compressor.compressToFile(new File(request.getBusinessLicense()));
        strings.add(compress.getAbsolutePath());
        new QiuNiuManager(1, strings, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> result) {
                request.setBusinessLicense(result.get(0));
                next();
            }

            @Override
            public void onError(Throwable throwable) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), "图片上传失败");
            }
        }).upload();
    }

    /**
     * The parameter shadows the request field; it is the request code that comes back to
     * onActivityResult for routing the picked path.
     */
    private void takePhoto(int request) {
        ImageSelector.single(this, request);
    }

    // Local image paths are uploaded first; each upload callback calls next() again.
    private void next() {
        String companyName = mCompanyNameView.getEditableText().toString();
        if (TextUtils.isEmpty(companyName)) {
            LoadDialog.dismiss(getContext());
            NToast.shortToast(getContext(), "请输入公司名称");
            return;
        }
        // Field values are copied into request only after each passes, so a failed check leaves
        // later fields holding their earlier values.
        request.setCompanyName(companyName);

        if (TextUtils.isEmpty(request.getBusinessLicense())) {
            LoadDialog.dismiss(getContext());
            NToast.shortToast(getContext(), "请上传营业执照");
            return;
        }
        // Anything not starting with http is treated as a local path and uploaded before
        // validation goes on.
        if (!request.getBusinessLicense().startsWith("http")) {
            uploadCompanyPhoto();
            return;
        }

        String faName = mFaNameView.getEditableText().toString();
        if (TextUtils.isEmpty(faName)) {
            LoadDialog.dismiss(getContext());
            NToast.shortToast(getContext(), "请输入法人姓名");
            return;
        }
        request.setLegalPerson(faName);
        // Falls back to area type "1", which matches spinner position 0.
        if (TextUtils.isEmpty(request.getType())) {
            request.setType("1");
        }
        // Both ID sides must be present before either is uploaded, so a missing reverse side is
        // reported before the front one is sent.
        if (TextUtils.isEmpty(request.getCardIdFront()) || TextUtils.isEmpty(request.getCardIdReverse())) {
            LoadDialog.dismiss(getContext());
            NToast.shortToast(getContext(), "上传身份证正反面照");
            return;
        }
        if (!request.getCardIdFront().startsWith("http")) {
            uploadA();
            return;
        }
        if (!request.getCardIdReverse().startsWith("http")) {
            uploadB();
            return;
        }
        String contactName = mContactNameView.getEditableText().toString();
        if (TextUtils.isEmpty(contactName)) {
            LoadDialog.dismiss(getContext());
            NToast.shortToast(getContext(), "请输入联系人姓名");
            return;
        }
        request.setUserName(contactName);
        String contactPhone = mContactPhoneView.getEditableText().toString();
        if (TextUtils.isEmpty(contactPhone)) {
            LoadDialog.dismiss(getContext());
            NToast.shortToast(getContext(), "请输入手机号");
            return;
        }
        request.setPhone(contactPhone);
        if (!mAcceptView.isChecked()) {
            LoadDialog.dismiss(getContext());
            NToast.shortToast(getContext(), "请阅读并同意开店协议");
            return;
        }
        // The step value 4 is passed as it stands; with no listener the request is flagged with
        // isShop "1" and sent directly.
        if (listener != null) {
            LoadDialog.dismiss(getContext());
            NLog.d("request", new Gson().toJson(request));
            listener.onComplete(request, 4);
        } else {
            request.setIsShop("1");
            submit();
        }
    }


    private void submit() {
        // Nickname and number come from the private "config" preferences and default to empty
        // strings when absent.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);

        String loginnickname = sharedPreferences.getString("loginnickname", "");
        String miaoyinhao = sharedPreferences.getString("miaoyinhao", "");
        request.setMiaoyinNum(miaoyinhao);
        request.setNickname(loginnickname);

        LoadDialog.show(getContext());
        // doInBackground runs applyShopGroup off the main thread under request code 1; the result
        // comes back to onSuccess or onFailure.
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                SealAction action = new SealAction(getContext());
                return action.applyShopGroup(request);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if (result != null) {
                    BaseResponse baseResponse = (BaseResponse) result;
                    // Only response code 200 counts as accepted: the verifying screen is pushed
                    // and this screen finished. Any other code goes to onFailure as the state, and
                    // a null result goes with state 0.
                    if (baseResponse.getCode() == 200) {
                        ToolbarContentActivity.push(ShopApplyFragment.this, "我要开店", ShopVerifyingFragment.class.getName(), null);
                        ShopApplyFragment.this.finish();
                    } else {
                        onFailure(requestCode, baseResponse.getCode(), result);
                    }
                } else {
                    onFailure(requestCode, 0, null);
                }

            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // The toast text is chosen from the state by OpenShopFragment.getErrorMessage.
                NToast.shortToast(getContext(), OpenShopFragment.getErrorMessage(state));
                LoadDialog.dismiss(getContext());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or a missing intent leave the request unchanged. Only the first returned
        // path is used. A new pick replaces any uploaded address with a local path, so next()
        // uploads that image again.
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            String s = pathList.get(0);
            switch (requestCode) {
                case SELECT_COMPANY_PHOTO:
                    request.setBusinessLicense(s);
                    ImageLoaderManager.getInstance().displayImage(s, mCompanyPhotoView, R.drawable.ic_company_photo);
                    break;

                case SELECT_CARD_A:
                    request.setCardIdFront(s);
                    ImageLoaderManager.getInstance().displayImage(s, mIdCardAView, R.drawable.ic_id_card1);
                    break;

                case SELECT_CARD_B:
                    request.setCardIdReverse(s);
                    ImageLoaderManager.getInstance().displayImage(s, mIdCardBView, R.drawable.ic_id_card2);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Converts the 0-based position to the stored 1-based string, for example position 2
        // becomes "3".
        request.setType(i + 1 + "");
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public void onDestroy() {
        // Each view is null-checked because initView may have returned early without finding it.
        if (mContactNameView != null) mContactNameView.removeTextChangedListener(nameWatcher);
        if (mCompanyNameView != null) mCompanyNameView.removeTextChangedListener(companyWatcher);
        if (mFaNameView != null) mFaNameView.removeTextChangedListener(faWatcher);
        if (mContactPhoneView != null) mContactPhoneView.removeTextChangedListener(phoneWatcher);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base fragment, whose views initView looks up.
        return R.layout.fragment_shop_apply;
    }

}
