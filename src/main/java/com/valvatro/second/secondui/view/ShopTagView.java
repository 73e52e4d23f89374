/*
 * Draws a centred, white, 11sp text label on the group_tag_bg drawable, used as one tag item in a
 * row. All styling is set in code by initView, which every constructor reaches.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.valvatro.second.R;

/**
 * Store tag control, its core is a label
 */

public class ShopTagView extends AppCompatTextView {
    public ShopTagView(Context context) {
        this(context, null);
    }

    public ShopTagView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShopTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.group_tag_bg);
        // The one-argument setTextSize takes its value in sp.
        setTextSize(11);
        setTextColor(Color.WHITE);

        // A new view has no layout params yet, so WRAP_CONTENT LinearLayout params are created. A
        // right margin of 15 pixels then spaces neighbouring tags apart. setMargins takes pixels,
        // not dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.setMargins(0, 0, 15, 0);
        setLayoutParams(layoutParams);
    }
}
