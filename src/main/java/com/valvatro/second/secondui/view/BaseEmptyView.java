/*
 * Builds a full-size, vertically centered placeholder in code from a spinner, an image and a gray
 * caption, and setType switches which of them show. Every constructor ends in init, which adds the
 * three children in that order and starts in the loading state. setType then maps one of four
 * states onto show, which sets visibility, image and text together. The empty state uses the
 * drawable and text given to the constructor, while the error and loading states use fixed
 * captions and no image.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表的空白页（交给适配器的 setEmptyView），按 setType 显示不同状态：
 * 1 网络出错、2 加载失败、3 没有数据（显示构造时给的图片和文字）、4 加载中（转圈）。
 * 界面在代码里搭。
 */
public class BaseEmptyView extends LinearLayout {

    public static final int TYPE_NET_ERROR = 1;
    public static final int TYPE_LOAD_ERROR = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int TYPE_LOADING = 4;

    private ImageView imageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int emptyDrawable;
    /**
     * Default caption for the empty state. It is kept when the constructor gets null or empty
     * text, and always by the AttributeSet constructor, which never sets it.
     */
    private String emptyText = "暂无数据";
    private int type;

    public BaseEmptyView(Context context) {
        this(context, 0, null);
    }

    public BaseEmptyView(Context context, @DrawableRes int emptyDrawable) {
        this(context, emptyDrawable, null);
    }

    /**
     * An emptyDrawable of 0 means no image in the empty state, because show hides the image view
     * for 0.
     */
    public BaseEmptyView(Context context, @DrawableRes int emptyDrawable, String emptyText) {
        super(context);
        this.emptyDrawable = emptyDrawable;
        if (!TextUtils.isEmpty(emptyText)) {
            this.emptyText = emptyText;
        }
        init(context);
    }

    public BaseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 40dp is turned into pixels by the screen density, and the cast truncates: density 2.75
        // gives 110 px above and below.
        int padding = (int) (40 * density);
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        int size = (int) (36 * density);
        addView(progressBar, new LayoutParams(size, size));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (12 * density);
        addView(textView, lp);

        // A new view therefore shows the spinner and "加载中..." until the caller picks another
        // state.
        setType(TYPE_LOADING);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // The raw value is stored before the switch, so getType returns even an unknown number.
        // Such a number is displayed like TYPE_EMPTY.
        this.type = type;
        switch (type) {
            case TYPE_NET_ERROR:
                show(false, 0, "网络不给力，请检查网络后重试");
                break;
            case TYPE_LOAD_ERROR:
                show(false, 0, "加载失败，请稍后再试");
                break;
            case TYPE_LOADING:
                show(true, 0, "加载中...");
                break;
            case TYPE_EMPTY:
            default:
                show(false, emptyDrawable, emptyText);
                break;
        }
    }

    /**
     * Hidden children use GONE so they take no space and the remaining ones stay centered. A
     * drawable of 0 also clears the image, so an image from an earlier state does not linger in
     * memory or reappear.
     */
    private void show(boolean loading, int drawable, String text) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (drawable != 0) {
            imageView.setImageResource(drawable);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
        textView.setText(text);
    }
}
