/*
 * Collapses long text to COLLAPSED_LINES lines ending in a clickable "…全文", and can expand it
 * again with a trailing "收起". An outside setText stores the original in fullText and resets to
 * collapsed and unbuilt. onMeasure measures the plain text, decides once per build whether to
 * replace it, installs the replacement through setInternal and measures again. internalSet keeps
 * that replacement from overwriting fullText. built keeps later measure passes from rebuilding.
 * Taps on the ToggleSpan are caught in onTouchEvent, which flips expanded and clears built so the
 * next measure rebuilds.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可展开的文字：超过 COLLAPSED_LINES 行时只显示前几行，末尾加"…全文"，点"全文"展开，
 * 展开后末尾是"收起"。每次 setText 都回到收起状态。长按等监听照常设在这个 TextView 上。
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 6;
    private static final String ELLIPSIS = "…";
    private static final String EXPAND = "全文";
    private static final String COLLAPSE = " 收起";
    private static final int LINK_COLOR = Color.parseColor("#576B95");

    /** 完整的文字（构造期间父类设文字时字段还没初始化，所以不给初值） */
    private CharSequence fullText;
    /**
     * Changed only by toggle; every outside setText sets it back to false.
     */
    private boolean expanded;
    /** 当前显示的文字是按 fullText 算好的，不用再算 */
    private boolean built;
    /** 正在把算好的文字设给自己，不当作新文字 */
    private boolean internalSet;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!internalSet) {
            fullText = text == null ? "" : text;
            expanded = false;
            built = false;
        }
        super.setText(text, type);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (built) {
            return;
        }
        Layout layout = getLayout();
        // Line breaks depend on the width, so building waits for a layout with a real width; built
        // stays false and a later measure tries again.
        if (layout == null || getMeasuredWidth() == 0) {
            return;
        }
        built = true;
        if (fullText == null) {
            // Fallback for when no setText ran after construction, so collapsedText always has
            // text to cut.
            fullText = getText();
        }
        // Short collapsed text is left as it is. In the expanded state the text is always rebuilt
        // so the "收起" tag gets appended.
        if (layout.getLineCount() <= COLLAPSED_LINES && !expanded) {
            return;
        }
        setInternal(expanded ? expandedText() : collapsedText(layout));
        // Measured again so the view's height follows the replaced text instead of the full text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private CharSequence expandedText() {
        SpannableStringBuilder sb = new SpannableStringBuilder(fullText);
        int start = sb.length();
        sb.append(COLLAPSE);
        sb.setSpan(new ToggleSpan(), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private CharSequence collapsedText(Layout layout) {
        // Precondition: the layout has more than COLLAPSED_LINES lines, which onMeasure checks;
        // index COLLAPSED_LINES − 1 is the last line kept.
        int end = layout.getLineEnd(COLLAPSED_LINES - 1);
        int lineStart = layout.getLineStart(COLLAPSED_LINES - 1);
        float available = layout.getWidth();
        TextPaint paint = getPaint();
        float suffixWidth = paint.measureText(ELLIPSIS + EXPAND);
        // 从最后一行的末尾往回删，直到放得下"…全文"
        while (end > lineStart && paint.measureText(fullText, lineStart, end) + suffixWidth > available) {
            end--;
        }
        // A trailing newline is dropped so the ellipsis stays on the last kept line, and a lone
        // high surrogate is dropped so a character pair is not split.
        while (end > 0 && (fullText.charAt(end - 1) == '\n' || Character.isHighSurrogate(fullText.charAt(end - 1)))) {
            end--;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(fullText.subSequence(0, end));
        sb.append(ELLIPSIS);
        int start = sb.length();
        sb.append(EXPAND);
        sb.setSpan(new ToggleSpan(), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private void setInternal(CharSequence text) {
        // The flag must be raised only around this call: setText sees it and keeps fullText,
        // expanded and built unchanged.
        internalSet = true;
        super.setText(text, BufferType.SPANNABLE);
        internalSet = false;
    }

    private void toggle() {
        expanded = !expanded;
        built = false;
        // The full text is put back before the new layout so the next onMeasure counts lines and
        // cuts from the complete text, not the shortened one.
        setInternal(fullText);
        requestLayout();
    }

    /**
     * 只处理落在"全文/收起"上的点击，其他触摸照常交给 TextView（长按、父布局的点击不受影响）。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (text instanceof Spanned && layout != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                // Converts the touch into layout coordinates: total padding includes the compound
                // drawables, and scroll is added back.
                int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
                int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                ToggleSpan[] spans = ((Spanned) text).getSpans(offset, offset, ToggleSpan.class);
                // The x check rejects taps past the end of a line, where getOffsetForHorizontal
                // would still snap to the tag. ACTION_DOWN is consumed too so the matching
                // ACTION_UP comes back here.
                if (spans.length > 0 && x <= layout.getLineRight(line)) {
                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onClick(this);
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private class ToggleSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            toggle();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(LINK_COLOR);
            ds.setUnderlineText(false);
        }
    }
}
