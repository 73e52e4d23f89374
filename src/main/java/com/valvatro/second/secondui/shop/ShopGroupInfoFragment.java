/*
 * Collects the details for a new shop group (name, avatar, join mode and tags) into a
 * CreateShopRequest taken from the "data" argument, and passes it on through
 * OnStepCompleteListener. Each edit of the name field starts a server-side name check. Only an
 * accepted check, or a failed request, writes the name into the request. Pressing next runs
 * next(), which uploads the picked local image as the portrait and again as the shop logo, calling
 * itself again after each upload. The request therefore reaches the listener only after both
 * fields hold http URLs. The loading dialog shown on that click is dismissed when validation
 * fails, an upload fails, or the request is handed over.
 */
package com.valvatro.second.secondui.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.bean.CreateShopRequest;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.util.EditTextWatcher;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.preview.QiuNiuManager;
import com.valvatro.second.secondui.view.CircleImageView;
import com.valvatro.second.secondui.view.multi_image_selector.ImageSelector;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.widget.InputDialog;
import com.valvatro.second.utils.image.Compressor;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShopGroupInfoFragment extends ChenjieFragment implements RadioGroup.OnCheckedChangeListener
        , View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Tag chips. The add chip (key 添加+, empty value) stays the last item because new tags are
     * inserted at index 0.
     */
    private TagAdapter mAdapter;
    /**
     * Shared state: read from the arguments in initData, then changed by the radio group, the name
     * check, the image picker and the uploads. It stays null when the fragment has no arguments.
     */
    private CreateShopRequest request;
    /**
     * Receives onComplete(null, 0) when the group type is tapped and onComplete(request, 2) when
     * next() finishes.
     */
    private OnStepCompleteListener listener;

    private AppCompatEditText mTitleView;//群名
    private CircleImageView mAvatarView;//头像
    private AppCompatTextView mGroupTypeView;//群类别
    private RecyclerView mRvTagView;//标签
    private AppCompatTextView mGroupTipsView;//提示
    private AppCompatRadioButton anyone;
    private AppCompatRadioButton question;


    public void setOnStepCompleteListener(OnStepCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        mTitleView = find(view, R.id.et_group_title);
        mAvatarView = find(view, R.id.iv_group_avatar);
        mGroupTypeView = find(view, R.id.tv_group_type);
        mGroupTypeView.setOnClickListener(this);
        mRvTagView = find(view, R.id.rv_group_tag);
        mGroupTipsView = find(view, R.id.tv_group_tips);
        // Chips are laid out in two vertical columns.
        mRvTagView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRvTagView.setHasFixedSize(true);
        ((RadioGroup) find(view, R.id.rg_group_join_layout)).setOnCheckedChangeListener(this);
        mAvatarView.setOnClickListener(this);
        find(view, R.id.btn_next).setOnClickListener(this);
        // The watcher is attached before initData runs, so filling the field from the request
        // already starts a server name check, and its outcome rewrites the request's name.
        watcher.setEditText(mTitleView);
        mTitleView.addTextChangedListener(watcher);
        anyone = find(view, R.id.rb_allow_everyone);
        question = find(view, R.id.rb_need_question);
        initData();
    }

    /**
     * Copies the request into the views and builds the tag list. Without arguments it returns
     * before request or the adapter is created.
     */
    private void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        request = arguments.getParcelable("data");

        if (request == null) {
            request = new CreateShopRequest();
        }

        mTitleView.setText(request.getName());
        mGroupTypeView.setText(request.getTypeName());

        String imageUrl = request.getPortraitUri();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderManager.getInstance().displayImage(imageUrl, mAvatarView, R.drawable.add_more);
        }

        mAdapter = new TagAdapter(null);
        // A stored tag string such as "a,b" becomes chips a and b, each with the same key and
        // value. A string without commas becomes a single chip.
        String tag = request.getTag();
        ArrayList<TagModel> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(tag)) {
            if (tag.contains(",")) {
                String[] tagTemp = tag.split(",");
                for (String t : tagTemp) {
                    TagModel model = new TagModel(t, t);
                    tags.add(model);
                }
            } else {
                TagModel model = new TagModel(tag, tag);
                tags.add(model);
            }

        }
        // The add chip goes last and has an empty value, so next() skips it when joining tags.
        tags.add(new TagModel("添加+", ""));
        mAdapter.setOnItemClickListener(this);
        mRvTagView.setAdapter(mAdapter);
        mAdapter.addData(tags);

        // Isverification "1" checks the allow-everyone button and any other value checks the
        // question button. Checking a button also fires onCheckedChanged, which writes the
        // matching value back.
        if (request.getIsverification().equals("1")) {
            anyone.setChecked(true);
            question.setChecked(false);
        } else {

            anyone.setChecked(false);
            question.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The join mode is stored as "1" for the allow-everyone button and "2" for any other
        // checked id.
        if (checkedId == R.id.rb_allow_everyone) {
            request.setIsverification("1");
        } else {
            request.setIsverification("2");
        }
    }

    /**
     * The next button shows the loading dialog that next() and its uploads later dismiss. Tapping
     * the group type hands control to the listener without a request.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_group_avatar) {
            selectPhoto();
        } else if (v.getId() == R.id.btn_next) {
            LoadDialog.show(getContext());
            next();
        } else if (v.getId() == R.id.tv_group_type) {
            if (listener != null) {
                listener.onComplete(null, 0);
            }
        }
    }

    /**
     * Works as a re-entrant chain. It checks name and portrait, uploads the portrait if it is not
     * an http URL, otherwise the shop logo, and returns after starting each upload; the upload
     * callback stores the URL and calls next() again. For example, a freshly picked image takes
     * three calls: portrait upload, logo upload, then the final pass that builds tags and notifies
     * the listener.
     */
    private void next() {
        // The name is set only by the name check, so a rejected name, or one whose check has not
        // finished, stops here.
        if (TextUtils.isEmpty(request.getName())) {
            NToast.shortToast(getContext(), "请输入群名称");
            LoadDialog.dismiss(getContext());
            return;
        }

        if (TextUtils.isEmpty(request.getPortraitUri())) {
            NToast.shortToast(getContext(), "请选择群头像");
            LoadDialog.dismiss(getContext());
            return;
        }

        // A value not starting with http is treated as a local file path from the image picker.
        if (!request.getPortraitUri().startsWith("http")) {
            uploadImUri();
            return;
        }

        if(!request.getShopLogo().startsWith("http")){
            uploadShopUri();
            return;
        }


        // Non-empty values are joined with commas and the trailing comma is dropped. For example
        // chips a, b and the add chip give "a,b". With no tags, the request's tag is cleared.
        StringBuilder builder = new StringBuilder();
        for (TagModel model : mAdapter.getData()) {
            String value = model.getValue();
            if (!TextUtils.isEmpty(value)) {
                builder.append(value).append(",");
            }
        }
        if (builder.length() > 0) {
            request.setTag(builder.substring(0, builder.length() - 1));
        } else {
            request.setTag("");
        }
         // Every completed request gets the fixed member limit "2000".
         request.setMaxMemberCount("2000");
        // Dismissing the dialog and delivering the request both happen only when a listener is
        // set.
        if (listener != null) {
            LoadDialog.dismiss(getContext());
            NLog.d("request",new Gson().toJson(request));
            listener.onComplete(request, 2);
        }
    }

    /**
     * Compresses the local portrait file and uploads it with QiuNiuManager. On success the first
     * returned URL replaces the path and next() resumes. On error the dialog is dismissed and a
     * toast is shown.
     */
    private void uploadImUri() {
        String imageUrl = request.getPortraitUri();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        ArrayList<String> image = new ArrayList<>();
        Compressor compressor = new Compressor(getContext());
        File compressFile = compressor.compressToFile(new File(imageUrl));
        String path = compressFile.getAbsolutePath();
        image.add(path);
        QiuNiuManager manager = new QiuNiuManager(0, image, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> result) {
                String url = result.get(0);
                request.setPortraitUri(url);
                next();
            }

            @Override
            public void onError(Throwable error) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(),"图片上传失败");
            }
        });
        manager.upload();
    }

    /**
     * Same flow as uploadImUri, but for the shop logo and with 1 instead of 0 as the manager's
     * first argument. On success next() passes the logo check and moves on to the tags.
     */
    private void uploadShopUri() {
        String imageUrl = request.getShopLogo();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        ArrayList<String> image = new ArrayList<>();
        Compressor compressor = new Compressor(getContext());
        File compressFile = compressor.compressToFile(new File(imageUrl));
        String path = compressFile.getAbsolutePath();
        image.add(path);
        QiuNiuManager manager = new QiuNiuManager(1, image, new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> result) {
                String url = result.get(0);
                request.setShopLogo(url);
                next();
            }

            @Override
            public void onError(Throwable error) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(),"图片上传失败");
            }
        });
        manager.upload();
    }

    private void selectPhoto() {
        // Request code 0 is the one onActivityResult accepts.
        ImageSelector.single(this, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 0 is used. The first path in "select_result" becomes
        // both portrait and shop logo, so next() uploads the same file for each.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 0) {
            String fileName = data.getStringArrayListExtra("select_result").get(0);
            if (fileName != null) {
                request.setPortraitUri(fileName);
                request.setShopLogo(fileName);
                ImageLoaderManager.getInstance().displayImage(fileName, mAvatarView, R.drawable.add_more);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input_group_info;
    }

    /**
     * Tapping the add chip opens the input dialog unless the list already has more than 8 items.
     * Counting the add chip, 8 items (7 tags) still allow one more, which caps additions at 8
     * tags. Tapping any other chip removes it; the bound leaves out the last position, where the
     * add chip sits.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TagModel item = (TagModel) adapter.getItem(position);
        if (item != null) {
            if (item.getKey().equals("添加+")) {
                if (adapter.getItemCount() > 8) {
                    NToast.shortToast(getContext(), "标签个数最多为8个");
                } else {
                    addTag();
                }
            } else {
                if (position >= 0 && position < (adapter.getItemCount() - 1)) {
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Renders the add chip gray with an add icon and the text 添加, and each tag chip blue with a
     * delete icon and its key.
     */
    private class TagAdapter extends BaseQuickAdapter<TagModel, BaseViewHolder> {

        TagAdapter(@Nullable List<TagModel> data) {
            super(R.layout.rv_group_tag, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagModel item) {
            TextView v = helper.getView(R.id.tv_group_tag);
            Drawable drawable;
            if (item.getKey().equals("添加+")) {
                v.setTextColor(Color.parseColor("#333333"));
                v.setBackgroundResource(R.drawable.shop_type_normal);
                drawable = v.getResources().getDrawable(R.drawable.icon_add_type);
                v.setText("添加");
            } else {
                v.setTextColor(Color.parseColor("#2395FF"));
                v.setBackgroundResource(R.drawable.shop_type_selected);
                drawable = v.getResources().getDrawable(R.drawable.icon_delete_type);
                v.setText(item.getKey());
            }
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

        }
    }

    /**
     * The key is displayed and identifies the add chip. The value is what next() joins into the
     * request's tag.
     */
    private class TagModel {
        private String key;
        private String value;

        TagModel(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Inserts the typed text at index 0 so the add chip stays last, which the removal bound in
     * onItemClick relies on.
     */
    private void addTag() {
        new InputDialog(getContext(), s -> {
            TagModel model = new TagModel(s, s);
            mAdapter.getData().add(0, model);
            mAdapter.notifyDataSetChanged();
        }).show();
    }

    /**
     * Asks the server, as async request 1, whether title is a valid group name. Replies for a
     * title that no longer matches the field are ignored, so only the latest edit affects the
     * request. Code 2021 accepts the name, while 2000, 2001, 2002 and 2010 show a tip and clear
     * it. Any other code clears it with the tip hidden, because onFailure first sets the name and
     * the default branch then clears it.
     */
    private void checkGroupName(final String title) {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(getContext()).checkGroupName(title);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if (mTitleView == null || !title.equals(String.valueOf(mTitleView.getText()))) {
                    return;
                }
                if (result != null) {
                    int code = ((BaseResponse) result).getCode();
                    switch (code) {
                        case 2000:
                            mGroupTipsView.setVisibility(View.VISIBLE);
                            mGroupTipsView.setText("群名称的长度超出限制(1到30位)");
                            request.setName("");
                            break;
                        case 2001:
                            mGroupTipsView.setVisibility(View.VISIBLE);
                            mGroupTipsView.setText("群名称只支持中英文、数字、下划线");
                            request.setName("");
                            break;
                        case 2002:
                        case 2010:
                            mGroupTipsView.setVisibility(View.VISIBLE);
                            mGroupTipsView.setText("群名称已存在");
                            request.setName("");
                            break;
                        case 2021:
                            mGroupTipsView.setVisibility(View.GONE);
                            request.setName(title);
                            break;
                        default:
                            onFailure(requestCode, 0, result);
                            request.setName("");
                            break;
                    }
                } else {
                    // A null result goes through onFailure, which keeps the typed name.
                    onFailure(requestCode, 0, null);
                }
            }

            // When the check itself fails, the typed name is accepted and the tip hidden, as long
            // as the field still shows that title.
            @Override
            public void onFailure(int requestCode, int state, Object result) {
                if (mTitleView == null || !title.equals(String.valueOf(mTitleView.getText()))) {
                    return;
                }
                request.setName(title);
                mGroupTipsView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * After the base EditTextWatcher handling, each text change starts a new name check with the
     * field's full text.
     */
    private EditTextWatcher watcher = new EditTextWatcher(32) {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            checkGroupName(s.toString());
        }
    };


    /**
     * The watcher is a field that outlives the view, so it is detached from the old title field
     * here.
     */
    @Override
    public void onDestroyView() {
        if (mTitleView != null) {
            mTitleView.removeTextChangedListener(watcher);
        }

        super.onDestroyView();
    }
}
