/*
 * Form for a link ad. It builds on the shared create-poster form, marks the request as type 2 and
 * adds a required URL field. On submit it uploads a local theme image through QiuNiuManager before
 * sending the request, and the upload callback re-enters submit with the returned key stored as
 * the theme image.
 */
package com.valvatro.second.secondui.frag.ad.union;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.util.preview.QiuNiuManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

public class CreateLinkPosterFragment extends BaseCreatePosterFragment implements View.OnClickListener {

    private AppCompatEditText etLinkView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 2 marks a link ad; the picture form sets type 1.
        mAddPosterRequest.setType(2);
    }

    @NonNull
    @Override
    protected View getChildView() {
        View linkView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_create_link_poster, null);
        etLinkView = (AppCompatEditText) find(linkView, R.id.et_poster_link);
        // Prefills from the request, so a URL already held there reappears when the view is
        // rebuilt.
        etLinkView.setText(mAddPosterRequest.getUrl());
        return linkView;
    }

    @Override
    public boolean checkParams() {
        boolean checkParams = super.checkParams();
        // The URL is checked only when the base checks pass, and it is copied into the request
        // only when it is non-empty.
        if (checkParams) {
            String link = getEditText(etLinkView);
            if (TextUtils.isEmpty(link)) {
                NToast.shortToast(getContext(), "请输入推广网址");
                return false;
            }
            mAddPosterRequest.setUrl(link);
        }
        return checkParams;
    }

    @Override
    protected void submit() {
        LoadDialog.show(getContext());
        // A theme image not starting with "http" is treated as a local path that must be uploaded
        // first; otherwise the request is sent at once.
        if (!mAddPosterRequest.getThemeImg().startsWith("http")) {
            uploadImage();
        } else {
            uploadData();
        }
    }

    private void uploadImage() {
        List<String> data = new ArrayList<>();
        data.add(mAddPosterRequest.getThemeImg());
        new QiuNiuManager(data, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> keys) {
                // Only one image was uploaded, so the first key is the theme image.
                mAddPosterRequest.setThemeImg(keys.get(0));
                submit();
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), e.toString());
            }
        }).upload();
    }
}
