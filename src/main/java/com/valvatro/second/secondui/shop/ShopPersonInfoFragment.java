/*
 * Collects the owner's real name, ID number and the front and back ID photos into the shared
 * CreateShopRequest, then hands it to the step listener with step number 3. initView fills the
 * inputs from the request passed in the arguments. Tapping a card image opens the single image
 * selector, and onActivityResult stores the picked local path. Tapping next runs next(), which
 * validates the inputs. While either photo is still a local path, next() compresses and uploads it
 * through QiuNiuManager, and the success callback swaps in the returned URL and calls next()
 * again. The loading dialog shown on the click stays up across this chain until a check fails, an
 * upload errors or the request is handed off.
 */
package com.valvatro.second.secondui.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.bean.CreateShopRequest;
import com.valvatro.second.secondui.util.EditTextWatcher;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.preview.QiuNiuManager;
import com.valvatro.second.secondui.view.multi_image_selector.ImageSelector;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.utils.image.Compressor;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 身份信息上传
 */
public class ShopPersonInfoFragment extends ChenjieFragment implements View.OnClickListener {
    /**
     * Notified with the request and step number 3 once every check and upload in next() has
     * passed.
     */
    private OnStepCompleteListener listener;
    /**
     * Shared by initView, onActivityResult, next and the upload callbacks; each photo field holds
     * either a local file path or, after upload, a URL starting with "http".
     */
    private CreateShopRequest request;
    private AppCompatEditText mRealNameView;
    private AppCompatEditText mIdCardView;
    private AppCompatImageView mPersonCardA;
    private AppCompatImageView mPersonCardB;
    private AppCompatCheckBox mAcceptView;

    public void setOnStepCompleteListener(OnStepCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_info;
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        // The request from the previous step arrives under the "data" key; a fresh one is created
        // when the parcel is absent so this step still has somewhere to write.
        request = bundle.getParcelable("data");
        if (request == null) {
            request = new CreateShopRequest();
        }
        mAcceptView = find(view, R.id.cb_person_info_accept);
        View mGroupServiceView = find(view, R.id.tv_group_service);
        mGroupServiceView.setOnClickListener(this);

        mPersonCardA = find(view, R.id.iv_person_card_a);
        mPersonCardB = find(view, R.id.iv_person_card_b);
        mRealNameView = find(view, R.id.et_real_name);
        mIdCardView = find(view, R.id.et_id_card);
        // The watchers are attached before setText, so values prefilled from the request also pass
        // through them.
        idWatcher.setEditText(mIdCardView);
        mIdCardView.addTextChangedListener(idWatcher);
        mIdCardView.setText(request.getIdCard());

        nameWatcher.setEditText(mRealNameView);
        mRealNameView.addTextChangedListener(nameWatcher);
        mRealNameView.setText(request.getRealName());

        mPersonCardA.setOnClickListener(this);
        mPersonCardB.setOnClickListener(this);
        View mNextView = find(view, R.id.btn_next);
        mNextView.setOnClickListener(this);

        mAcceptView = (AppCompatCheckBox) find(view, R.id.cb_person_info_accept);

        // Photos already stored in the request, whether a local path or an uploaded URL, are shown
        // again when the user returns to this step.
        String idFrontPhoto = request.getIdFrontPhoto();
        if (!TextUtils.isEmpty(idFrontPhoto))
            ImageLoaderManager.getInstance().displayImage(idFrontPhoto, mPersonCardA, R.drawable.ic_id_card1);
        String idCounterPhoto = request.getIdCounterPhoto();
        if (!TextUtils.isEmpty(idCounterPhoto))
            ImageLoaderManager.getInstance().displayImage(idCounterPhoto, mPersonCardB, R.drawable.ic_id_card2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_group_service) {
            Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
            intent.putExtra("RANK_DES", "秒音群服务协议");
            intent.putExtra("weburl", "http://web.example/#/protocol/groupProtocol");
            startActivity(intent);
        } else if (v.getId() == R.id.iv_person_card_a) {
            takePhoto(TAKE_PHOTO_A);
        } else if (v.getId() == R.id.iv_person_card_b) {
            takePhoto(TAKE_PHOTO_B);
        } else if (v.getId() == R.id.btn_next) {
            // The dialog is shown here and dismissed inside next() or the upload callbacks, since
            // next() may continue asynchronously.
            LoadDialog.show(getContext());
            next();
        }
    }

    /**
     * Re-entrant chain: each pass re-saves name and ID, then uploads the first photo that lacks an
     * "http" prefix and returns. With two local photos it runs three times: upload front, upload
     * back, then the agreement check and hand-off.
     */
    private void next() {
        String realName = mRealNameView.getEditableText().toString();
        if (TextUtils.isEmpty(realName)) {
            NToast.shortToast(getContext(), "请输入真实姓名");
            LoadDialog.dismiss(getContext());
            return;
        } else {
            request.setRealName(realName);
        }
        String idCard = mIdCardView.getEditableText().toString();
        if (TextUtils.isEmpty(idCard)) {
            NToast.shortToast(getContext(), "请输入身份证号");
            LoadDialog.dismiss(getContext());
            return;
        } else {
            request.setIdCard(idCard);
        }
        // Both photos must be chosen before any upload starts, so a missing back photo stops the
        // chain before the front one is sent.
        if (TextUtils.isEmpty(request.getIdFrontPhoto()) ||
                TextUtils.isEmpty(request.getIdCounterPhoto())) {
            NToast.shortToast(getContext(), "上传身份证正反面照");
            LoadDialog.dismiss(getContext());
            return;
        }
        // The "http" prefix is the only marker of an uploaded photo; any other value is treated as
        // a file path and compressed.
        if (!request.getIdFrontPhoto().startsWith("http")) {
            uploadA();
            return;
        }
        if (!request.getIdCounterPhoto().startsWith("http")) {
            uploadB();
            return;
        }

        // The agreement is checked after the uploads, so if the box is unchecked the URLs stay in
        // the request and the next tap skips re-uploading.
        if (!mAcceptView.isChecked()) {
            NToast.shortToast(getContext(), "请阅读并同意秒音群服务协议");
            LoadDialog.dismiss(getContext());
            return;
        }

        // The request is logged as JSON before the hand-off; the dialog is dismissed here only
        // when a listener is set.
        if (listener != null) {
            LoadDialog.dismiss(getContext());
            Gson gson = new Gson();
            NLog.d("request", gson.toJson(request));
            listener.onComplete(request, 3);
        }
    }

    /**
     * Compresses the front photo, uploads it as a one-element list, and on success replaces the
     * local path with the first returned URL before resuming next(); on error the path is kept so
     * the next tap retries.
     */
    private void uploadA() {
        ArrayList<String> dataList = new ArrayList<>();
        Compressor compressor = new Compressor(getContext());
        File file = compressor.compressToFile(new File(request.getIdFrontPhoto()));
        dataList.add(file.getAbsolutePath());
        new QiuNiuManager(0, dataList, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                request.setIdFrontPhoto(urls.get(0));
                next();
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), "图片上传失败");
            }
        }).upload();
    }

    /**
     * Same flow as uploadA for the back photo; its success re-enters next(), which then reaches
     * the agreement check.
     */
    private void uploadB() {
        ArrayList<String> dataList = new ArrayList<>();
        Compressor compressor = new Compressor(getContext());
        File file = compressor.compressToFile(new File(request.getIdCounterPhoto()));
        dataList.add(file.getAbsolutePath());
        new QiuNiuManager(0, dataList, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> urls) {
                request.setIdCounterPhoto(urls.get(0));
                next();
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), "图片上传失败");
            }
        }).upload();
    }

    /**
     * Request codes passed to the image selector and matched in onActivityResult to decide which
     * side the picked image belongs to.
     */
    private static final int TAKE_PHOTO_A = 0;
    private static final int TAKE_PHOTO_B = 1;

    private void takePhoto(int code) {
        ImageSelector.single(this, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result intent leaves the request and the images unchanged.
        if (Activity.RESULT_OK != resultCode || data == null) return;
        ArrayList<String> dataList = data.getStringArrayListExtra("select_result");
        // The selector is opened in single mode, so only the first returned path is used.
        String path = dataList.get(0);
        switch (requestCode) {
            case TAKE_PHOTO_A:
                request.setIdFrontPhoto(path);
                ImageLoaderManager.getInstance().displayImage(path, mPersonCardA, R.drawable.ic_id_card1);
                break;
            case TAKE_PHOTO_B:
                request.setIdCounterPhoto(path);
                ImageLoaderManager.getInstance().displayImage(path, mPersonCardB, R.drawable.ic_id_card2);
                break;
        }
    }

    /**
     * Built with 18 and 20, attached in initView and detached in onDestroy.
     */
    private EditTextWatcher idWatcher = new EditTextWatcher(18);
    private EditTextWatcher nameWatcher = new EditTextWatcher(20);

    @Override
    public void onDestroy() {
        if (mIdCardView != null)
            mIdCardView.removeTextChangedListener(idWatcher);
        if (mRealNameView != null)
            mRealNameView.removeTextChangedListener(nameWatcher);
        super.onDestroy();
    }
}
