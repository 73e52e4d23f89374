/*
 * Keeps the caller's content view, its context and the extras in protected fields, sets focus and
 * touch handling plus optional outside-touch dismissal, then lets the subclass build views and
 * listeners through the two abstract hooks.
 */
package com.valvatro.second.secondui.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * PopupWindow 的基类：内容视图由调用处传入，构造时依次调 initViews 和 initEvents。
 * isBackgroundColor 为 true 时给窗口一个透明背景，点外面或按返回键就能关掉。
 * list 和 obj 留给子类按需要取用。
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected View mContentView;
    protected Context mContext;
    protected List mList;
    protected Object[] mObjects;

    public BasePopupWindow(View contentView, int width, int height, boolean isBackgroundColor,
                           List list, Object... obj) {
        super(contentView, width, height, true);
        this.mContentView = contentView;
        this.mContext = contentView.getContext();
        this.mList = list;
        this.mObjects = obj;
        setFocusable(true);
        setTouchable(true);
        if (isBackgroundColor) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setOutsideTouchable(true);
        }
        // Both hooks run inside this constructor, before any subclass field initializer or
        // constructor body, so they may rely only on the fields set above.
        initViews();
        initEvents();
    }

    /**
     * 在内容视图里找控件。
     */
    public View findViewById(int id) {
        // Searches only inside the popup's content view, not the window that shows it.
        return mContentView.findViewById(id);
    }

    public abstract void initViews();

    public abstract void initEvents();
}
