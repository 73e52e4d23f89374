/*
 * Lists followed people in an Android ListView by filling a reused row layout from a
 * caller-supplied list of AttenPersonBean. The framework calls getCount and getItem to size and
 * index the list, and getView to bind each row. getView uses the view-holder pattern, so each
 * row's view lookups happen only once, when the row is first inflated.
 */
package com.valvatro.second.secondui.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.AttenPersonBean;

import java.util.ArrayList;
import java.util.List;

public class AttenPersonAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor's argument, so the adapter reads the caller's own list object;
     * changes the caller makes to it show up after the list view is redrawn.
     */
    private List<AttenPersonBean> mList = new ArrayList<>();

    public AttenPersonAdapter(Context mContext, List<AttenPersonBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached in a holder stored as the view tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_atten_person, null);
            holder.ll_atten_person = (LinearLayout) convertView.findViewById(R.id.ll_atten_person);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.tv_s1 = (TextView) convertView.findViewById(R.id.tv_s1);
            holder.tv_s2 = (TextView) convertView.findViewById(R.id.tv_s2);
            holder.tv_s3 = (TextView) convertView.findViewById(R.id.tv_s3);
            holder.tv_atten = (TextView) convertView.findViewById(R.id.tv_atten);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the three text fields are rebound per position; the photo and the other text view
        // keep whatever the inflated or recycled row already shows.
        holder.tv_s1.setText(mList.get(position).s1);
        holder.tv_s2.setText(mList.get(position).s2);
        holder.tv_s3.setText(mList.get(position).s3);
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_photo;
        LinearLayout ll_atten_person;
        TextView tv_s1;
        TextView tv_s2;
        TextView tv_s3;
        TextView tv_atten;
    }
}
