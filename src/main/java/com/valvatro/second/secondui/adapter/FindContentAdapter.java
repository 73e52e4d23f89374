/*
 * Shows a feed list with two row kinds: type 0 rows show post text, photos and an edit button, and
 * the other rows show a poster parsed from the content text as JSON. convert fills the shared
 * header (avatar, name, time, like and comment counts), then hands off to bindData or bindPoster
 * by item type. Tapping the like count flips the row's like state and count at once, then
 * requestIsLike sends the matching request, and restoreLike undoes the local change on some
 * failures. updateLike and updateComments let outside code change one item, found by _id, and
 * redraw the whole list.
 */
package com.valvatro.second.secondui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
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
import com.valvatro.second.secondui.activity.find.bbs.CommentsDetailActivity;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.FileAdapterUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.Otin;
import com.valvatro.second.secondui.view.ExpandableTextView;
import com.valvatro.second.server.utils.NToast;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.List;

import rx.Subscriber;

public class FindContentAdapter extends BaseMultiItemQuickAdapter<MyFeedListBean.ResultBean, BaseViewHolder> {
    /**
     * imgPX is the photo size passed to FileAdapterUtil and imgHW the larger cell size; convert
     * recomputes both from the screen width on every bind.
     */
    private int imgPX, imgHW;
    /**
     * Holds the like state last set by convert or by a praise tap; the tap handler passes it to
     * requestIsLike.
     */
    private boolean isLike;
    /**
     * drawableLeft is the liked icon (icon_islike) and drawableLeft1 the not-liked icon
     * (ic_praise); both are reloaded on each bind.
     */
    private Drawable drawableLeft1, drawableLeft;
    private String id;
    private OnClickActionListener onClickActionListener;
    /**
     * Chooses whether the edit button appears: only 0 shows it.
     */
    private final int type1;

    public FindContentAdapter(@Nullable List<MyFeedListBean.ResultBean> data, OnClickActionListener onClickActionListener, int type1) {
        super(data);
        this.onClickActionListener = onClickActionListener;
        this.type1 = type1;

        // Item type 0 maps to the post layout and 1 to the poster layout; each item's getItemType
        // picks between them.
        addItemType(0, R.layout.item_find_content_layout);
        addItemType(1, R.layout.item_ad_content_layout);
    }

    /**
     * Shows a one-option popup on long press; choosing the option puts content on the clipboard as
     * plain text and shows a toast. Returning true consumes the long click, while with no context
     * it returns false so the press is left unhandled.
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

    private void bindData(BaseViewHolder helper, MyFeedListBean.ResultBean item) {
        final ExpandableTextView tvPost = helper.getView(R.id.tv_content);
        tvPost.setText(item.getContent().getText());
        tvPost.setOnLongClickListener(v -> copyContent(item.getContent().getText()));
        RecyclerView photos = helper.getView(R.id.rl_photos);
        String name = "";
        if (item.getUser() != null && item.getUser().getNickname() != null) {
            name = item.getUser().getNickname();
        }
        // Photos are laid out at imgPX, so convert must compute imgPX before calling bindData; the
        // user id, the nickname (empty when missing) and the timestamp times 1000 go along with
        // them.
        FileAdapterUtil.setupAdapter(item, photos, imgPX, item.getUser_id(), name, item.getTimestamp() * 1000L);

        ImageView moreImageView = helper.getView(R.id.iv_more);
        if (moreImageView != null) {
            // Visibility is set on every bind, so a recycled row shows the edit button only when
            // type1 is 0 and hides it otherwise.
            moreImageView.setVisibility(type1 == 0 ? View.VISIBLE : View.GONE);
            moreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickActionListener != null) {
                        // The listener gets the item's _id rather than a list position.
                        onClickActionListener.Edit(item.get_id());
                    }
                }
            });
        }
    }

    private void bindPoster(BaseViewHolder helper, MyFeedListBean.ResultBean item) {
        // The poster is stored as JSON in the content text; if parsing gives null, the image and
        // titles are not set for this bind.
        PosterInfo poster = JSON.parseObject(item.getContent().getText(), PosterInfo.class);
        if (poster != null) {
            AppCompatImageView imageView = helper.getView(R.id.poster_image);
            ImageLoaderManager.getInstance().displayImage(poster.getThemeImg(), imageView);
            helper.setText(R.id.poster_title, poster.getThemeTitle())
                .setText(R.id.poster_desc, poster.getViceTitle());
        }

        // Same edit-button rule as for post rows.
        ImageView moreImageView = helper.getView(R.id.iv_more);
        if (moreImageView != null) {
            moreImageView.setVisibility(type1 == 0 ? View.VISIBLE : View.GONE);
            moreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickActionListener != null) {
                        onClickActionListener.Edit(item.get_id());
                    }
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFeedListBean.ResultBean item) {
        // Screen width less four times Otin.dip2px(mContext, 10), split in three; imgPX is two
        // thirds of that. Example: width 1080 and 30 from dip2px give (1080 - 120) / 3 = 320, so
        // imgHW = 320 and imgPX = 640 / 3 = 213.
        int imgWH = (Otin.getScreenWH(mContext, "w") - Otin.dip2px(mContext, 10) * (9 - 5)) / 3;
        imgHW = imgWH;
        imgPX = imgWH * 2 / 3;
        ImageView head = helper.getView(R.id.iv_head);
        // A missing user or portrait falls back to the bundled default avatar; both paths round
        // the corners by 10.
        if (item.getUser() != null && item.getUser().getPortrait_uri() != null) {
            Glide.with(mContext)
                .load(item.getUser().getPortrait_uri())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(head);
        } else {
            Glide.with(mContext)
                .load(R.drawable.default_useravatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(head);
        }

        helper.setText(R.id.tv_name, item.getUser() != null && item.getUser().getNickname() != null ? item.getUser().getNickname() : "");
        helper.setText(R.id.tv_time, DateUtil.getSessionTime(item.getTimestamp() * 1000));
        helper.setText(R.id.tv_praise, String.valueOf(item.getLike()))
            .setText(R.id.tv_comments, String.valueOf(item.getComment()));

        final TextView tvPraise = helper.getView(R.id.tv_praise);
        drawableLeft = mContext.getResources().getDrawable(R.drawable.icon_islike);
        drawableLeft1 = mContext.getResources().getDrawable(R.drawable.ic_praise);

        // Only 0 and 1 are handled: 0 shows ic_praise and 1 shows icon_islike; any other value
        // leaves the icon and isLike as they were.
        switch (item.getIsLike()) {
            case 0:
                tvPraise.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft1, null, null, null);
                isLike = false;
                break;
            case 1:
                tvPraise.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, null, null, null);
                isLike = true;
                break;
        }

        // Any item type other than 0 is bound as a poster.
        if (item.getItemType() == 0) {
            bindData(helper, item);
        } else {
            bindPoster(helper, item);
        }

        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap updates the screen and the list entry at the row's current adapter
                // position before any request is sent. Example: count 5 and not liked becomes 6
                // and liked, then giveLike follows; a liked count of 5 becomes 4, then giveUnLike
                // follows.
                if (item.getIsLike() == 1) {
                    tvPraise.setText((getData().get(helper.getAdapterPosition()).getLike() - 1) + "");
                    tvPraise.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft1, null, null, null);
                    getData().get(helper.getAdapterPosition()).setIsLike(0);
                    getData().get(helper.getAdapterPosition()).setLike(getData().get(helper.getAdapterPosition()).getLike() - 1);
                    isLike = false;
                } else {
                    isLike = true;
                    tvPraise.setText((getData().get(helper.getAdapterPosition()).getLike() + 1) + "");
                    tvPraise.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, null, null, null);
                    getData().get(helper.getAdapterPosition()).setIsLike(1);
                    getData().get(helper.getAdapterPosition()).setLike(getData().get(helper.getAdapterPosition()).getLike() + 1);

                }
                // isLike now holds the new state, which selects the request to send.
                requestIsLike(isLike, item);
            }
        });

        helper.getView(R.id.tv_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comments screen with the whole item as the bean extra and isShow
                // false; putExtra accepts the item only because it is Serializable or Parcelable.
                Intent intent = new Intent(mContext, CommentsDetailActivity.class);
                intent.putExtra("bean", item);
                intent.putExtra("isShow", false);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * true sends giveLike and false sends giveUnLike, both for the item's _id. If the request
     * fails, or a like is not accepted, the item's like state and count are restored.
     */
    private void requestIsLike(boolean isLike, MyFeedListBean.ResultBean bean) {
        if (isLike) {
            HttpMethods.getInstance().giveLike(bean.get_id(), new Subscriber<BaseBean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Rolls the like back: restoreLike with false marks the item unliked and
                    // lowers its count by one.
                    restoreLike(bean, false);
                }

                @Override
                public void onNext(BaseBean baseBean) {
                    // Only code "200" counts as accepted; any other code rolls back the same way
                    // as an error.
                    if (baseBean.code.equals("200")) {

                    } else {
                        restoreLike(bean, false);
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
                    // Rolls the unlike back to liked, raising the count by one.
                    restoreLike(bean, true);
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
     * Sets the item's like flag and moves its count one step toward that state: liked true adds
     * one, false subtracts one. Example: count 6 with liked false becomes 5. The whole list
     * redraws because no row position is known here.
     */
    private void restoreLike(MyFeedListBean.ResultBean bean, boolean liked) {
        bean.setIsLike(liked ? 1 : 0);
        bean.setLike(bean.getLike() + (liked ? 1 : -1));
        notifyDataSetChanged();
    }

    /**
     * Flips the like state of the first item whose _id equals id and adjusts its count by one,
     * then redraws every row even if nothing matched. Every item's _id must be non-null, since
     * equals is called on it.
     */
    public void updateLike(String id) {
        this.id = id;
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
     * Adds one to the comment count of the first item with a matching _id; as in updateLike, all
     * rows redraw whether or not an item matched.
     */
    public void updateComments(String id) {
        this.id = id;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).get_id().equals(id)) {
                getData().get(i).setComment(getData().get(i).getComment() + 1);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Receives edit taps from the iv_more button, with the tapped item's _id.
     */
    public interface OnClickActionListener {
        void Edit(String id);
    }
}
