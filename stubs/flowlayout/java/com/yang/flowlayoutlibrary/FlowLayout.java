// Stand-in for com.yang.flowlayoutlibrary.FlowLayout: lays its children left to right, wrapping to a new
// line when a line is full. setViews fills it with one text tag per string (styled by the setters
// called before it; setBackgroundResource gives each tag its background) and reports taps by text.
package com.yang.flowlayoutlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Measuring and layout walk the visible children in the same order with an equivalent wrap test,
 * so a child that starts a new line when measured also starts one when laid out, and a child wider
 * than the free width is cut to that width. Spacings and paddings are kept in dp and turned into
 * pixels by dp() on each pass. The text size, color and padding setters change only tags made by
 * later setViews calls, while setBackgroundResource also restyles the tags already shown.
 */
public class FlowLayout extends ViewGroup {

    private int textSize = 14;
    private int textColor = Color.BLACK;
    private int textPaddingH = 8;
    private int textPaddingV = 4;
    private int horizontalSpacing = 8;
    private int verticalSpacing = 8;
    private int itemBackgroundResId;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Tag text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Left and right padding inside each tag, in dp. */
    public void setTextPaddingH(int textPaddingH) {
        this.textPaddingH = textPaddingH;
    }

    /** Top and bottom padding inside each tag, in dp. */
    public void setTextPaddingV(int textPaddingV) {
        this.textPaddingV = textPaddingV;
    }

    /** Space between tags on a line, in dp. */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    /** Space between lines, in dp. */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    /** The background of each tag made by setViews. */
    @Override
    public void setBackgroundResource(int resid) {
        itemBackgroundResId = resid;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(resid);
        }
    }

    /** Replaces the children with one tag per string. */
    public void setViews(List<String> list, final OnItemClickListener listener) {
        removeAllViews();
        if (list == null) {
            return;
        }
        int padH = dp(textPaddingH);
        int padV = dp(textPaddingV);
        for (final String text : list) {
            TextView tag = new TextView(getContext());
            tag.setText(text);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tag.setTextColor(textColor);
            tag.setGravity(Gravity.CENTER);
            tag.setSingleLine(true);
            if (itemBackgroundResId != 0) {
                tag.setBackgroundResource(itemBackgroundResId);
            }
            tag.setPadding(padH, padV, padH, padV);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(text);
                    }
                }
            });
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int hSpace = dp(horizontalSpacing);
        int vSpace = dp(verticalSpacing);
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = Math.min(child.getMeasuredWidth(), maxLine);
            int h = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + hSpace + w > maxLine) {
                totalHeight += (firstLine ? 0 : vSpace) + lineHeight;
                firstLine = false;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? hSpace : 0) + w;
            lineHeight = Math.max(lineHeight, h);
        }
        if (lineWidth > 0) {
            totalHeight += (firstLine ? 0 : vSpace) + lineHeight;
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int hSpace = dp(horizontalSpacing);
        int vSpace = dp(verticalSpacing);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = Math.min(child.getMeasuredWidth(), maxRight - getPaddingLeft());
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + vSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + hSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public interface OnItemClickListener {
        void onItemClick(String content);
    }
}
