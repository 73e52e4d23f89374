/*
 * Shows a list of users, each in an item_reply row with the user's name and portrait. The portrait
 * URI is turned into a string and handed to the image view together with rc_default_portrait as
 * the default image. Rows are reused through a holder kept in the view's tag.
 */
package com.valvatro.second.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.utils.Resource;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class NewTextReplyAdapter extends android.widget.BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<UserInfo> mNumberList;
    private Context mContext;

    public NewTextReplyAdapter(Context context, List<UserInfo> numberList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        mNumberList = numberList;
    }

    @Override
    public int getCount() {
        // Needs the non-null list given at construction.
        return mNumberList.size();
    }

    @Override
    public Object getItem(int i) {
        return mNumberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    static class ViewHolder {
        TextView mUserName;
        AsyncImageView mImageView;

    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A view without a tag is replaced by a fresh inflation, because the cast below needs a
        // holder in the tag.
        if (view == null || view.getTag() == null) {
            view = mLayoutInflater.inflate(R.layout.item_reply, viewGroup, false);
            holder = new ViewHolder();
            holder.mUserName = (TextView) view.findViewById(R.id.text1);
            holder.mImageView = (AsyncImageView) view.findViewById(R.id.reply1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Resource mInfoResource = new Resource(mNumberList.get(i).getPortraitUri());


        if (holder != null) {
            holder.mUserName.setText(mNumberList.get(i).getName());
            android.net.Uri portraitUri = mNumberList.get(i).getPortraitUri();
            // A null portrait URI is passed on as a null string along with the default portrait
            // resource.
            String strUrl = portraitUri == null ? null : portraitUri.toString();
            holder.mImageView.setResource(strUrl, R.drawable.rc_default_portrait);
        }

        return view;
    }
}
