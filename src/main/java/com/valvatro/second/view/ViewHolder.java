/*
 * Ties a row view to a cache of its child views. get returns the holder stored in a recycled row's
 * tag, or inflates a new row and tags it with a new holder. getView looks each id up with
 * findViewById once, then serves it from the SparseArray, and the setters chain through it.
 */
package com.valvatro.second.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one CommonAdapter row, found once and kept with the row. */
public class ViewHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<View>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing the parent without attaching lets the layout's own params apply, while the
        // AdapterView does the attaching.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recover this holder when the row is recycled.
        mConvertView.setTag(this);
    }

    /** The holder of a recycled row, or of a new row of the layout. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled view tagged with something other than a holder is not reused; a new row is
        // inflated instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id caches null, which get treats as absent, so the search runs again on
            // the next call.
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong type fails in the caller, for example
        // setText on an ImageView id.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImage(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
