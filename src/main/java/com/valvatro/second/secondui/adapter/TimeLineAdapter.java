/*
 * Feeds a header grid from a list of ImgRecordBean. getHeaderId maps each item to the start of its
 * month, which serves as the grouping key, and getHeaderView prints that instant with the pattern
 * from resources. getView binds the picture or video thumbnail. Both kinds of view reuse recycled
 * views through holder objects kept in the view tag.
 */
package com.valvatro.second.secondui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.ImgRecordBean;
import com.trustyapp.gridheaders.TrustyGridSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天记录里的图片和视频，按接收的月份分组（每组一个时间标题）显示在带标题的网格里。
 */
public class TimeLineAdapter extends BaseAdapter implements TrustyGridSimpleAdapter {

    private final Activity activity;
    /**
     * The list passed in is kept, not copied, so later changes to it show after
     * notifyDataSetChanged.
     */
    private List<ImgRecordBean> datas = new ArrayList<>();
    private final String pattern;

    public TimeLineAdapter(Activity activity, List<ImgRecordBean> data) {
        this.activity = activity;
        // The pattern is read once, and a bad pattern only surfaces when a header is drawn.
        this.pattern = activity.getString(R.string.timeline_title_format);
        if (data != null) {
            this.datas = data;
        }
    }

    public void setData(List<ImgRecordBean> data) {
        // Null becomes an empty list, so getCount and getItem never see null.
        this.datas = data == null ? new ArrayList<ImgRecordBean>() : data;
        notifyDataSetChanged();
    }

    /**
     * 同一个月收到的图片和视频得到同一个 id（那个月第一天零点的毫秒数），排在同一个标题下。
     */
    @Override
    public long getHeaderId(int position) {
        // Uses the default time zone, so month borders follow the device's clock settings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getItem(position).getReceivedTime());
        // Example: an item received on the 15th at 14:30 keeps its year and month and drops to the
        // 1st at 00:00:00.000.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.picshow_item_time_header, parent, false);
            holder.tvTimeHeader = (TextView) view.findViewById(R.id.tv_time_header);
            holder.tvCount = (TextView) view.findViewById(R.id.count);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        String title;
        try {
            // The header id is itself a timestamp, so it is formatted directly as the group's
            // month.
            title = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(getHeaderId(position)));
        } catch (IllegalArgumentException e) {
            title = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date(getHeaderId(position)));
        }
        holder.tvTimeHeader.setText(title);
        // The null checks let layouts without these views still work, since findViewById returns
        // null for them.
        if (holder.tvCount != null) {
            holder.tvCount.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ImgRecordBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.picshow_img_item, parent, false);
            holder = new ViewHolder();
            holder.imgView = (ImageView) view.findViewById(R.id.img);
            holder.videoIcon = (ImageView) view.findViewById(R.id.videoIcon);
            holder.selectIcon = (CheckBox) view.findViewById(R.id.select);
            holder.duration = (TextView) view.findViewById(R.id.tv_duration);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImgRecordBean bean = getItem(position);
        if (holder.selectIcon != null) {
            // The check box is hidden on every bind.
            holder.selectIcon.setVisibility(View.GONE);
        }
        // 有本地文件时优先用本地的，否则用缩略图
        Object source = bean.getmLocalPath() != null ? bean.getmLocalPath() : bean.getmThumUri();
        Glide.with(activity).load(source).placeholder(R.drawable.error)
                .centerCrop().dontAnimate().format(DecodeFormat.PREFER_RGB_565).into(holder.imgView);
        boolean video = bean.getType() == ImgRecordBean.TYPE_VIDEO;
        if (holder.videoIcon != null) {
            // Visibility is set both ways on every bind because a recycled view keeps the state of
            // its previous item.
            holder.videoIcon.setVisibility(video ? View.VISIBLE : View.GONE);
        }
        if (holder.duration != null) {
            if (video) {
                long seconds = bean.getmDuration();
                holder.duration.setVisibility(View.VISIBLE);
                // The duration is read as seconds, and minutes are not wrapped into hours: 125
                // shows 02:05 and 3725 shows 62:05.
                holder.duration.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            } else {
                holder.duration.setVisibility(View.GONE);
            }
        }
        return view;
    }

    static class HeaderViewHolder {
        TextView tvTimeHeader;
        TextView tvCount;
    }

    static class ViewHolder {
        ImageView imgView;
        ImageView videoIcon;
        CheckBox selectIcon;
        TextView duration;
    }
}
