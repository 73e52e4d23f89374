/*
 * Step bar for the shop-opening wizard, made of four numbered labels with captions.
 * setCurrentPosition records the active step and restyles every label and caption as done, current
 * or upcoming. Clicking one of the first three labels asks the listener to go back to that step,
 * but only when that step lies behind the current position. The fourth label is not clickable, and
 * clicks do nothing until a listener is set.
 */
package com.valvatro.second.secondui.shop;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvatro.second.R;

public class OpenShopStepView extends FrameLayout implements View.OnClickListener{

    /**
     * Stays null until setOnStepCompleteListener is called, and onClick ignores clicks while it is
     * null.
     */
    private OnStepCompleteListener listener;

    private AppCompatTextView one,oneText,two,twoText,three,threeText,four,fourText;

    public OpenShopStepView(Context context) {
        this(context, null);
    }

    public OpenShopStepView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, where init does all the
        // setup.
        this(context, attrs, -1);
    }

    public OpenShopStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnStepCompleteListener(OnStepCompleteListener listener) {
        this.listener = listener;
    }

    private void init() {
        // Inflating with this view as the parent attaches the layout, so the findViewById calls
        // below search inside it.
        inflate(getContext(), R.layout.view_open_shop_step, this);

        one = (AppCompatTextView) findViewById(R.id.tv_step_one_label);
        oneText = (AppCompatTextView) findViewById(R.id.tv_step_one_text);
        two = (AppCompatTextView) findViewById(R.id.tv_step_two_label);
        twoText = (AppCompatTextView) findViewById(R.id.tv_step_two_text);
        three = (AppCompatTextView) findViewById(R.id.tv_step_three_label);
        threeText = (AppCompatTextView) findViewById(R.id.tv_step_three_text);
        four = (AppCompatTextView) findViewById(R.id.tv_step_four_label);
        fourText = (AppCompatTextView) findViewById(R.id.tv_step_four_text);
        // Only labels one to three get click handling, so the last step can be reached only
        // through onComplete(…, 3), never from the bar.
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
    }

    /**
     * Starts at 0, so no label can navigate until a step has been shown.
     */
    private int currentPosition = 0;

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // For 0 to 3, earlier steps are styled done, the current one active and later ones
        // upcoming. For example, 2 gives one and two done, three active and four upcoming. Other
        // values are stored but leave the styles unchanged.
        switch (currentPosition) {
            case 0:
                now(one, oneText);
                next(two, twoText);
                next(three, threeText);
                next(four, fourText);
                break;
            case 1:
                last(one, oneText);
                now(two, twoText);
                next(three, threeText);
                next(four, fourText);
                break;
            case 2:
                last(one, oneText);
                last(two, twoText);
                now(three, threeText);
                next(four, fourText);
                break;
            case 3:
                last(one, oneText);
                last(two, twoText);
                last(three, threeText);
                now(four, fourText);
                break;
        }
    }

    /**
     * 设置当前步骤
     */
    private void now(TextView tv, TextView step_text) {
        // The current step gets white text on the active drawable and a blue caption.
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.drawable.step_now_shape);
        step_text.setTextColor(Color.parseColor("#2395FF"));
    }

    /**
     * 完成的步骤
     */
    private void last(TextView tv, TextView step_text) {
        // Done steps keep white text but use the completed drawable and a grey caption.
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.drawable.step_last_shape);
        step_text.setTextColor(Color.parseColor("#707A85"));
    }


    /**
     * 下一步骤
     */
    private void next(TextView tv, TextView step_text) {
        // Upcoming steps use light grey text on the pending drawable.
        tv.setTextColor(Color.parseColor("#BFBFBF"));
        tv.setBackgroundResource(R.drawable.step_next_shape);
        step_text.setTextColor(Color.parseColor("#707A85"));
    }


    @Override
    public void onClick(View v) {


        if (listener == null) return;

        switch (v.getId()) {
            case R.id.tv_step_one_label: //商家类型
                // Navigation only goes backward. At position 0 this click does nothing, while at
                // position 2 it returns to step 0, passing a null request so the fragment forwards
                // its own arguments.
                if(currentPosition > 0){
                    listener.onComplete(null,0);
                }
                break;
            case R.id.tv_step_two_label: //商家群信息
                if (currentPosition > 1){
                    listener.onComplete(null,1);
                }
                break;
            case R.id.tv_step_three_label: //掌柜信息
                if (currentPosition > 2 ){
                    listener.onComplete(null,2);
                }
                break;
        }
    }

}
