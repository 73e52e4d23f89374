/*
 * Lists the user's saved addresses for MyAddressActivity and lets each row be deleted, edited or
 * picked. getView binds each row with a cached holder and attaches three click handlers per bind.
 * Delete only reports the position and address id to the onDeleteAddressListener, and
 * deleteAddress(int) is what later removes the row locally. Edit opens MySetAddressActivity for a
 * result through the activity, and tapping the row hands the address back through the activity's
 * callBack.
 */
package com.valvatro.second.secondui.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyAddressActivity;
import com.valvatro.second.secondui.activity.my.mo.MySetAddressActivity;
import com.valvatro.second.secondui.http.bean.response.MyAddressBean;
import com.valvatro.second.secondui.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAddressItemAdapter extends BaseAdapter {
    private Context mContext;
    private MyAddressActivity mActivity;
    private List<MyAddressBean.DataBean> mList = new ArrayList<>();
    private onDeleteAddressListener mDeleteListener;

    /**
     * Callback for a delete tap, receiving the row position and that address's id.
     */
    public interface onDeleteAddressListener {
        void deleteAddress(int position, String address_id);
    }

    /**
     * The activity serves as both the inflation context and the target for starting activities and
     * for row selection.
     */
    public MyAddressItemAdapter(MyAddressActivity mActivity, List<MyAddressBean.DataBean> mList, onDeleteAddressListener listener) {
        this.mContext = mActivity;
        this.mActivity = mActivity;
        this.mList = mList;
        this.mDeleteListener = listener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_add_address_del, null);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.ll_update_address = (LinearLayout) convertView.findViewById(R.id.ll_update_address);
            holder.ll_left_add = (LinearLayout) convertView.findViewById(R.id.ll_left_add);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_normal = (TextView) convertView.findViewById(R.id.tv_normal);
            holder.tv_address_detail = (TextView) convertView.findViewById(R.id.tv_address_detail);
            holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // "1" shows the default-address marker and "2" hides it; an empty or any other value
        // leaves the marker's visibility as it already is.
        String flag = mList.get(position).getIs_default();
        if (!TextUtils.isEmpty(flag)) {
            if (flag.equals("1")) {
                holder.tv_normal.setVisibility(View.VISIBLE);
            } else if (flag.equals("2")) {
                holder.tv_normal.setVisibility(View.GONE);
            }
        }

        holder.tv_user_name.setText(mList.get(position).getFirst_name());
        // Concatenates state, city and the two street lines without separators; a null part
        // appears as the text "null" because of string concatenation.
        String addDetail = mList.get(position).getState() + mList.get(position).getCity()
                + mList.get(position).getStreet1() + mList.get(position).getStreet2();
        holder.tv_address_detail.setText(addDetail);
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除地址
                if (mList != null && mList.size() > 0 && mDeleteListener != null) {
                    // Passes the position captured when this row was bound; the list itself isn't
                    // changed here.
                    mDeleteListener.deleteAddress(position, mList.get(position).getAddress_id());
                }
            }
        });
        //编辑地址
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, MySetAddressActivity.class);
                Bundle bundle = new Bundle();
                // The "type" extra tells MySetAddressActivity it is updating, and the whole
                // address bean is passed as a Serializable so the form can be filled in.
                intent.putExtra("type", "updateAddress");
                bundle.putSerializable("AddressBean", mList.get(position));
                intent.putExtras(bundle);
                // Started through the activity with request code 1 so the result comes back to
                // MyAddressActivity's onActivityResult.
                mActivity.startActivityForResult(intent, 1);
            }
        });
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.callBack(mList.get(position));
            }
        });
        return convertView;
    }

    /**
     * Removes the row at position and redraws; the position must be in range, and nothing happens
     * on an empty list or when no delete listener was given.
     */
    public void deleteAddress(int position) {
        if (mList != null && mList.size() > 0 && mDeleteListener != null) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        LinearLayout ll_item;
        LinearLayout ll_left_add;
        LinearLayout ll_update_address;
        TextView tv_user_name;
        TextView tv_normal;
        TextView tv_address_detail;
        TextView tv_edit;
        Button btn_del;
    }
}
