/*
 * Counts down on a disabled button and puts it back when done. start() cancels any running timer,
 * disables the button and shows the seconds left followed by textAfter, updating once a second.
 * The button is enabled again and shows textBefore when onFinish runs, or on detach from the
 * window. The field timer is non-null exactly while a countdown runs, and setTextBefore checks it
 * so it does not overwrite the countdown text.
 */
package com.valvatro.second.secondui.view.tone;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 获取验证码的倒计时按钮：start() 后按钮不可点，显示"剩余秒数 + textAfter"（如"59秒后重试"），
 * 倒计时结束恢复成 textBefore（如"获取验证码"）并可以再点。三个 set 方法都返回自己，可以连着写。
 * 离开窗口时停止倒计时。
 */
public class TimeButton extends AppCompatButton {

    private String textBefore = "获取验证码";
    private String textAfter = "秒后重试";
    /**
     * Default countdown of 60 seconds, in milliseconds.
     */
    private long length = 60 * 1000;
    private CountDownTimer timer;

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimeButton setTextBefore(String textBefore) {
        // A null text is stored as "" so the button never shows the word "null".
        this.textBefore = textBefore == null ? "" : textBefore;
        if (timer == null) {
            setText(this.textBefore);
        }
        return this;
    }

    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter == null ? "" : textAfter;
        return this;
    }

    /**
     * 倒计时的总时长，毫秒。
     */
    public TimeButton setLenght(long length) {
        // Lengths under one second are raised to 1000 ms, so the button always shows at least 1;
        // for example 500 becomes 1000.
        this.length = Math.max(1000, length);
        return this;
    }

    /**
     * 开始倒计时（已经在倒计时时重新开始）。
     */
    public void start() {
        cancelTimer();
        setEnabled(false);
        // Sets the full count at once rather than waiting for the first tick; with 60000 ms the
        // button shows 60 followed by textAfter.
        setText(length / 1000 + textAfter);
        timer = new CountDownTimer(length, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: with 58400 ms left, (58400 + 999) / 1000 = 59, so
                // the button does not show 0 while time remains.
                setText((millisUntilFinished + 999) / 1000 + textAfter);
            }

            @Override
            public void onFinish() {
                // Cleared first so that a later setTextBefore updates the visible text again.
                timer = null;
                setEnabled(true);
                setText(textBefore);
            }
        };
        timer.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a running countdown is reset, so an idle button keeps its current text.
        if (timer != null) {
            cancelTimer();
            setEnabled(true);
            setText(textBefore);
        }
        super.onDetachedFromWindow();
    }
}
