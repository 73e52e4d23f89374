/*
 * A report screen for a user, a group or a feed message. The static entry points put a type and
 * ids into the intent. onCreate reads the type, sets up a single-choice reason list and a
 * three-column image grid, and then fetches the reasons for that type. Tapping a reason stores it
 * in selectedType. Picked images are kept in imageModels, with an add tile at the end while there
 * is room. On submit, any local images are uploaded through QiuNiuManager first. doRequest then
 * builds the request for the type: USER and GROUP go through report(), MESSAGE goes through
 * HttpMethods.reportFeed, and a success code closes the screen.
 */
package com.valvatro.second.secondui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.publish.view.MediaSelectorActivity;
import com.valvatro.second.secondui.adapter.PublishFileAdapter;
import com.valvatro.second.secondui.bean.SelectableFileBean;
import com.valvatro.second.secondui.bean.request.AddGroupReportRequest;
import com.valvatro.second.secondui.bean.request.AddMessageReportRequest;
import com.valvatro.second.secondui.bean.request.AddReplyMessageReportRequest;
import com.valvatro.second.secondui.bean.request.AddUserReportRequest;
import com.valvatro.second.secondui.bean.response.ReportTypeBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.util.preview.QiuNiuManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ReportActivity extends BaseActivity implements PublishFileAdapter.OnFileClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Values of the "type" extra; they choose which reasons are fetched and which request
     * doRequest builds.
     */
    private static final int USER = 1;
    private static final int GROUP = 2;
    private static final int MESSAGE = 3;

    private RecyclerView reasons, images;
    private TextInputEditText desc;
    /**
     * Holds the picked images plus the add tile. mAdapter shares this list by reference, so
     * changes here appear after the notify calls.
     */
    private ArrayList<SelectableFileBean> imageModels = new ArrayList<>();
    /**
     * Field initializers run before onCreate; this activity is passed as the file listener that
     * receives onAdd and onDelete.
     */
    private PublishFileAdapter mAdapter = new PublishFileAdapter(imageModels, this);
    private ReportReasonAdapter reasonAdapter = new ReportReasonAdapter(new ArrayList<>());
    /**
     * Null until a reason is tapped, and submit refuses to go on while it is null.
     */
    private ReportTypeBean.ResultBean selectedType;
    /**
     * Stays USER when the intent carries no "type" extra.
     */
    private int type = USER;

    public static void user(Context context, String userId) {
        startActivity(context, userId, USER);
    }

    public static void group(Context context, String groupId) {
        startActivity(context, groupId, GROUP);
    }

    /**
     * A MESSAGE report carries the feed id in "id" and the reported user's id in "userId".
     */
    public static void message(Context context, String messageId, String toUserId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("type", MESSAGE);
        intent.putExtra("id", messageId);
        intent.putExtra("userId", toUserId);
        context.startActivity(intent);
    }

    /**
     * Same as message, plus "commentId". doRequest sets the comment id on the request only when it
     * is non-empty.
     */
    public static void reply(Context context, String messageId, String toUserId, String replyId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("type", MESSAGE);
        intent.putExtra("id", messageId);
        intent.putExtra("userId", toUserId);
        intent.putExtra("commentId", replyId);
        context.startActivity(intent);
    }

    private static void startActivity(Context context, String id, int type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Must be read before getReportType, which sends the type to the server.
        type = getIntent().getIntExtra("type", USER);
        setTitle("举报");
        initView();
        initData();
        getReportType();
    }

    private void initView() {
        reasons = findViewById(R.id.report_reason);
        images = findViewById(R.id.report_images);
        desc = findViewById(R.id.report_desc);
        findViewById(R.id.report_submit).setOnClickListener(v -> submit());
        // Caps the description at 100 characters and shows a toast when input is cut.
        desc.setFilters(new InputFilter[]{new MaxTextLengthFilter(100)});
        reasonAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        reasons.setHasFixedSize(true);
        reasons.setNestedScrollingEnabled(false);
        reasonAdapter.setEnableLoadMore(false);
        reasons.setAdapter(reasonAdapter);
        imageModels.clear();
        // The grid starts with a single add tile, which is the item that triggers onAdd.
        imageModels.add(SelectableFileBean.add());
        images.setHasFixedSize(true);
        images.setNestedScrollingEnabled(false);
        images.setLayoutManager(new GridLayoutManager(this, 3));
        images.setAdapter(mAdapter);
    }

    private void getReportType() {
        // Request code 2 is handed back to the callbacks below; doInBackground makes the call with
        // the current type.
        AsyncTaskManager.getInstance(this).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return getAction().getReportType(type);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    ReportTypeBean resultBean = (ReportTypeBean) result;
                    // A null result or a code other than 200 leaves the reason list empty and
                    // shows no message.
                    if (resultBean.getCode() == 200) {
                        reasonAdapter.setNewData(resultBean.getResult());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showMsg("请求出错");
            }
        });
    }

    private void submit() {
        if (selectedType == null) {
            showMsg("请选择举报原因");
            return;
        }

        // This local list shadows the images RecyclerView field for the rest of the method.
        ArrayList<String> images = new ArrayList<>();
        for (SelectableFileBean fileBean : imageModels) {
            // Only entries with a non-empty path and file type SelectableFileBean.IMAGE are uploaded.
            if (!TextUtils.isEmpty(fileBean.getFilePath()) && fileBean.getFileType() == SelectableFileBean.IMAGE) {
                images.add(fileBean.getFilePath());
            }
        }

        // With images, the request waits for the upload and receives the uploaded paths in place
        // of the local ones. With no images, the request is sent with null and no image list is
        // set.
        if (!images.isEmpty()) {
            LoadDialog.show(this);
            new QiuNiuManager(images, new QiuNiuManager.QiuNiuUploadCallback() {
                @Override
                public void onSuccess(List<String> finalPath) {
                    LoadDialog.dismiss(ReportActivity.this);
                    doRequest(finalPath);
                }

                @Override
                public void onError(Throwable e) {
                    LoadDialog.dismiss(ReportActivity.this);
                    showMsg("图片上传失败");
                }
            }).upload();
        } else {
            doRequest(null);
        }
    }

    private void doRequest(List<String> finalPath) {
        // Holds a user id, a group id or a feed id, depending on type.
        String id = getIntent().getStringExtra("id");
        String descString = desc.getEditableText().toString();
        switch (type) {
            case USER:
                AddUserReportRequest userReport = new AddUserReportRequest();
                userReport.setTo_user_id(id);
                userReport.setContent(descString);
                // selectedType cannot be null here, because submit returns early when no reason is
                // chosen.
                userReport.setReport_content_type_id(selectedType.getId());
                if (finalPath != null) {
                    userReport.setImg_url_data(finalPath);
                }
                report(userReport);
                break;
            case GROUP:
                AddGroupReportRequest groupReport = new AddGroupReportRequest();
                groupReport.setTo_group_id(id);
                groupReport.setContent(descString);
                groupReport.setReport_content_type_id(selectedType.getId());
                if (finalPath != null) {
                    groupReport.setImg_url_data(finalPath);
                }
                report(groupReport);
                break;
            case MESSAGE:
                AddReplyMessageReportRequest messageReport = new AddReplyMessageReportRequest();
                messageReport.setContent(descString);
                messageReport.setToUserId(getIntent().getStringExtra("userId"));
                messageReport.setFeedId(id);
                messageReport.setReportContentTypeId(selectedType.getId());
                String replyId = getIntent().getStringExtra("commentId");
                if (!TextUtils.isEmpty(replyId)) {
                    messageReport.setCommentId(replyId);
                }
                if (finalPath != null) {
                    messageReport.setImgUrlData(finalPath);
                }
                // MESSAGE reports skip report() and use HttpMethods directly, so the result is
                // checked in onNext below.
                HttpMethods.getInstance().reportFeed(messageReport, new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showMsg("举报失败");
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Here the code is compared as the string "200", while report() compares
                        // an int code with 200.
                        if (baseBean != null && baseBean.code.equals("200")) {
                            showMsg("举报成功");
                            finish();
                        } else {
                            // Any other response goes through onError, so it shows the same
                            // failure message.
                            onError(new Throwable());
                        }
                    }
                });
                break;
        }
    }

    private void report(Object message) {
        // Request code 3 is handed back to the callbacks below.
        AsyncTaskManager.getInstance(this).request(3, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                if (message instanceof AddUserReportRequest) {
                    return getAction().addUserReport((AddUserReportRequest) message);
                } else if (message instanceof AddGroupReportRequest) {
                    return getAction().addGroupReport((AddGroupReportRequest) message);
                } else {
                    // Anything that is neither a user nor a group request is cast to
                    // AddMessageReportRequest; doRequest only passes user and group requests to
                    // this method.
                    return getAction().addFeedReport((AddMessageReportRequest) message);
                }
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result shows no message and keeps the screen open.
                if (result != null) {
                    BaseResponse resultBean = (BaseResponse) result;
                    if (resultBean.getCode() == 200) {
                        showMsg("举报成功");
                        finish();
                    } else {
                        showMsg("举报失败");
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showMsg("举报失败");
            }
        });
    }

    @Override
    public void onDelete(int position) {
        // Negative positions are ignored.
        if (position >= 0) {
            imageModels.remove(position);
            mAdapter.notifyItemRemoved(position);
            // After a removal, no add tile is appended if 9 entries remain or an entry of file
            // type SelectableFileBean.ADD already exists. Otherwise a new add tile goes at the end.
            if (imageModels.size() == 9 || checkData()) {
                return;
            }
            // For example, with nine images and no add tile, deleting one leaves eight entries and
            // none of type ADD, so a tile is appended to bring the list back to nine.
            imageModels.add(SelectableFileBean.add());
            mAdapter.notifyItemInserted(imageModels.size() - 1);
        }
    }

    private boolean checkData() {
        for (SelectableFileBean model : imageModels) {
            if (model.getFileType() == SelectableFileBean.ADD) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAdd(int position) {
        // The grid holds at most nine entries, so 10 minus the size is the number of images that
        // can still be picked. With the tile and three images the size is 4, so up to six more can
        // be picked.
        MediaSelectorActivity.multi(this, 10 - imageModels.size(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 0 is handled; MediaSelectorActivity.multi is called with 0 as its
            // last argument.
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("key_result_data");
                    ArrayList<SelectableFileBean> selected = new ArrayList<>();
                    for (String path : paths) {
                        selected.add(SelectableFileBean.image(path));
                    }
                    if (!selected.isEmpty()) {
                        // Inserting before the last index keeps the add tile, which onAdd relies
                        // on, at the end.
                        imageModels.addAll(imageModels.size() - 1, selected);
                        // For example, eight images plus the tile make nine entries. Picking one
                        // more makes ten, so index 9, the tile, is removed, leaving nine images
                        // and no tile until onDelete restores it.
                        if (imageModels.size() == 10) {
                            imageModels.remove(9);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Single choice: every flag is cleared before the tapped item is marked, and the full
        // refresh redraws all the radio buttons.
        for (ReportTypeBean.ResultBean resultBean : (List<ReportTypeBean.ResultBean>) adapter.getData()) {
            resultBean.setCheck(false);
        }
        ReportTypeBean.ResultBean item = (ReportTypeBean.ResultBean) adapter.getItem(position);
        if (item != null) {
            item.setCheck(true);
            selectedType = item;
        }
        adapter.notifyDataSetChanged();
    }

    private class ReportReasonAdapter extends BaseQuickAdapter<ReportTypeBean.ResultBean, BaseViewHolder> {

        ReportReasonAdapter(@Nullable List<ReportTypeBean.ResultBean> data) {
            super(R.layout.item_report_reason, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReportTypeBean.ResultBean item) {
            // The radio button's checked state mirrors the item's check flag set in onItemClick.
            helper.setText(R.id.tv_reason_name, item.getContent())
                    .setChecked(R.id.rb_reason_select, item.isCheck());
        }
    }

    /**
     * Follows the InputFilter contract: returning null keeps the input, an empty string rejects
     * it, and a subsequence keeps only that part.
     */
    public class MaxTextLengthFilter implements InputFilter {

        private int maxLength;

        MaxTextLengthFilter(int max) {
            maxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left after the replaced range dstart to dend is removed. For
            // example, with a maximum of 100, 98 characters in dest and 5 characters typed at the
            // cursor: keep is 2 and keep2 is 5, so the toast is shown and the first 2 characters
            // are kept.
            int keep = maxLength - (dest.length() - (dend - dstart));
            int keep2 = end - start;
            if (keep < keep2) {
                showToast("最多只能输入" + maxLength + "个字");
            }
            // When the field is already full, the new input is dropped completely.
            if (keep <= 0) {
                return "";
            } else if (keep >= keep2) {
                return null;/////keep原长
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }
}
