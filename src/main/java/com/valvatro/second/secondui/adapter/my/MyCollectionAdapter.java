/*
 * Shows a user's collected items in a ListView from a caller-supplied list of MyCollectionBean.
 * getView inflates item_my_collection once per new row, caches its views in a holder stored as the
 * view tag, and on every bind sets the name, message, person name and date text. Tapping a row
 * only shows a toast saying that navigation isn't supported yet.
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
import android.widget.Toast;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.MyCollectionBean;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this with the caller's list, so the adapter and the caller share
     * one list object.
     */
    private List<MyCollectionBean> mList = new ArrayList<>();

    public MyCollectionAdapter(Context mContext, List<MyCollectionBean> mList) {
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
        // Returns the position itself, so ids follow list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated with no parent, so the layout's own root layout parameters are not
        // applied against the ListView.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_collection, null);
            holder.ll_collect = (LinearLayout) convertView.findViewById(R.id.ll_collect);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image view is never set here, so a recycled row keeps whatever image it had before.
        holder.tv_name.setText(mList.get(position).name);
        holder.tv_msg.setText(mList.get(position).msg);
        holder.tv_person_name.setText(mList.get(position).perName);
        holder.tv_date.setText(mList.get(position).date);
        // A new listener is attached on every bind, replacing the one left on a recycled row.
        holder.ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "暂时不支持跳转！", Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        LinearLayout ll_collect;
        ImageView iv_img;
        TextView tv_name;
        TextView tv_msg;
        TextView tv_person_name;
        TextView tv_date;
    }
}
