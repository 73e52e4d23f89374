/*
 * Shows a feed list where type 0 rows are posts with text and photos and the other rows are
 * posters parsed from JSON content text. convert binds the shared header, picks bindData or
 * bindPoster by item type, and wires the taps: row taps open the comments screen or the poster,
 * and avatar taps open the user's profile. Like, unlike and report taps change no data here; they
 * only pass the row position to the OnReportShieldListener. updateLike and updateComments are the
 * public ways to change an item, found by _id, and each redraws the whole list.
 */
package com.valvatro.second.secondui.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.activity.find.bbs.CommentsDetailActivity;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.FileAdapterUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.Otin;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.secondui.view.ExpandableTextView;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.UserDetailActivity;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.List;

import rx.Subscriber;

public class FriendTabAdapter extends BaseMultiItemQuickAdapter<MyFeedListBean.ResultBean, BaseViewHolder> {
    /**
     * -1 marks that the photo size is not yet computed; convert fills it in once from the screen
     * width.
     */
    private int imgPX = -1;
    /**
     * Only type 1 allows the iv_top marker on recommended posts.
     */
    private int type;
    /**
     * Receives like, unlike and report taps; while it is null those taps do nothing.
     */
    private OnReportShieldListener listener;

    public FriendTabAdapter(@Nullable List<MyFeedListBean.ResultBean> data, int type) {
        super(data);
        this.type = type;
        // Item type 0 maps to the post layout and 1 to the poster layout.
        addItemType(0, R.layout.item_find_content_layout);
        addItemType(1, R.layout.item_ad_content_layout);
    }

    private void bindData(BaseViewHolder helper, MyFeedListBean.ResultBean bean) {
        final ExpandableTextView tvPost = helper.getView(R.id.tv_content);
        tvPost.setText(bean.getContent().getText());
        // A long press offers to copy the post text.
        tvPost.setOnLongClickListener(v -> copyContent(bean.getContent().getText()));
        RecyclerView photos = helper.getView(R.id.rl_photos);
        String name = "";
        if (bean.getUser() != null && bean.getUser().getNickname() != null) {
            name = bean.getUser().getNickname();
        }
        // imgPX has already been set by convert when this runs.
        FileAdapterUtil.setupAdapter(bean, photos, imgPX, bean.getUser_id(), name,bean.getTimestamp() * 1000L);

        ImageView moreImageView = helper.getView(R.id.iv_more);
        if (moreImageView != null) {
            moreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the row's current adapter position rather than the item itself.
                        listener.onReportShieldClick(helper.getAdapterPosition());
                    }
                }
            });
        }

        // The top marker shows only for items with isRec 2 when the adapter type is 1; setting it
        // on every bind also hides it again on recycled rows.
        helper.setVisible(R.id.iv_top, bean.getIsRec() == 2 && type == 1);
    }

    /**
     * The poster is stored as JSON in the content text; when parsing gives null, the image and
     * titles are not set for this bind. Unlike bindData, no iv_more handler is attached here.
     */
    private void bindPoster(BaseViewHolder helper, MyFeedListBean.ResultBean bean) {
        PosterInfo poster = JSON.parseObject(bean.getContent().getText(), PosterInfo.class);
        if (poster != null) {
            AppCompatImageView imageView = helper.getView(R.id.poster_image);
            ImageLoaderManager.getInstance().displayImage(poster.getThemeImg(), imageView);
            helper.setText(R.id.poster_title, poster.getThemeTitle())
                .setText(R.id.poster_desc, poster.getViceTitle());
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, MyFeedListBean.ResultBean item) {
        // Computed once: screen width less four times Otin.dip2px(mContext, 10), split in three,
        // then two thirds. Example: width 1080 and 30 from dip2px give (1080 - 120) / 3 = 320, so
        // imgPX = 640 / 3 = 213.
        if (imgPX == -1) {
            int imgWH = (Otin.getScreenWH(mContext, "w") - Otin.dip2px(mContext, 10) * (9 - 5)) / 3;
            imgPX = imgWH * 2 / 3;
        }

        ImageView headImageView = helper.getView(R.id.iv_head);
        // A missing user or portrait falls back to the bundled default avatar; both paths round
        // the corners by 10.
        if (item.getUser() != null && item.getUser().getPortrait_uri() != null) {
            Glide.with(mContext)
                .load(item.getUser().getPortrait_uri())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(headImageView);
        } else {
            Glide.with(mContext)
                .load(R.drawable.default_useravatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(headImageView);
        }

        helper.setText(R.id.tv_name, item.getUser() != null && item.getUser().getNickname() != null ? item.getUser().getNickname() : "");
        helper.setText(R.id.tv_time, DateUtil.getSessionTime(item.getTimestamp() * 1000));
        helper.setText(R.id.tv_praise, String.valueOf(item.getLike()))
            .setText(R.id.tv_comments, String.valueOf(item.getComment()));

        final TextView tvPraise = helper.getView(R.id.tv_praise);
        // Only isLike 1 shows the liked icon; 0 or any other value shows ic_praise.
        tvPraise.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources()
            .getDrawable(item.getIsLike() == 1 ? R.drawable.icon_islike : R.drawable.ic_praise), null, null, null);

        // Any item type other than 0 is bound as a poster.
        if (item.getItemType() == 0) {
            bindData(helper, item);
        } else {
            bindPoster(helper, item);
        }

        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only reports: liked rows send unLike and the others onLike, both with
                // the current adapter position; the count and icon shown here stay as they are
                // until the data changes and the list redraws.
                if (item.getIsLike() == 1) {
                    if (listener != null) {
                        listener.unLike(helper.getAdapterPosition());
                    }
                } else {
                    if (listener != null) {
                        listener.onLike(helper.getAdapterPosition());
                    }
                }
            }
        });

        // Shared row-tap handler: isFastClick drops rapid repeats; posts open the comments screen
        // with the item as the bean extra, while posters are parsed again from the content text,
        // turned into a PosterItemModel and passed to CommonManager.click. A poster that fails to
        // parse does nothing.
        View.OnClickListener onClickListener = v -> {
            if (MyUtils.getInstance().isFastClick()) {
                return;
            }
            if(item.getItemType() == 0) {
                Intent intent = new Intent(mContext, CommentsDetailActivity.class);
                intent.putExtra("bean", item);
                intent.putExtra("isShow", false);
                mContext.startActivity(intent);
            }else{
                PosterInfo poster = JSON.parseObject(item.getContent().getText(), PosterInfo.class);
                if(poster != null){
                    PosterItemModel model = PosterInfo.format(poster);
                    CommonManager.click(v.getContext(),model);
                }
            }
        };

        // The handler covers the whole row root, so a tap anywhere in the row opens it.
        helper.getView(R.id.cl_root).setOnClickListener(onClickListener);

        // The comment count opens the same screen as a post-row tap, but without the isFastClick
        // check and for poster rows too.
        helper.getView(R.id.tv_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentsDetailActivity.class);
                intent.putExtra("bean", item);
                intent.putExtra("isShow", false);
                mContext.startActivity(intent);
            }
        });

        // Avatar taps are debounced and ignored when the item has no user id. The profile screen
        // gets a Friend built from the id, the nickname and the parsed portrait Uri, where the
        // nickname and portrait are null when the user is missing, plus type 1.
        headImageView.setOnClickListener(v -> {
            if (MyUtils.getInstance().isFastClick()) {
                return;
            }
            if (!TextUtils.isEmpty(item.getUser_id())) {
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                String nickname = item.getUser() != null ? item.getUser().getNickname() : null;
                Uri portrait = item.getUser() != null && item.getUser().getPortrait_uri() != null ? Uri.parse(item.getUser().getPortrait_uri()) : null;
                intent.putExtra("friend", new Friend(item.getUser_id(), nickname, portrait));
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Shows a one-option popup; choosing it copies content to the clipboard as plain text and
     * shows a toast. Returning true consumes the long click, and with no context it returns false
     * so the press is left unhandled.
     */
    private boolean copyContent(String content) {
        if (mContext == null) return false;
        OptionsPopupDialog
            .newInstance(mContext, new String[]{"复制"})
            .setOptionsPopupDialogListener(which -> {
                ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("text", content));
                NToast.shortToast(mContext, "复制成功");
            }).show();
        return true;
    }

    private void requestIsLike(boolean isLike, MyFeedListBean.ResultBean bean) {
        if (isLike) {
            HttpMethods.getInstance().giveLike(bean.get_id(), new Subscriber<BaseBean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(BaseBean baseBean) {
                    if (baseBean.code.equals("200")) {

                    }
                }
            });
        } else {
            HttpMethods.getInstance().giveUnLike(bean.get_id(), new Subscriber<BaseBean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(BaseBean baseBean) {
                    if (baseBean.code.equals("200")) {

                    }
                }
            });
        }

    }

    /**
     * Flips the like state of the first item whose _id equals id and adjusts its count by one,
     * then redraws every row even if nothing matched. Every item's _id must be non-null, since
     * equals is called on it.
     */
    public void updateLike(String id) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).get_id().equals(id)) {
                if (getData().get(i).getIsLike() == 1) {
                    getData().get(i).setIsLike(0);
                    getData().get(i).setLike(getData().get(i).getLike() - 1);
                } else {
                    getData().get(i).setIsLike(1);
                    getData().get(i).setLike(getData().get(i).getLike() + 1);
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one to the comment count of the first item with a matching _id; all rows redraw whether
     * or not an item matched.
     */
    public void updateComments(String id) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).get_id().equals(id)) {
                getData().get(i).setComment(getData().get(i).getComment() + 1);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The click handlers read this field only when tapped, so a listener set or replaced later
     * also applies to rows that were bound earlier.
     */
    public void setOnReportShieldListener(OnReportShieldListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions; each one gets the tapped row's adapter position.
     */
    public interface OnReportShieldListener {
        void onLike(int pos);

        void unLike(int pos);

        void onReportShieldClick(int pos);
    }
}
