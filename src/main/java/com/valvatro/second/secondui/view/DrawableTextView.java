/*
 * Changes only where a lone left or right compound icon is drawn: before the normal TextView
 * drawing, onDraw moves that icon's bounds toward the text. This happens only when the horizontal
 * gravity is center_horizontal and exactly one of the two side icons is present. In every other
 * case onDraw leaves the bounds alone and draws as a plain TextView.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 图标和文字一起居中的 TextView：宽度比内容大时，左边（或右边）的图标紧贴文字，
 * 图标加文字作为一个整体水平居中，而不是图标贴在控件边上。
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable[] relative = getCompoundDrawablesRelative();
        // Falls back to the start/end drawables when the icon was set as a relative drawable.
        Drawable left = drawables[0] != null ? drawables[0] : relative[0];
        Drawable right = drawables[2] != null ? drawables[2] : relative[2];
        boolean centered = (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
        // Comparing the two null checks with != is true only when exactly one side has an icon.
        if (centered && (left != null) != (right != null)) {
            Drawable icon = left != null ? left : right;
            float textWidth = textWidth();
            float contentWidth = textWidth + icon.getIntrinsicWidth() + getCompoundDrawablePadding();
            float available = getWidth() - getPaddingLeft() - getPaddingRight();
            // For example, available 400, text 100, icon 40 and drawable padding 10 give content
            // 150, so offset = (400−150)/2 = 125. A left icon is then drawn from 125 to 165. When
            // the content is wider than the space, offset is 0 and the icon stays at the edge.
            int offset = contentWidth < available ? (int) ((available - contentWidth) / 2f) : 0;
            // 文字在图标以外的空间里居中时，正好落在"图标+文字"整体居中的位置上，
            // 所以只需把图标朝文字挪过去
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            if (left != null) {
                icon.setBounds(offset, 0, offset + w, h);
            } else {
                // A right icon is shifted left by the same amount, hence the negative offset.
                icon.setBounds(-offset, 0, -offset + w, h);
            }
        }
        super.onDraw(canvas);
    }

    private float textWidth() {
        Layout layout = getLayout();
        if (layout == null) {
            // Before the first layout, the whole text is measured as one line.
            return getPaint().measureText(getText().toString());
        }
        float max = 0;
        // For multi-line text the widest line counts.
        for (int i = 0; i < layout.getLineCount(); i++) {
            max = Math.max(max, layout.getLineWidth(i));
        }
        return max;
    }
}
