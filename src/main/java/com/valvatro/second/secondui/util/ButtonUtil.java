/*
 * Helpers that find a view by id in an Activity or a View, cast it to the expected widget type,
 * attach listeners and return it. Several variants also attach the shared TouchDark listener,
 * which darkens the view's background while it is pressed and restores it on release. A wrong
 * widget type for the id throws ClassCastException, and an id that is not found gives null, so the
 * listener call throws.
 */
package com.valvatro.second.secondui.util;

import android.app.Activity;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class ButtonUtil {
    public static Button setButtonListener(Activity activity, int id, OnClickListener listener) {
        Button bt = (Button) activity.findViewById(id);
        bt.setOnClickListener(listener);

        return bt;
    }

    /**
     * The Ex variants add TouchDark on top of the click listener, and the click still fires
     * because TouchDark does not consume the event.
     */
    public static Button setButtonListenerEx(Activity activity, int id, OnClickListener listener) {
        Button bt = (Button) activity.findViewById(id);
        bt.setOnClickListener(listener);
        bt.setOnTouchListener(TouchDark);

        return bt;
    }

    public static Button setButtonListener(View view, int id, OnClickListener listener) {
        Button bt = (Button) view.findViewById(id);
        bt.setOnClickListener(listener);

        return bt;
    }

    public static Button setButtonListenerEx(View view, int id, OnClickListener listener) {
        Button bt = (Button) view.findViewById(id);
        bt.setOnClickListener(listener);
        bt.setOnTouchListener(TouchDark);

        return bt;
    }

    public static ImageButton setImageButtonListener(Activity activity, int id,
                                                     OnClickListener listener) {
        ImageButton bt = (ImageButton) activity.findViewById(id);
        bt.setOnClickListener(listener);

        return bt;
    }

    public static ImageButton setImageButtonListener(View view, int id, OnClickListener listener) {
        ImageButton bt = (ImageButton) view.findViewById(id);
        bt.setOnClickListener(listener);

        return bt;
    }

    /**
     * Attaches only the darkening effect, with no click listener.
     */
    public static Button setButtonTouchListener(Activity activity, int id) {
        Button bt = (Button) activity.findViewById(id);
        bt.setOnTouchListener(TouchDark);

        return bt;
    }

    /**
     * Attaches the caller's own touch listener instead of TouchDark.
     */
    public static Button setButtonTouchListener(Activity activity, int id, OnTouchListener listener) {
        Button bt = (Button) activity.findViewById(id);
        bt.setOnTouchListener(listener);

        return bt;
    }


    /**
     * Same as setButtonListenerEx but for a LinearLayout, which needs a background for TouchDark
     * to act on.
     */
    public static LinearLayout setLayoutListenerEx(Activity activity, int id, OnClickListener listener) {
        LinearLayout bt = (LinearLayout) activity.findViewById(id);
        bt.setOnClickListener(listener);
        bt.setOnTouchListener(TouchDark);

        return bt;
    }

    /**
     * One instance is shared by every view it is attached to, and it holds no per-view state.
     */
    public static final OnTouchListener TouchDark = new OnTouchListener() {
        // 按下时变暗
        public final float[] BT_SELECTED = new float[]{1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1,
                0, -50, 0, 0, 0, 1, 0};
        // 恢复原色
        public final float[] BT_NOT_SELECTED = new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1,
                0, 0, 0, 0, 0, 1, 0};

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                view.getBackground()
                        .setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
                view.setBackgroundDrawable(view.getBackground());
            } else if (motionEvent.getAction() == android.view.MotionEvent.ACTION_UP) {
                view.getBackground().setColorFilter(
                        new ColorMatrixColorFilter(BT_NOT_SELECTED));
                view.setBackgroundDrawable(view.getBackground());
            }
            // Returns false so the touch is not consumed and the view's own click handling still
            // runs.
            return false;
        }
    };
}
