/*
 * Backs a grid of image and video thumbnails split by time headers, through the
 * TrustyGridSimpleAdapter header callbacks plus the usual BaseAdapter methods. Each header is
 * keyed by an id derived from the item's received time, and the header view shows that time text.
 * Item views load the thumbnail through Glide, decoded at the size set with setDecodeSize. Items
 * of type 2 also show a video icon and a mm:ss duration. setData and setSelectState both trigger a
 * full refresh.
 */
package com.valvatro.second.secondui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.collect.ImgAndVideoBean;
import com.valvatro.second.secondui.util.DateUtil;
import com.trustyapp.gridheaders.TrustyGridSimpleAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图片适配器
 */

public class ImgAndVideoTimeAdapter extends BaseAdapter implements TrustyGridSimpleAdapter {


    private int currentHeadCount = 0;

    /**
     * Only stored and returned here; flipping it refreshes the whole grid so that item views can
     * be rebound.
     */
    private boolean selected = false; // 是否进入选择模式
    private List<ImgAndVideoBean> datas = new ArrayList<>();
    private Activity attachActivity;
    private String pattern; // 时间格式，用于生成时间轴标题
    public class HeaderViewHolder {
        public TextView tvTimeHeader;
        public TextView tvCount;
    }
    public class ViewHolder {
        public ImageView videoIcon;
        public ImageView imgView;
        public CheckBox selectIcon;
        public TextView duration;
    }

    // 用于采样使用
    private int thubNailSize = 0; // 解码图片的大小
    private Resources mRes;

    public ImgAndVideoTimeAdapter(Activity activity, List<ImgAndVideoBean> d) {
        attachActivity = activity;
        pattern = attachActivity.getString(R.string.timeline_title_format);
        // A null list falls back to the empty ArrayList, so getCount returns 0 instead of
        // throwing.
        datas = (d == null ? datas : d);
        mRes = activity.getResources();
    }

    /**
     * The new list replaces the old one by reference, and every visible cell is rebound.
     */
    public void setData(List<ImgAndVideoBean> data) {

        datas = data;

        notifyDataSetChanged();
    }

    /**
     * Stored for Glide's override on each later bind; it stays 0 until this is called.
     */
    public void setDecodeSize(int size) {
        thubNailSize = size;
    }


    public void setSelectState(boolean state) {
        selected = state;
        notifyDataSetChanged();
    }

    public boolean getSelectState() {
        return selected;
    }

    public void updateItem(int index, boolean check) {
    }


    /**
     * @function 生成一个与时间相关的Id
     * @param format 日期字符串
     * @return
     */
    public long getTimeId(String format) {
        // Parses the given string with the timeline title format from resources and returns the
        // epoch milliseconds of the result.
        SimpleDateFormat dateFormat = new SimpleDateFormat(mRes.getString(R.string.timeline_title_format));
        Date date = null;
        try {
            date = dateFormat.parse(format);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id for a position comes from DateUtil applied to the item's received time
        // with the yyyy-MM pattern; the grid groups positions under headers by this id.
        return DateUtil.getStringToDate(getItem(position).getReceivedTime(),"yyyy-MM");
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup arg2) {
        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = attachActivity.getLayoutInflater().inflate(R.layout.picshow_item_time_header, null);
            holder.tvTimeHeader = (TextView) view.findViewById(R.id.tv_time_header);
            holder.tvCount = (TextView) view.findViewById(R.id.count);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        // The header shows the item's received time text as it is, not the yyyy-MM value used for
        // its id.
        holder.tvTimeHeader.setText(getItem(position).getReceivedTime());


        return view;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ImgAndVideoBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Log.i("wyt","getView : "+position);
        int iType = getItem(position).getType();
        ViewHolder holder = null;
        // A recycled view reuses the holder stored in its tag; a fresh view is inflated and its
        // holder is filled from the layout.
        if (view != null) {
            holder =(ViewHolder)view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.imgView =(ImageView)view.findViewById(R.id.img);
                holder.videoIcon =(ImageView)view.findViewById(R.id.videoIcon);
                holder.selectIcon =(CheckBox)view.findViewById(R.id.select);
            }
        } else {
            view =attachActivity.getLayoutInflater().inflate(R.layout.picshow_img_item, null);
            holder = new ViewHolder();
            holder.imgView =(ImageView)view.findViewById(R.id.img);
            holder.videoIcon =(ImageView)view.findViewById(R.id.videoIcon);
            holder.selectIcon =(CheckBox)view.findViewById(R.id.select);
            holder.duration=(TextView)view.findViewById(R.id.tv_duration);
        }
        // The holder is written back so that the next recycle of this view finds it.
        view.setTag(holder); // 重新设置tag
        if (holder != null && holder.imgView != null) {
            // Glide decodes at thubNailSize in RGB_565, centre-crops, shows R.drawable.error while
            // loading, and skips animation.
            Glide.with(attachActivity).load(getItem(position).getThumUri()).override(thubNailSize).placeholder(R.drawable.error)
                    .centerCrop().dontAnimate().format(DecodeFormat.PREFER_RGB_565).into(holder.imgView);
            if (iType == 2) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.duration.setVisibility(View.VISIBLE);
                // Shows minutes and seconds, each padded to two digits, e.g. 7 gives 00:07 and 75 gives 01:15.
                if(getItem(position).getmDuration() % 60 > 9){
                    holder.duration.setText(String.format(Locale.US, "%02d:", getItem(position).getmDuration() / 60) + getItem(position).getmDuration() % 60);
                }else {
                    // For 0–9 seconds the literal "0" pads the value, e.g. 65 gives 65/60 = 1 and
                    // 65%60 = 5, printing "01:0" + "5" = "01:05".
                    holder.duration.setText(String.format(Locale.US, "%02d:0", getItem(position).getmDuration() / 60) + getItem(position).getmDuration() % 60);
                }
            } else {
                holder.videoIcon.setVisibility(View.GONE);
                holder.duration.setVisibility(View.GONE);
            }
        }

        return view;
    }

}
