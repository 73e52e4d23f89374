/*
 * Holds the shared list plumbing for adapters over relationship entries: a context, an inflater
 * and the backing list. Subclasses supply getView.
 */
package com.valvatro.second.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.valvatro.second.server.response.UserRelationshipResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the list adapters over the friend relationships (friendship/all entries). Subclasses
 * bind the rows in getView from dataSet.
 */
public abstract class BaseAdapters extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Rows in display order; getCount, getItem and getItemId all read this list.
     */
    protected List<UserRelationshipResponse.ResultBean> dataSet = new ArrayList<>();

    public BaseAdapters(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Empties the rows; the caller calls notifyDataSetChanged.
     */
    public void removeAll() {
        dataSet.clear();
    }

    /**
     * Appends rather than replaces, so a refresh needs removeAll first. A null collection is
     * ignored.
     */
    public void addData(Collection<UserRelationshipResponse.ResultBean> data) {
        if (data != null) {
            dataSet.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public UserRelationshipResponse.ResultBean getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }
}
