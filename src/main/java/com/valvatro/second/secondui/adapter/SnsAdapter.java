/*
 * Renders a feed list in which each row is either a post (type 0) or a sponsor poster (any other
 * type). Both kinds share a header with avatar, name, time, like count and comment count. convert
 * binds that header and then hands off to bindData or bindPoster by item type. It also wires click
 * handlers that report the row's current adapter position to the one OnAdapterListener registered
 * through setOnAdapterListener. updateLike and updateComments change the backing data list in
 * place and then redraw every row.
 */
package com.valvatro.second.secondui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.FileAdapterUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.Otin;
import com.valvatro.second.secondui.view.ExpandableTextView;
import com.valvatro.second.server.utils.NToast;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.List;

public class SnsAdapter extends BaseMultiItemQuickAdapter<MyFeedListBean.ResultBean, BaseViewHolder> {

    /**
     * Receives every row event; it may stay null, and then each click handler simply does nothing.
     */
    private OnAdapterListener listener;
    /**
     * The value -1 means not yet computed; convert fills it on the first bind and nothing resets
     * it afterwards.
     */
    private int imgWidth = -1;
    /**
     * Fixed per adapter instance; together with the item's isRec value it decides whether bindData
     * shows the top badge.
     */
    private boolean showTopView;

    public SnsAdapter(List<MyFeedListBean.ResultBean> data, boolean showTopView) {
        super(data);
        this.showTopView = showTopView;
        // Type 0 rows use the post layout and type 1 rows the poster layout; the type comes from
        // each item's getItemType.
        addItemType(0, R.layout.item_find_content_layout);
        addItemType(1, R.layout.item_ad_content_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFeedListBean.ResultBean item) {
        // With a "w" value of 1080 and dip2px(10f) of 30, w = 1080 - 120 = 960, and imgWidth = 960
        // / 3 * 2 / 3 = 213 in integer division.
        if (-1 == imgWidth) {
            int w = Otin.getScreenWH(mContext, "w") - Otin.dip2px(mContext, 10f) * 4;
            imgWidth = w / 3 * 2 / 3;
        }
        ImageView iv_head = helper.getView(R.id.iv_head);
        // Falls back to the bundled default avatar when the user or the portrait URI is missing,
        // so a recycled view never keeps another row's avatar.
        if (item.getUser() != null && item.getUser().getPortrait_uri() != null) {
            Glide.with(mContext).load(item.getUser().getPortrait_uri())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into(iv_head);
        } else {
            Glide.with(mContext).load(R.drawable.default_useravatar)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into(iv_head);
        }
        helper.setText(R.id.tv_name, item.getUser() != null && item.getUser().getNickname() != null
                ? item.getUser().getNickname() : "");
        // Multiplying by 1000L forces long arithmetic before DateUtil formats the value.
        helper.setText(R.id.tv_time, DateUtil.getSessionTime(item.getTimestamp() * 1000L));
        helper.setText(R.id.tv_praise, String.valueOf(item.getLike()))
                .setText(R.id.tv_comments, String.valueOf(item.getComment()));
        TextView tvPraise = helper.getView(R.id.tv_praise);
        // The praise icon is set again on every bind because updateLike can flip isLike; the value
        // 1 selects the liked icon, and any other value selects the plain one.
        tvPraise.setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getResources()
                .getDrawable(item.getIsLike() == 1 ? R.drawable.icon_islike : R.drawable.ic_praise)
                , null, null, null);

        // Type 0 gets the post body; every other type is treated as a poster.
        switch (item.getItemType()) {
            case 0:
                bindData(helper, item);
                break;
            default:
                bindPoster(helper, item);
                break;
        }

        // The position is read at click time rather than captured at bind time, so it stays
        // correct after rows shift. isLike is also read at click time, so taps alternate between
        // unLike and onLike once updateLike has run.
        helper.getView(R.id.tv_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtils.getInstance().isFastClick()) return;
                if (item.getIsLike() == 1) {
                    if (null != listener)
                        listener.unLike(helper.getAdapterPosition());
                } else {
                    if (null != listener)
                        listener.onLike(helper.getAdapterPosition());
                }
            }
        });

        helper.getView(R.id.tv_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtils.getInstance().isFastClick()) return;
                if (null != listener)
                    listener.onItemClick(helper.getAdapterPosition());
            }
        });

        // A tap anywhere on the row reports the same onItemClick as a tap on the comment count.
        helper.getView(R.id.cl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtils.getInstance().isFastClick()) return;
                if (null != listener)
                    listener.onItemClick(helper.getAdapterPosition());
            }
        });

        helper.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtils.getInstance().isFastClick()) return;
                if (null != listener)
                    listener.showUserInfo(helper.getAdapterPosition());
            }
        });
    }

    /**
     * Binds the post text and photo grid; getContent() must be non-null here, because its text is
     * read without a check.
     */
    private void bindData(BaseViewHolder helper, MyFeedListBean.ResultBean bean) {
        ExpandableTextView tvContent = helper.getView(R.id.tv_content);
        tvContent.setText(bean.getContent().getText());
        tvContent.setOnLongClickListener(v -> copyContent(bean.getContent().getText()));
        RecyclerView ryPics = helper.getView(R.id.rl_photos);
        String title = (bean.getUser() != null && bean.getUser().getNickname() != null)
                ? bean.getUser().getNickname() : "";
        // The photo RecyclerView gets its adapter from FileAdapterUtil, sized by the cached
        // imgWidth and given the nickname and the timestamp multiplied by 1000L.
        FileAdapterUtil.setupAdapter(bean
                , ryPics, imgWidth, bean.getUser_id(),
                title, bean.getTimestamp() * 1000L);
        // The top badge shows only when isRec is 2 and this adapter was built with showTopView
        // true.
        helper.setVisible(R.id.iv_top, bean.getIsRec() == 2 && showTopView);
        helper.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtils.getInstance().isFastClick()) return;
                if (null != listener)
                    listener.onMoreClick(helper.getAdapterPosition());
            }
        });
        // Returns true only when a listener exists, so the long press is consumed in that case and
        // passed on otherwise.
        helper.getView(R.id.tv_content).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != listener) {
                    listener.copy(helper.getAdapterPosition());
                    return true;
                }
                return false;
            }
        });

    }

    //帖子赞助商渲染
    private void bindPoster(BaseViewHolder holder, MyFeedListBean.ResultBean bean) {

        // The poster fields arrive as a JSON string inside the content text, and they are parsed
        // again on every bind.
        PosterInfo posterInfo = JSON.parseObject(bean.getContent().getText(), PosterInfo.class);
        // When parsing yields null, the poster views are left as they were, which for a recycled
        // holder means another row's image and titles.
        if (posterInfo != null) {
            AppCompatImageView imageView = (AppCompatImageView) holder.getView(R.id.poster_image);

            ImageLoaderManager.getInstance().displayImage(posterInfo.getThemeImg(), imageView);
            holder.setText(R.id.poster_title, posterInfo.getThemeTitle())
                    .setText(R.id.poster_desc, posterInfo.getViceTitle());
        }
    }

    /**
     * Shows a popup with one option, so the index passed to the callback is not checked. Picking
     * it puts the content on the clipboard as plain text and shows a short toast. Returns true so
     * the long press counts as handled.
     */
    private boolean copyContent(String content) {
        OptionsPopupDialog.newInstance(mContext, new String[]{"复制"})
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("text", content);
                        manager.setPrimaryClip(clipData);
                        NToast.shortToast(mContext, "复制成功");
                    }
                }).show();
        return true;
    }

    /**
     * Toggles the like state of the first item whose id equals the argument; for example, isLike 1
     * with 5 likes becomes isLike 0 with 4. An unknown id changes no item, but all rows are still
     * redrawn.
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
     * Adds one to the comment count of the first matching item; nothing in this adapter lowers
     * that count.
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

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback gets the holder's adapter position at the moment of the click, not an item id.
     */
    public interface OnAdapterListener {
        void onItemClick(int position);

        void showUserInfo(int position);

        void onLike(int position);

        void unLike(int position);

        void onMoreClick(int position);

        void copy(int position);
    }
}
