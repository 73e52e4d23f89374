/*
 * Shows the details of one ad poster and lets the user claim it into one of their ad slots.
 * onRefresh loads the poster named by the posterId argument in the background, and parsePosterInfo
 * turns it into typed rows: 0 button, 1 image, 2 text with image list, 3 key and value text.
 * Tapping the button row opens a slot dialog, and its confirmed position drives obtainPoster and
 * then one follow-up step per slot. That step publishes to the friend circle, shares to the user's
 * own ordinary group or shop group, or needs nothing more. A successful claim ends in
 * PosterStatusFragment.receive and finishForResult.
 */
package com.valvatro.second.secondui.frag.ad.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.PublishFileAdapter;
import com.valvatro.second.secondui.base.BaseListFragment;
import com.valvatro.second.secondui.base.QuickAdapter;
import com.valvatro.second.secondui.bean.FinishActivityEvent;
import com.valvatro.second.secondui.bean.SelectableFileBean;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.bean.poster.PosterModel;
import com.valvatro.second.secondui.bean.response.PhotoEntity;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyPosterCenterDialogFragment;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.secondui.util.preview.PhotoActivity;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class PosterInfoFragment extends BaseListFragment<PosterModel> implements MyPosterCenterDialogFragment.MyPosterDialogListener {

    /**
     * Read once in onCreate from the arguments and used by both getPosterInfo and obtainPoster;
     * stays null when the key is missing.
     */
    protected String posterId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments there is no poster to load, so the screen closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        posterId = bundle.getString("posterId");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOpenEventBus(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivityEvent(FinishActivityEvent event) {
        finish();
    }

    @Override
    protected int getItemViewLayout(int position) {
        // Types 3 and any unknown type share the plain two-text layout.
        int type = dataSource.get(position).getType();
        switch (type) {
            case 0:
                return R.layout.simple_item_button_1;
            case 1:
                return R.layout.simple_item_image_3;
            case 2:
                return R.layout.simple_item_list_2;
            case 3:
            default:
                return R.layout.simple_item_text_2;
        }
    }

    @Override
    protected void convert(@NonNull QuickAdapter.QuickViewHolder holder, @NonNull PosterModel model) {
        switch (model.getType()) {
            case 0:
                holder.setText(R.id.button1, model.getKey());
                break;
            case 1:
                holder.setText(R.id.text1, model.getKey());
                AppCompatImageView imageView = (AppCompatImageView) holder.getView(R.id.image1);
                if (imageView != null) {
                    // The value is held as an Object, so its toString() is used as the image
                    // address.
                    ImageLoaderManager.getInstance().displayImage(model.getValue().toString(), imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Builds a one-item photo list for the viewer, with the start position
                            // passed as the string "0".
                            ArrayList<PhotoEntity> imgArray = new ArrayList<>();
                            imgArray.add(new PhotoEntity(model.getValue().toString()));
                            Intent intent = new Intent(view.getContext(), PhotoActivity.class);
                            intent.putParcelableArrayListExtra("photo_show", imgArray);
                            intent.putExtra("position", "0");
                            view.getContext().startActivity(intent);
                        }
                    });
                }
                break;
            case 2:
                holder.setText(R.id.text1, model.getKey()).setText(R.id.text2, model.getValue());
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.list);
                // The nested image list is filled only when the model has URLs; each URL becomes
                // an image entry for PublishFileAdapter.
                if (recyclerView != null && !model.getList().isEmpty()) {
                    List<SelectableFileBean> imgList = new ArrayList<>();
                    for (String url : model.getList()) {
                        imgList.add(SelectableFileBean.image(url));
                    }
                    recyclerView.setAdapter(new PublishFileAdapter(imgList, null, false));
                }
                break;
            case 3:
                holder.setText(R.id.text1, model.getKey()).setText(R.id.text2, model.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Called from onRefresh's doInBackground, so the request runs off the main thread and may
     * throw HttpException into the async manager.
     */
    protected HttpResponse<List<PosterInfo>> getPosterInfo() throws HttpException {
        return new SealAction(getContext()).getPosterInfo(posterId);
    }

    @Override
    public void onRefresh() {
        // The loading dialog shown here is dismissed in both onSuccess and onFailure.
        LoadDialog.show(getContext());
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return getPosterInfo();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if (result != null) {
                    @SuppressWarnings("unchecked")
                    HttpResponse<List<PosterInfo>> listHttpResponse = (HttpResponse<List<PosterInfo>>) result;
                    // Rows are replaced only for code 200 with a non-empty list; an empty or null
                    // list leaves the current rows unchanged with no message.
                    if (listHttpResponse.getCode() == 200) {
                        List<PosterInfo> list = listHttpResponse.getResult();
                        if (list != null && !list.isEmpty()) {
                            // Only the first PosterInfo in the result is used.
                            PosterInfo posterModel = listHttpResponse.getResult().get(0);
                            // A poster without both gold values is treated as a failed load: a
                            // message is shown and the screen closes.
                            if (TextUtils.isEmpty(posterModel.getClickGold()) || TextUtils.isEmpty(posterModel.getGetGold())) {
                                showMsg("网络开小差了，请稍后再试");
                                finish();
                            } else {
                                List<PosterModel> dataList = parsePosterInfo(posterModel);
                                // Clearing and then adding all rows replaces the whole screen
                                // content in one refresh.
                                dataSource.clear();
                                dataSource.addAll(dataList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        NToast.shortToast(getContext(), listHttpResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), "请求出错");
            }
        });
    }

    /**
     * Rows are added in display order; a null poster gives an empty list.
     */
    protected List<PosterModel> parsePosterInfo(PosterInfo posterInfo) {
        List<PosterModel> list = new ArrayList<>();
        if (posterInfo != null) {
            list.add(new PosterModel(3, "主标题", posterInfo.getThemeTitle()));
            // The subtitle row is added only when there is a subtitle, so the row count varies.
            if (!TextUtils.isEmpty(posterInfo.getViceTitle())) {
                list.add(new PosterModel(3, "副标题", posterInfo.getViceTitle()));
            }
            list.add(new PosterModel(3, "类型", posterInfo.getCategory()));
            // For example, get gold "5" and click gold "2" give "领：5秒豆/次\n点：2秒豆/次", which
            // getMessage colors in two parts.
            String price = String.format(Locale.getDefault(), "领：%s秒豆/次\n点：%s秒豆/次", posterInfo.getGetGold(), posterInfo.getClickGold());
            list.add(new PosterModel(3, "广告出价", getMessage(price)));
            // For example, 3 clicks out of 10 total give "3/10次"; %d needs both getters to return
            // integer values.
            String num = String.format(Locale.getDefault(), "%d/%d次", posterInfo.getClicks(), posterInfo.getTotalClicks());
            list.add(new PosterModel(3, "点击次数", getCountMessage(num)));
            list.add(new PosterModel(1, "广告图片", posterInfo.getThemeImg()));
            // Type 1 posters get a content row with text and images and a link row only when a
            // link exists; other posters always get a link row, even if empty.
            if (posterInfo.getType() == 1) {
                List<String> imgList = posterInfo.getSenseImg();
                list.add(new PosterModel(2, "广告内容", posterInfo.getFont(), imgList));
                if (!TextUtils.isEmpty(posterInfo.getUrl())) {
                    list.add(new PosterModel(3, "广告链接", posterInfo.getUrl()));
                }
            } else {
                list.add(new PosterModel(3, "广告链接", posterInfo.getUrl()));
            }
            // The final button row uses the same text as key and value; tapping it opens the slot
            // dialog through onItemClick.
            list.add(new PosterModel(0, "领到我的广告位", "领到我的广告位"));
        }
        return list;
    }

    /**
     * 出价文字着色（"点"之前与之后使用不同颜色）
     *
     * @param obj 文字
     * @return SpannableString
     */
    protected SpannableString getMessage(String obj) {
        // The text must contain "点"; the price text from parsePosterInfo always does because its
        // format string contains it.
        ForegroundColorSpan span;
        span = new ForegroundColorSpan(Color.parseColor("#B4A078"));
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#CEA184"));
        SpannableString spannableString = new SpannableString(obj);
        // For "领：5秒豆/次\n点：2秒豆/次", "点" is at index 8, so the first color covers 0 to 8 and the
        // second covers 8 to the end.
        spannableString.setSpan(span, 0, obj.indexOf("点"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span1, obj.indexOf("点"), obj.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    protected SpannableString getCountMessage(String obj) {
        // The whole count text gets one color.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#00A6FF"));
        SpannableString spannableString = new SpannableString(obj);
        spannableString.setSpan(span, 0, obj.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onItemClick(@NonNull QuickAdapter adapter, @NonNull View view, int position) {
        // The button row opens the slot dialog; a text row keyed "广告链接" opens its link, but only
        // when the value is not null.
        PosterModel model = (PosterModel) adapter.getItem(position);
        if (model.getType() == 0) {
            showOptions();
        } else if (model.getType() == 3 && "广告链接".equals(model.getKey()) && model.getValue() != null) {
            openLink(model);
        }
    }

    private void openLink(PosterModel model) {
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        // Links with this prefix open without a title; "http:" at the start becomes "https:", the
        // cached access token is added as a token parameter, and the unchanged link is passed as
        // weburl1.
        if (model.getValue().toString().startsWith("http://shop.example/#")) {
            intent.putExtra("showTitle", false);
            intent.putExtra("weburl", model.getValue().toString().replaceFirst("^http:", "https:") + "&token=" + SpUtils.getCache(SecondApplication.mContext, "access_token"));
            intent.putExtra("weburl1", model.getValue().toString());
        } else {
            // Every other link opens with the fixed title "广告详情".
            intent.putExtra("showTitle", true);
            intent.putExtra("title", "广告详情");
            intent.putExtra("weburl", model.getValue().toString());
        }
        startActivity(intent);
    }

    private void showOptions() {
        // This fragment is the dialog listener, so the chosen slot comes back through
        // clickConfirm.
        MyPosterCenterDialogFragment fragment = new MyPosterCenterDialogFragment();
        fragment.setMyPosterDialogListener(this);
        fragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void clickConfirm(int position) {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext())
                        .obtainPoster(posterId, position);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    @SuppressWarnings("unchecked")
                    HttpResponse<String> stringHttpResponse = (HttpResponse<String>) result;
                    if (stringHttpResponse.getCode() == 200) {
                        // The returned string is the poster data as JSON, which the follow-up step
                        // publishes or shares.
                        handleResult(stringHttpResponse.getResult(), position);
                    } else {
                        NToast.shortToast(getContext(), stringHttpResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(getContext(), "请求出错");
            }
        });
    }

    private void handleResult(String posterInfo, int position) {
        // 2 is the friend circle, 3 an ordinary group, and 4 the shop group; 1 and any other value
        // count as the personal profile slot and finish at once with an empty id.
        switch (position) {
            case 2:
                sendSnsMessage(posterInfo);
                break;
            case 3:
                getGroupList(posterInfo);
                break;
            case 4:
                getShopGroup(posterInfo);
                break;
            case 1:
            default:
                obtainSuccess("个人资料", "");
                break;
        }
    }

    private void getShopGroup(String posterInfo) {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).getShopGroup();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // Both outcomes call LoadDialog.dismiss.
                LoadDialog.dismiss(getContext());
                if (result != null) {
                    // The result is the shop group id; an empty id shows a message, and a null
                    // result goes through onFailure with state 0.
                    String id = (String) result;
                    if (!TextUtils.isEmpty(id)) {
                        // The poster JSON is parsed, converted to a PosterItemModel, serialized
                        // again, and sent as a group message to the shop group.
                        final PosterInfo posterInfoModel = JSON.parseObject(posterInfo, PosterInfo.class);
                        final PosterItemModel model = PosterInfo.format(posterInfoModel);
                        CommonManager.sharePoster(getContext(), Conversation.ConversationType.GROUP, id, JSON.toJSONString(model));
                        obtainSuccess("店铺群", id);
                    } else {
                        NToast.shortToast(getContext(), "店铺id不能为空");
                    }
                } else {
                    onFailure(requestCode, 0, null);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(getContext(), "请求出错");
                LoadDialog.dismiss(getContext());
            }
        });
    }

    private void getGroupList(String posterInfo) {
        // Groups come from the local database, and the current user id comes from the "config"
        // preferences, with "" when it is missing.
        List<SecondGroupEntity> list = SecondUserInfoManger.getInstance().getAllGroupsFromDB();
        SharedPreferences sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        String userid = sp.getString("userid", "");
        if (list != null) {
            for (SecondGroupEntity groupEntity : list) {
                // Only a group created by this user with type 1 qualifies, and the first match in
                // list order receives the poster.
                if (groupEntity.getCreatorId().equals(userid) && groupEntity.getType() == 1) {
                    final PosterItemModel model = PosterInfo.format(JSON.parseObject(posterInfo, PosterInfo.class));
                    CommonManager.sharePoster(getContext(), Conversation.ConversationType.GROUP, groupEntity.getGroupId(), JSON.toJSONString(model));
                    obtainSuccess("普通群", groupEntity.getGroupId());
                    // Returning here means only one group is shared to and the not-found toast is
                    // skipped.
                    return;
                }
            }
        }
        // Reached when the group list is null or has no matching group.
        NToast.shortToast(getContext(), "没有找到普通群");
    }

    private void sendSnsMessage(String posterInfo) {
        // Publishing uses the RxJava subscriber below: a network error shows the exception text,
        // and onNext checks the response code.
        HttpMethods.getInstance().posterPublish(posterInfo, new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                NToast.shortToast(getContext(), e.toString());
            }

            @Override
            public void onNext(BaseBean baseBean) {
                // The code is compared as the string "200", not as a number.
                if (baseBean.code.equals("200")) {
                    obtainSuccess("好友圈", "");
                } else {
                    NToast.shortToast(getContext(), baseBean.message);
                }
            }
        });
    }

    /**
     * Passes the slot label and target id (empty for the personal and friend circle slots) to
     * PosterStatusFragment, then closes this screen with a result.
     */
    private void obtainSuccess(String type, String id) {
        PosterStatusFragment.receive(this, type, id);
        finishForResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request code 0 also closes this screen with a result.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            finishForResult();
        }
    }
}
