// Stand-in for the com.csdn.view.tx view library: only the members this app calls.
package com.csdn.view.tx.inter;

/** A pager adapter that also names an icon for each page. */
public interface IconPagerAdapter {

    int getIconResId(int index);
}
