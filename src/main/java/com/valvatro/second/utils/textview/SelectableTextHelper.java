/*
 * Copies a TextView's text on demand. The constructor installs a long-click listener that calls
 * selectAll, which records the range in the shared SelectionInfo, puts one highlight span on the
 * text and positions the popup above the view. The popup is built on first use and then reused.
 * Its dismiss listener calls resetSelection, so the copy tap and an outside touch both clear the
 * highlight and SelectionInfo. The listener made by show writes the selection to the clipboard.
 */
package com.valvatro.second.utils.textview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 长按选择文字: a long press on the TextView selects its whole text, marks it with a highlight and
 * shows a small "复制" bar above the text. Copying puts the selection on the clipboard; the bar and
 * the highlight go away on copy or on a touch outside the bar.
 */
public class SelectableTextHelper {

    /**
     * ARGB colour: an alpha of 0x66 (102 of 255, about 40%) keeps the text readable under the
     * highlight.
     */
    private static final int SELECTED_COLOR = 0x6633B5E5;

    private final TextView mTextView;
    private final Context mContext;
    /**
     * Written by selectAll, cleared by resetSelection and read by the copy button's click handler.
     */
    private final SelectionInfo mSelectionInfo = new SelectionInfo();
    private final OnSelectListener mSelectListener;
    /**
     * The one highlight span currently on the text, or null. It is kept so that resetSelection
     * removes exactly this span.
     */
    private BackgroundColorSpan mSpan;
    /**
     * Null until the first selection, then kept for the life of the helper.
     */
    private PopupWindow mOperateWindow;

    private SelectableTextHelper(TextView textView, OnSelectListener listener) {
        mTextView = textView;
        mContext = textView.getContext();
        mSelectListener = listener;
        mTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false for empty text leaves the long click unconsumed.
                return selectAll();
            }
        });
    }

    /**
     * Makes the text of textView selectable for copying. The text can be set before or after.
     */
    public static SelectableTextHelper show(TextView textView) {
        final Context context = textView.getContext();
        return new SelectableTextHelper(textView, new OnSelectListener() {
            @Override
            public void onTextSelected(CharSequence text) {
                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // When the clipboard service is unavailable, nothing is copied and no toast
                // appears.
                if (clip != null) {
                    // The selected text serves as both the clip's label and its content.
                    clip.setPrimaryClip(ClipData.newPlainText(text, text));
                    Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Selects the whole text; an empty text selects nothing and lets the long press go on.
     */
    private boolean selectAll() {
        CharSequence text = mTextView.getText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Clears any earlier span first, so repeated long presses never stack highlights.
        resetSelection();
        if (!(text instanceof Spannable)) {
            // Stores the text as a Spannable. It is re-read because the view now holds a new
            // object, and the span must go on that object.
            mTextView.setText(text, TextView.BufferType.SPANNABLE);
            text = mTextView.getText();
        }
        mSelectionInfo.mStart = 0;
        // The whole text is selected: for "hello", the range is 0 to 5.
        mSelectionInfo.mEnd = text.length();
        mSelectionInfo.mSelectionContent = text.toString();
        mSpan = new BackgroundColorSpan(SELECTED_COLOR);
        ((Spannable) text).setSpan(mSpan, mSelectionInfo.mStart, mSelectionInfo.mEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Called on each selection, so the popup reappears even if it was already dismissed.
        showOperateWindow();
        return true;
    }

    private void resetSelection() {
        CharSequence text = mTextView.getText();
        if (mSpan != null && text instanceof Spannable) {
            ((Spannable) text).removeSpan(mSpan);
        }
        mSpan = null;
        mSelectionInfo.mStart = 0;
        mSelectionInfo.mEnd = 0;
        mSelectionInfo.mSelectionContent = null;
    }

    private void showOperateWindow() {
        if (mOperateWindow == null) {
            mOperateWindow = createOperateWindow();
        }
        View content = mOperateWindow.getContentView();
        // Measures the content before it is shown, since centring needs its width and height.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        mTextView.getLocationInWindow(location);
        // Centres the popup over the view. For a view at x=100 and 600 wide with a 200-wide popup,
        // x = 100 + (600 - 200) / 2 = 300. A popup wider than the view gives a negative x, which
        // is clamped to 0.
        int x = location[0] + (mTextView.getWidth() - content.getMeasuredWidth()) / 2;
        // Places the popup 8dp above the view's top, or at the window's top edge when there is no
        // room. At density 3, a view at y=50 with a 100-tall popup gives 50 - 100 - 24 = -74,
        // which becomes 0.
        int y = Math.max(0, location[1] - content.getMeasuredHeight() - dp(8));
        // Uses window coordinates, matching getLocationInWindow.
        mOperateWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    private PopupWindow createOperateWindow() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(dp(4));
        layout.setBackground(background);

        TextView copy = new TextView(mContext);
        copy.setText("复制");
        copy.setTextColor(Color.WHITE);
        copy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        copy.setPadding(dp(16), dp(8), dp(16), dp(8));
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is null once the selection has been reset, so a stale tap copies
                // nothing.
                if (mSelectListener != null && mSelectionInfo.mSelectionContent != null) {
                    mSelectListener.onTextSelected(mSelectionInfo.mSelectionContent);
                }
                // Dismissing triggers the dismiss listener, which removes the highlight.
                mOperateWindow.dismiss();
            }
        });
        layout.addView(copy, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background is needed for touches outside to dismiss the window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the background set above, a touch outside the popup dismisses it.
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal is the single place the selection ends, whatever caused it.
                resetSelection();
            }
        });
        return window;
    }

    private int dp(float value) {
        // Converts dp to pixels, rounding to nearest. At density 2.75, dp(8) = 22.0 + 0.5 = 22.5,
        // truncated to 22.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
