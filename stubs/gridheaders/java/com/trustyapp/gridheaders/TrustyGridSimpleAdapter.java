// Stand-in for com.trustyapp.gridheaders.TrustyGridSimpleAdapter (a sticky-grid-headers library): a grid
// adapter whose consecutive items with the same header id form a group shown under one header view.
package com.trustyapp.gridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface TrustyGridSimpleAdapter extends ListAdapter {
    /** Items next to each other with equal ids share a header. */
    long getHeaderId(int position);

    /** The header of the group that holds the item at position. */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
