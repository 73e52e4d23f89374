/*
 * Form for a picture ad with a text hint, an optional link and a grid of up to nine images. The
 * data list backs the PublishFileAdapter and ends with an add item while there is room. onAdd,
 * onActivityResult and onDelete together maintain that tail item and the nine-image limit. submit
 * uploads a local theme image first, then the grid images, and then sends the request, each step
 * calling the next from its upload callback.
 */
package com.valvatro.second.secondui.frag.ad.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.PublishFileAdapter;
import com.valvatro.second.secondui.bean.SelectableFileBean;
import com.valvatro.second.secondui.util.preview.QiuNiuManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.utils.image.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreatePicturePosterFragment extends BaseCreatePosterFragment implements PublishFileAdapter.OnFileClickListener {
    private ArrayList<SelectableFileBean> data;
    private PublishFileAdapter adapter;
    private AppCompatEditText etPosterHintView;
    private AppCompatEditText etLinkView;

    /**
     * The adapter is built over this same list, so later changes to data followed by a notify call
     * update the grid.
     */
    public CreatePicturePosterFragment() {
        data = new ArrayList<>();
        adapter = new PublishFileAdapter(data, this, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> adImages = mAddPosterRequest.getAdImg();
        if (adImages != null && !adImages.isEmpty()) {
            for (String adImage : adImages) {
                data.add(SelectableFileBean.image(adImage));
            }
        }
        // Nine is the image limit, so an add item is appended only when fewer images were restored
        // from the request.
        if (data.size() < 9) {
            data.add(SelectableFileBean.add());
        }
        mAddPosterRequest.setType(1);
    }

    @NonNull
    @Override
    protected View getChildView() {
        View pictureView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_create_picture_poster, null);
        etPosterHintView = (AppCompatEditText) find(pictureView, R.id.et_poster_hint);
        etPosterHintView.setText(mAddPosterRequest.getFont());
        RecyclerView imagesView = (RecyclerView) find(pictureView, R.id.rv_poster_images);
        imagesView.setAdapter(adapter);
        etLinkView = (AppCompatEditText) find(pictureView, R.id.et_poster_link);
        etLinkView.setText(mAddPosterRequest.getUrl());
        return pictureView;
    }

    @Override
    public boolean checkParams() {
        boolean checkParams = super.checkParams();
        if (checkParams) {
            String link = getEditText(etLinkView);
            // Unlike the link form, an empty link is accepted here and stored as it is.
            mAddPosterRequest.setUrl(link);
        }
        return checkParams;
    }

    @Override
    protected void submit() {
        // The hint is read again on each pass, including the pass made after the banner upload.
        String hint = getEditText(etPosterHintView);
        mAddPosterRequest.setFont(hint);
        LoadDialog.show(getContext());
        if (!mAddPosterRequest.getThemeImg().startsWith("http")) {
            uploadBanner();
        } else {
            // A size of 1 leaves a single item and skips the image upload, sending the request
            // directly.
            if (data.size() > 1) {
                uploadImages();
            } else {
                uploadData();
            }
        }
    }

    private void uploadBanner() {
        // This local list shadows the field and holds only the theme image.
        ArrayList<String> data = new ArrayList<>();
        data.add(mAddPosterRequest.getThemeImg());
        new QiuNiuManager(data, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> keys) {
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

    private void uploadImages() {
        ArrayList<String> data = new ArrayList<>();
        for (SelectableFileBean image : this.data) {
            // Items with no thumb path are skipped; remote images are kept as URLs, and local ones
            // are compressed before upload.
            if (!TextUtils.isEmpty(image.getThumbPath())) {
                if (image.getThumbPath().startsWith("http")) {
                    data.add(image.getThumbPath());
                } else {
                    data.add(getCompressorImage(getContext(), image.getThumbPath()).getAbsolutePath());
                }
            }
        }
        uploadImages(data);
    }

    private void uploadImages(List<String> images) {
        new QiuNiuManager(images, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> keys) {
                // The returned keys replace the whole image list in the request before it is sent.
                mAddPosterRequest.setAdImg(keys);
                uploadData();
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), e.toString());
            }
        }).upload();
    }

    private File getCompressorImage(Context context, String filePath) {
        File sourceFile = new File(filePath);
        File thumb = new Compressor(context).compressToFile(sourceFile);
        // Falls back to the original file when compression returns null, so every local image
        // still has a path to upload.
        if (thumb == null) {
            thumb = sourceFile;
        }
        return thumb;
    }

    @Override
    public void onDelete(int position) {
        if (position >= 0) {
            data.remove(position);
            adapter.notifyItemRemoved(position);
            // After a removal, an add item is appended again if checkData finds no item of file
            // type -1; for example, deleting from nine images leaves eight items and gets an add
            // item back.
            if (data.size() != 9 && !checkData()) {
                data.add(SelectableFileBean.add());
                adapter.notifyItemInserted(data.size() - 1);
            }
        }
    }

    private boolean checkData() {
        for (SelectableFileBean bean : data) {
            if (bean.getFileType() == -1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAdd(int position) {
        boolean isMulti = true;
        // Data includes the add item, so 10 minus its size leaves room for nine images in total;
        // with two images plus the add item, seven more may be picked.
        int imageCount = 10 - data.size();
        int cameraRequestCode = 3;
        int albumRequestCode = 4;
        onPickImageDialog(isMulti, imageCount, cameraRequestCode, albumRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) return;
        ArrayList<SelectableFileBean> images = new ArrayList<>();
        switch (requestCode) {
            // Codes 3 and 4 match onAdd. The camera result returns one path in "key_path"; the
            // selection result returns a list in "key_result_data".
            case 3:
                images.add(SelectableFileBean.image(data.getStringExtra("key_path")));
                break;
            case 4:
                ArrayList<String> selectedFiles = data.getStringArrayListExtra("key_result_data");
                for (String path : selectedFiles) {
                    images.add(SelectableFileBean.image(path));
                }
                break;
        }
        if (!images.isEmpty()) {
            // New images are inserted before the last item, which keeps the add item at the end;
            // if this makes ten items, the one at index 9, the last, is dropped so that nine
            // remain.
            this.data.addAll(this.data.size() - 1, images);
            if (this.data.size() == 10) {
                this.data.remove(9);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
