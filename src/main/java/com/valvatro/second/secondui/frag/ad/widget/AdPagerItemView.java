/*
 * Renders one advertising-slot page: updateUI copies an AdHelpModel's image, title, description
 * and button text and colours into the inflated layout, and the button passes the model's type to
 * a registered OnPagerButtonClickListener.
 */
package com.valvatro.second.secondui.frag.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.poster.AdHelpModel;

public class AdPagerItemView extends FrameLayout {
    private OnPagerButtonClickListener listener;

    public AdPagerItemView(Context context) {
        super(context);
        inflate(context, R.layout.view_ad_pager, this);
    }

    public void setOnPagerButtonClickListener(OnPagerButtonClickListener listener) {
        this.listener = listener;
    }

    public void updateUI(AdHelpModel model) {
        ((AppCompatImageView) findViewById(R.id.image1)).setImageResource(model.getImage());
        ((AppCompatTextView) findViewById(R.id.text1)).setText(model.getTitle());
        AppCompatTextView textView = findViewById(R.id.button1);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // colour fields must hold colour strings in a form it accepts.
        textView.setBackgroundColor(Color.parseColor(model.getButtonColor()));
        textView.setTextColor(Color.parseColor(model.getButtonTextColor()));
        textView.setText(model.getButton());
        // Clicks are dropped unless a listener is set and the model is enabled; the listener field
        // is read at click time, so setting it after updateUI still takes effect.
        textView.setOnClickListener(v -> {
            if (listener != null) {
                if (model.isEnable()) {
                    listener.onButtonClick(v, model.getType());
                }
            }
        });
        ((AppCompatTextView) findViewById(R.id.text2)).setText(model.getDesc());
    }

    public interface OnPagerButtonClickListener {
        void onButtonClick(View v, int type);
    }
}
