/*
 * Shows the drawable through a matrix made of a fit-and-center base matrix followed by a
 * supplementary matrix that holds the user's zoom and pan, and drives that supplementary matrix
 * from touch. Touch events feed a ScaleGestureDetector and a GestureDetector, whose callbacks go
 * through one shared gesture listener that scales or translates suppMatrix; fling and double-tap
 * zoom run as per-frame runnables on the view. After each change checkAndDisplayMatrix pulls the
 * image back inside the view, records which horizontal edge is pinned and pushes the combined
 * matrix to the view. A new drawable or a changed frame rebuilds the base matrix and clears the
 * zoom.
 */
package com.valvatro.second.secondui.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.OverScroller;

/**
 * 可缩放的图片：双指缩放（1 到 3 倍），双击在 1 倍、1.75 倍、3 倍之间切换，放大后单指拖动、快速滑动；
 * 图片边缘到头时把拖动交还给外层（如 ViewPager 翻页）。单击触发 OnClickListener（以及 OnPhotoTapListener /
 * OnViewTapListener），长按触发 OnLongClickListener。图片总是按 fitCenter 摆放后再缩放。
 */
public class PhotoView extends AppCompatImageView {

    /**
     * A pinch can take the zoom a little under this (to about 0.75) while fingers are down; on
     * lift onTouchEvent animates it back to 1.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;
    /**
     * Length of animateScale's zoom animation in milliseconds.
     */
    private static final int ZOOM_DURATION = 200;

    /**
     * fitCenter mapping from the drawable's intrinsic size into the padded content size; rebuilt
     * only by updateBaseMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix so its translations and focus points are in view
     * pixels; getScale reads the zoom from here alone.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch result of base then supp, reused by getDrawMatrix; whoever holds it sees it change
     * on the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Shared output of getDisplayRect(Matrix); every call overwrites it, so callers must copy it
     * to keep a value.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for getScale so reading the scale allocates nothing.
     */
    private final float[] matrixValues = new float[9];

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OverScroller scroller;
    /**
     * Advances one fling frame: the scroller runs in scroll coordinates (the negative of the
     * image's left and top offset), so the image moves by previous minus new position; e.g.
     * lastFlingX 100 and newX 130 translate it 30 px left. It reposts itself until the scroller
     * finishes or onDown cancels it.
     */
    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            suppMatrix.postTranslate(lastFlingX - newX, lastFlingY - newY);
            lastFlingX = newX;
            lastFlingY = newY;
            checkAndDisplayMatrix();
            postOnAnimation(this);
        }
    };
    /**
     * Scroll position of the previous fling frame, seeded by onFling with the start position.
     */
    private int lastFlingX;
    private int lastFlingY;

    /**
     * When true, onDrag lets the parent take the touch stream once the image can move no further
     * horizontally.
     */
    private boolean allowParentInterceptOnEdge = true;
    /** 图片左右边缘是否贴着控件：0 两边都没贴，1 左贴，2 右贴，3 都贴（没放大） */
    private int horizontalEdge = 3;

    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private OnViewTapListener viewTapListener;
    private OnScaleChangedListener scaleChangedListener;
    private OnMatrixChangedListener matrixChangedListener;
    private OnSingleFlingListener singleFlingListener;
    private OnViewDragListener viewDragListener;

    /**
     * Common sink for both detectors; each callback that changes suppMatrix ends in
     * checkAndDisplayMatrix.
     */
    private final OnGestureListener gestureListener = new OnGestureListener() {
        @Override
        public void onDrag(float dx, float dy) {
            // Ignores drag deltas during a pinch so moving the fingers' focus point does not also
            // pan the image.
            if (scaleDetector.isInProgress()) {
                return;
            }
            if (viewDragListener != null) {
                viewDragListener.onDrag(dx, dy);
            }
            // The clamp inside checkAndDisplayMatrix undoes any part of the move past an edge and
            // refreshes horizontalEdge, which the check below then reads.
            suppMatrix.postTranslate(dx, dy);
            checkAndDisplayMatrix();
            ViewParent parent = getParent();
            if (parent == null) {
                return;
            }
            if (allowParentInterceptOnEdge && !scaleDetector.isInProgress()) {
                // The parent may intercept when the image is no wider than the view, or when the
                // finger moves right (dx ≥ 1) with the left edge pinned, or left (dx ≤ -1) with
                // the right edge pinned; e.g. zoomed with the left edge at 0 and dx = 5 gives
                // atEdge true, so a pager can turn back a page.
                boolean atEdge = horizontalEdge == 3
                        || (horizontalEdge == 1 && dx >= 1f)
                        || (horizontalEdge == 2 && dx <= -1f);
                parent.requestDisallowInterceptTouchEvent(!atEdge);
            } else {
                // With edge interception turned off the parent is kept out for the whole drag.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onFling(float startX, float startY, float velocityX, float velocityY) {
            // Converts the displayed rect to scroll coordinates where x = -rect.left and the range
            // runs from 0 to the overflow; e.g. a 2000 px wide image in a 1000 px view with left
            // at -300 starts at 300 with range 0..700.
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int viewWidth = getImageViewWidth();
            int viewHeight = getImageViewHeight();
            int sx = Math.round(-rect.left);
            int sy = Math.round(-rect.top);
            int minX, maxX, minY, maxY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                // When the image fits along an axis the range collapses to the current position,
                // so the fling moves only along the other axis.
                minX = maxX = sx;
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = sy;
            }
            lastFlingX = sx;
            lastFlingY = sy;
            // Velocities are negated because scroll position runs opposite to finger movement; no
            // fling starts when the position already equals the maximum on both axes.
            if (sx != maxX || sy != maxY) {
                scroller.fling(sx, sy, Math.round(-velocityX), Math.round(-velocityY), minX, maxX, minY, maxY, 0, 0);
                postOnAnimation(flingRunnable);
            }
        }

        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {
            float scale = getScale();
            // Zooming in is accepted only below MAX_SCALE and zooming out only above 0.75; each
            // step is applied whole, so one step can pass a limit, e.g. 2.9 × 1.1 = 3.19.
            if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE * 0.75f || scaleFactor > 1f)) {
                if (scaleChangedListener != null) {
                    scaleChangedListener.onScaleChange(scaleFactor, focusX, focusY);
                }
                suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                checkAndDisplayMatrix();
            }
        }
    };

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Calls the superclass directly because the override below also forces MATRIX; ImageView
        // only uses the image matrix in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);
        scroller = new OverScroller(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor would poison suppMatrix, so such events are dropped.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                gestureListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the image stops a running fling; returning true tells GestureDetector
                // the gesture is wanted so scroll and fling events follow.
                scroller.forceFinished(true);
                removeCallbacks(flingRunnable);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector distances are previous minus current position, so negating gives
                // the finger's movement.
                gestureListener.onDrag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The external fling listener is asked only when not zoomed in; if it consumes the
                // fling the image does not move.
                if (singleFlingListener != null && getScale() <= MIN_SCALE
                        && singleFlingListener.onFling(e1, e2, velocityX, velocityY)) {
                    return true;
                }
                gestureListener.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps arrive only after the double-tap timeout, so a double tap does
                // not also fire click or tap listeners.
                performClick();
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                RectF rect = getDisplayRect();
                if (rect != null) {
                    if (rect.contains(e.getX(), e.getY())) {
                        if (photoTapListener != null) {
                            // Reports the tap as a fraction of the displayed image, 0 to 1; e.g.
                            // rect left 100, width 400 and tap x 300 give 0.5.
                            photoTapListener.onPhotoTap(PhotoView.this,
                                    (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                        }
                    } else if (outsidePhotoTapListener != null) {
                        outsidePhotoTapListener.onOutsidePhotoTap(PhotoView.this);
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target;
                // Cycles 1 → 1.75 → 3 → 1; the 0.01 margin absorbs float error after an animation,
                // so e.g. 2.995 counts as 3 and goes back to 1, while 2.0 goes up to 3.
                if (scale < MID_SCALE - 0.01f) {
                    target = MID_SCALE;
                } else if (scale < MAX_SCALE - 0.01f) {
                    target = MAX_SCALE;
                } else {
                    target = MIN_SCALE;
                }
                animateScale(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        this.outsidePhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        this.scaleChangedListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixChangedListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        this.singleFlingListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        this.viewDragListener = listener;
    }

    /**
     * Defaults to true; read by onDrag.
     */
    public void setAllowParentInterceptOnEdge(boolean allow) {
        this.allowParentInterceptOnEdge = allow;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 缩放由自己的矩阵控制，固定为 MATRIX
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The base matrix depends on the drawable's intrinsic size, so it is rebuilt after each
        // new image, which also clears the zoom.
        update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        update();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // fitCenter depends on the view size, so a new size or position rebuilds the base matrix
        // and resets zoom and pan.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            update();
        }
        return changed;
    }

    /**
     * 当前的放大倍数（相对于 fitCenter）。
     */
    public float getScale() {
        // Reads only suppMatrix, so 1 means fitCenter size; sqrt(scaleX² + skewY²) is the length
        // of the x axis vector and stays correct even if the matrix held rotation.
        suppMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    /**
     * 图片当前在控件里的位置，没有图片时为 null。
     */
    public RectF getDisplayRect() {
        // Clamps first, which may translate suppMatrix without pushing it to the view; returns the
        // shared displayRect, so copy it before another call.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a drawable no gestures run and plain ImageView handling applies.
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // Keeps the parent out from the first touch; onDrag decides later whether to let it in
            // at an edge.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The scale detector goes first so isInProgress is already current when the gesture
        // detector's callbacks check it; both detectors see every event.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        int action = event.getActionMasked();
        // After a pinch below 1 the image is animated back to 1 around its own center.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            RectF rect = getDisplayRect();
            if (rect != null) {
                animateScale(MIN_SCALE, rect.centerX(), rect.centerY());
            }
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Each frame computes the eased scale for the elapsed time and applies its ratio to the
     * current scale, so the clamp between frames does not throw off the target. The easing cos((t
     * + 1)π)/2 + 0.5 is 0 at t = 0, 0.5 at t = 0.5 and 1 at t = 1; e.g. 1 to 1.75 gives 1.375
     * halfway. The frame at t = 1 lands on the target and stops reposting.
     */
    private void animateScale(final float target, final float focusX, final float focusY) {
        final float start = getScale();
        final long startTime = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
                float eased = (float) (Math.cos((t + 1) * Math.PI) / 2.0f) + 0.5f;
                float scale = start + eased * (target - start);
                float delta = scale / getScale();
                suppMatrix.postScale(delta, delta, focusX, focusY);
                checkAndDisplayMatrix();
                if (t < 1f) {
                    postOnAnimation(this);
                }
            }
        });
    }

    private void update() {
        if (scroller == null) {
            // 父类构造期间设图片时还没初始化
            return;
        }
        updateBaseMatrix(getDrawable());
    }

    private int getImageViewWidth() {
        // Content size without padding; zero or negative before layout, which updateBaseMatrix
        // treats as no fit.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getImageViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * fitCenter：整张图放进控件里、居中。
     */
    private void updateBaseMatrix(Drawable drawable) {
        if (drawable == null) {
            // With no drawable both matrices are left as they were.
            return;
        }
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        baseMatrix.reset();
        // Any missing size (before layout, or a drawable without intrinsic size) leaves baseMatrix
        // as identity. E.g. a 2000×1000 image in a 1000×1000 view is scaled by 0.5 to 1000×500 and
        // moved down 250.
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Every rebuild drops the user's zoom and pan.
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    private Matrix getDrawMatrix() {
        // Base first, then supp: supp therefore acts in view coordinates, which is what drag
        // deltas and focus points are given in.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void checkAndDisplayMatrix() {
        // Nothing is pushed when there is no drawable; the listener receives the shared
        // displayRect.
        if (checkMatrixBounds()) {
            Matrix matrix = getDrawMatrix();
            setImageMatrix(matrix);
            if (matrixChangedListener != null) {
                RectF rect = getDisplayRect(matrix);
                if (rect != null) {
                    matrixChangedListener.onMatrixChanged(rect);
                }
            }
        }
    }

    /**
     * 不让图片拖离控件：比控件小的方向居中，比控件大的方向边缘不能进到控件里面。
     */
    private boolean checkMatrixBounds() {
        // Along an axis where the image fits it is centered, e.g. view height 1000 and image
        // height 500 at top 100 give deltaY 150; where it overflows, a gap at either edge is
        // closed. Horizontally it also records the pinned edge, with exact alignment counting as
        // pinned. The correction goes into suppMatrix only, so callers rebuild the draw matrix
        // afterwards.
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            // Returns false only when there is no drawable.
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;
        int viewHeight = getImageViewHeight();
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        int viewWidth = getImageViewWidth();
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            horizontalEdge = 3;
        } else if (rect.left >= 0) {
            horizontalEdge = 1;
            deltaX = -rect.left;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            horizontalEdge = 2;
        } else {
            horizontalEdge = 0;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private RectF getDisplayRect(Matrix matrix) {
        // Maps the drawable's intrinsic bounds through the given matrix into the shared
        // displayRect.
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }
}
