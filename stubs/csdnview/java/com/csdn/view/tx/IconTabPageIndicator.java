// Stand-in for the com.csdn.view.tx view library: only the members this app calls.
package com.csdn.view.tx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of icon tabs for a pager. The app only declares a field of this type and calls nothing
 * on it, so the stand-in is a plain horizontal row that layouts can hold.
 */
public class IconTabPageIndicator extends LinearLayout {

    public IconTabPageIndicator(Context context) {
        this(context, null);
    }

    public IconTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
