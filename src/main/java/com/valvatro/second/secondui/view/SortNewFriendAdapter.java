package com.valvatro.second.secondui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.SortModel;

import java.util.List;

/**
 * Adapter for the new friends list
 */

public class SortNewFriendAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list = null;
    private Context mContext;

    /**
     * The list is kept by reference and must not be null, because getCount and getItem read it
     * directly.
     */
    public SortNewFriendAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Refresh listdata
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows carry their ViewHolder in the tag, so findViewById runs only for newly
     * inflated rows.
     */
    public View getView(final int position, View view, ViewGroup arg2) {
        final SortModel mContent = list.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // With a null root, the layout_ attributes on the item's root are not applied during
            // inflation.
            view = LayoutInflater.from(mContext).inflate(R.layout.new_friend_item, null);
            viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
            viewHolder.idsHead = (ImageView) view.findViewById(R.id.ids_head);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.idsMessage4 = (TextView) view.findViewById(R.id.ids_message4);
            viewHolder.idsOk = (TextView) view.findViewById(R.id.ids_ok);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        int section = getSectionForPosition(position);
        // The letter heads the first row of its section only.
        if (position == getPositionForSection(section)) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(mContent.getSortLetters());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }
        viewHolder.title.setText(mContent.getName());

        return view;
    }

    /**
     * According to the Catalog data listItem positions get the first character, which implements using getSectionForPosition quick access to the first character
     */
    public int getSectionForPosition(int position) {
        // The section is the character code of the first sort letter, in its stored case, so "A"
        // gives 65. sortLetters must not be empty.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Position of the first item whose initial letter matches the section, or -1 if none is found
     */
    public int getPositionForSection(int section) {
        // A linear scan where the first match wins. The stored letter is upper-cased before
        // comparing, so section should be an upper-case character code such as 'B' = 66.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Extracted from the recording data initial
     */
    private String getAlpha(String str) {
        // Uses the first character after trimming, upper-cased. " bob" gives "B", while "1x" or a
        // non-Latin initial gives "#". Text that is empty after trimming throws.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
// Positive expression to determine the first character is not a letter
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }


    @Override
    public Object[] getSections() {
        // No section labels are supplied.
        return null;
    }

    final static class ViewHolder {
        TextView catalog;
        ImageView idsHead;
        TextView title;
        TextView idsMessage4;
        TextView idsOk;
    }

}
