/*
 * Feeds a ListView from a list of SortModel entries and takes their order as given, so a letter's
 * rows are only contiguous if the caller sorted the list first. getView asks getSectionForPosition
 * and getPositionForSection whether a row is the first of its letter, and shows the header only
 * then. updateListView swaps the whole list and redraws.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvatro.second.secondui.bean.SortModel;

import java.util.List;

/**
 * 按字母分组的好友列表：每组第一行上面显示一个字母标题，下面是名字。行视图在代码里搭。
 */
public class SortFriendAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Replaced wholesale by updateListView. A null list makes getCount report 0.
     */
    private List<SortModel> list;
    private final Context mContext;

    public SortFriendAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * 换成新的（过滤后的）数据并刷新。
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever the list is filtered or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the TextViews stored in the tag instead of building the row again.
        if (view == null) {
            holder = new ViewHolder();
            view = createRow(holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SortModel model = list.get(position);
        int section = getSectionForPosition(position);
        // Header only on the first row of a letter. For [Alice, Amy, Bob] with letters A, A, B,
        // row 1 is in section 65, whose first row is 0, so its header is hidden.
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(model.getSortLetters());
        } else {
            // GONE rather than INVISIBLE, so a recycled row that used to be a header takes no
            // space.
            holder.catalog.setVisibility(View.GONE);
        }
        holder.title.setText(model.getName());
        return view;
    }

    private View createRow(ViewHolder holder) {
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        holder.catalog = new TextView(mContext);
        holder.catalog.setBackgroundColor(Color.parseColor("#F4F4F4"));
        holder.catalog.setTextColor(Color.parseColor("#999999"));
        holder.catalog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        holder.catalog.setGravity(Gravity.CENTER_VERTICAL);
        holder.catalog.setPadding((int) (15 * density), 0, 0, 0);
        row.addView(holder.catalog, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (26 * density)));

        holder.title = new TextView(mContext);
        holder.title.setTextColor(Color.parseColor("#333333"));
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        holder.title.setGravity(Gravity.CENTER_VERTICAL);
        holder.title.setPadding((int) (15 * density), 0, 0, 0);
        row.addView(holder.title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * density)));
        return row;
    }

    /**
     * 第 position 行所在的组：首字母的字符码（如 'A' 为 65）。
     */
    @Override
    public int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        // Uses the upper-cased first character, so "a" and "A" count as the same section.
        return letters == null || letters.isEmpty() ? '#' : letters.toUpperCase().charAt(0);
    }

    /**
     * 首字母为 section 的第一行，没有时返回 -1。
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so each getView call costs a pass over the list up to the
        // first match.
        for (int i = 0; i < getCount(); i++) {
            String letters = list.get(i).getSortLetters();
            if (letters != null && !letters.isEmpty() && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered; only the position/section mapping is used.
        return null;
    }

    private static class ViewHolder {
        TextView catalog;
        TextView title;
    }
}
