/*
 * Sets up the ClearEditText as a single-line search box from a shared init run after every
 * constructor: the IME action becomes search, and if the layout gave no left compound drawable a
 * drawn magnifier icon is placed there with 6 dp spacing.
 */
package com.valvatro.second.secondui.view.tone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.valvatro.second.secondui.view.ClearEditText;

/**
 * 搜索框：左边一个放大镜，右边有清除按钮（见 ClearEditText），单行，键盘回车键显示为"搜索"。
 * 布局里给了左侧图标时用布局里的。
 */
public class SearchEditText extends ClearEditText {

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Order is left, top, right, bottom; only the left slot is filled, the other three are
        // passed back as they were.
        Drawable[] d = getCompoundDrawables();
        if (d[0] == null) {
            // A 16 dp square, e.g. 32 px at density 2; bounds must be set by hand because
            // setCompoundDrawables uses each drawable's own bounds.
            Drawable search = new SearchIcon((int) (16 * density));
            search.setBounds(0, 0, search.getIntrinsicWidth(), search.getIntrinsicHeight());
            setCompoundDrawables(search, d[1], d[2], d[3]);
            setCompoundDrawablePadding((int) (6 * density));
        }
    }

    /**
     * 灰色的放大镜。
     */
    private static class SearchIcon extends Drawable {

        /**
         * Draws a circle and a handle with a round-capped stroke, scaled to its bounds rather than
         * to size.
         */
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SearchIcon(int size) {
            this.size = size;
            paint.setColor(Color.parseColor("#999999"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Everything derives from the shorter side s: stroke s/9, circle radius 0.32s centred
            // at 0.42s, handle from the circle's lower-right 45° point (r/√2 along each axis) to
            // 0.9s. E.g. s = 32 gives stroke about 3.6, radius 10.24, centre 13.44 and a handle
            // from about 20.7 to 28.8.
            float s = Math.min(b.width(), b.height());
            paint.setStrokeWidth(s / 9f);
            float r = s * 0.32f;
            float cx = b.left + s * 0.42f;
            float cy = b.top + s * 0.42f;
            canvas.drawCircle(cx, cy, r, paint);
            float d = (float) (r / Math.sqrt(2));
            canvas.drawLine(cx + d, cy + d, b.left + s * 0.9f, b.top + s * 0.9f, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the strokes are painted and the rest stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
