/*
 * Binds feed posts to rows. Posts of type 4 use a poster layout filled from JSON stored in the
 * content text. Other posts use the standard layout with text, photos and an optional top label.
 * Every click listener passes the adapter position read at bind time to OnSnsListAdapterCallback,
 * so hosts that remove rows must rebind the rows after them. The callback also decides whether the
 * more icon and the top label are shown.
 */
package com.valvatro.second.secondui.frag.find;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.valvatro.second.R;
import com.valvatro.second.secondui.base.QuickAdapter;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.FileAdapterUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.Otin;
import com.valvatro.second.secondui.view.ExpandableTextView;
import com.valvatro.second.secondui.view.SnsBottomActionView;

import java.util.List;

/**
 * Description：社交动态列表适配器
 */

public class SnsListAdapter extends QuickAdapter<MyFeedListBean.ResultBean> {

    public interface OnSnsListAdapterCallback {
        /**
         * 点击评论
         *
         * @param position
         */
        void onCommentClick(int position);

        /**
         * 点击点赞
         *
         * @param position
         */
        void onPraiseClick(int position);

        /**
         * 右边动作点击（更多举报，或者删除）
         *
         * @param position
         */
        void onRightActionClick(int position);

        /**
         * 点击头像，去个人信息详情界面
         *
         * @param position
         */
        void onAvatarClick(int position);

        /**
         * 复制内容
         *
         * @param position
         */
        boolean copyContent(int position);

        /**
         * 是否显示右边的“更多”按钮
         *
         * @return
         */
        boolean enableShowMoreView();

        /**
         * 是否显示置顶标签
         *
         * @return
         */
        boolean enableShowTopView();
    }

    private OnSnsListAdapterCallback callback;

    /**
     * Side length in pixels of a photo cell. It stays -1 until the first standard row is bound,
     * then the measured value is reused for all rows.
     */
    private int imgPX = -1;

    public SnsListAdapter(@NonNull List<MyFeedListBean.ResultBean> data, @NonNull OnSnsListAdapterCallback callback) {
        super(data);
        this.callback = callback;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // viewType is used as an index into the data. Posts of type 4 get the poster layout and
        // all others get the standard row.
        if (getItem(viewType).getType() == 4) {
            return R.layout.rv_poster_item;
        }
        return R.layout.rv_sns_item;
    }

    @Override
    protected void convert(@NonNull QuickViewHolder holder, @NonNull MyFeedListBean.ResultBean item) {
        // Captured once per bind. All listeners below use this value, so it becomes stale if rows
        // shift without being rebound.
        final int position = holder.getAdapterPosition();

        if (item.getUser() != null && item.getUser().getPortrait_uri() != null) {
            AppCompatImageView avatarView = holder.getView(R.id.iv_sns_create_user_avatar);
            if (avatarView != null) {
                ImageLoaderManager.getInstance().displayAvatar(item.getUser().getPortrait_uri(), avatarView);
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onAvatarClick(position);
                    }
                });
            }
        } else {
            // With no user or no portrait, the avatar and its listener are cleared so that a
            // recycled view does not keep the previous row's picture or click target.
            AppCompatImageView avatarView = holder.getView(R.id.iv_sns_create_user_avatar);
            if (avatarView != null) {
                avatarView.setImageDrawable(null);
                avatarView.setOnClickListener(null);
            }
        }
        // A missing user or nickname gives an empty name. The same name is passed to the photo
        // adapter below.
        String username = "";
        if (item.getUser() != null && item.getUser().getNickname() != null) {
            username = item.getUser().getNickname();
        }

        holder.setText(R.id.tv_sns_create_username, username);
        // Seconds are converted to milliseconds with a long multiplier. 1,700,000,000 × 1000 would
        // overflow an int.
        holder.setText(R.id.tv_time, DateUtil.getSessionTime(item.getTimestamp() * 1000L));

        final SnsBottomActionView bottomActionView = holder.getView(R.id.sns_bottom_action_view);
        if (bottomActionView != null) {
            bottomActionView.setCommentCount(String.valueOf(item.getComment()));
            bottomActionView.setPraiseCount(String.valueOf(item.getLike()));
            bottomActionView.setPraise(item.getIsLike() == 1);
            bottomActionView.setOnCommentClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onCommentClick(position);
                }
            });
            bottomActionView.setOnPraiseClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onPraiseClick(position);
                }
            });
        }

        if (item.getType() == 4) {
            // 话题动态
            try {
                PosterInfo posterInfo = JSON.parseObject(item.getContent().getText(), PosterInfo.class);
                if (posterInfo != null) {
                    // Visibility is set back to VISIBLE because holders are recycled and may have
                    // been hidden by an earlier failed parse.
                    holder.itemView.setVisibility(View.VISIBLE);
                    // 是海报
                    AppCompatImageView image = holder.getView(R.id.poster_image);
                    ImageLoaderManager.getInstance().displayImage(posterInfo.getThemeImg(), image);
                    holder.setText(R.id.poster_title, posterInfo.getThemeTitle())
                            .setText(R.id.poster_desc, posterInfo.getViceTitle());
                } else {
                    // A null parse result or any exception hides the whole row instead of showing
                    // an empty poster.
                    holder.itemView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            // The top label appears only when isRec is 2 and the host enables it.
            holder.setVisibility(R.id.tv_sns_top_status, item.getIsRec() == 2 && callback.enableShowTopView() ? View.VISIBLE : View.GONE);

            ExpandableTextView contentLayout = holder.getView(R.id.tv_sns_content);
            if (contentLayout != null) {
                contentLayout.setText(item.getContent().getText());
                // The long-click listener returns the callback's result, which decides whether the
                // long press is consumed.
                contentLayout.setOnLongClickListener(v -> callback.copyContent(position));
            }

            RecyclerView photoRecyclerView = holder.getView(R.id.rl_sns_photos);
            if (photoRecyclerView != null) {
                if (imgPX == -1) {
                    // Example: on a 1080 px wide screen, if dip2px(…, 10) gives 30, then 1080 −
                    // 120 = 960, 960 / 3 = 320, 320 × 2 = 640 and 640 / 3 = 213 px. Every step
                    // uses integer division.
                    int totalScreenPX = Otin.getScreenWH(photoRecyclerView.getContext(), "w");

                    imgPX = totalScreenPX - Otin.dip2px(photoRecyclerView.getContext(), 10) * 4;
                    imgPX = imgPX / 3 * 2 / 3;
                }
                FileAdapterUtil.setupAdapter(item, photoRecyclerView, imgPX, item.getUser_id(), username, item.getTimestamp() * 1000L);
            }
        }

        View actionImageView = holder.getView(R.id.iv_sns_action);
        if (actionImageView != null) {
            // When the host disables it, the icon is hidden, but its click listener is still set.
            actionImageView.setVisibility(!callback.enableShowMoreView() ? View.GONE : View.VISIBLE);
            actionImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onRightActionClick(position);
                }
            });
        }
    }
}
