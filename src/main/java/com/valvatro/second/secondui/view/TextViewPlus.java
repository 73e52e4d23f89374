/*
 * Makes a text view respond to taps with touch feedback, running the same setup after each
 * constructor.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 设置页里可点击的一行：左边图标、文字、右边箭头都用 TextView 的左右图标实现，
 * 整行可以点击（有点击反馈）。
 */
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context) {
        super(context);
        init();
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
        // A background set in XML or a style is kept; only views without one get the theme's
        // selectable item background.
        if (getBackground() == null) {
            android.util.TypedValue outValue = new android.util.TypedValue();
            // The third argument resolves references, so resourceId holds a drawable id. If it is
            // 0, the theme gave none and the view stays without a background.
            if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                    && outValue.resourceId != 0) {
                setBackgroundResource(outValue.resourceId);
            }
        }
    }
}
