/*
 * Presents notification settings as four toggles, each mirrored to a boolean preference through
 * SPUtils under the keys "new_message", "sound_message", "sound" and "vibration". onCreate
 * inflates the layout, then initView reads the stored values into the toggles, and initListener
 * attaches listeners that write each new checked state back. Tapping the first or second toggle
 * row checks an unchecked toggle directly, but a checked one opens a bottom confirmation popup
 * before it can be turned off. Each popup calls backgroundAlpha(0.5f) when shown and
 * backgroundAlpha(1f) when dismissed.
 */
package com.valvatro.second.secondui.activity.my.setting;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.view.ToggleButton;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.utils.SPUtils;

public class InformationAcivity extends BaseActivity implements View.OnClickListener {
    private TextView ids_st1, ids_st2, ids_st3, ids_st4, ids_st5;
    /**
     * Toggle to key: togglebutton1 is new_message, togglebutton2 sound_message, togglebutton4
     * sound, togglebutton5 vibration.
     */
    private ToggleButton togglebutton1, togglebutton2, togglebutton4, togglebutton5;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_information_layout);
        // initView must run before initListener, which dereferences the fields initView assigns;
        // swapping them would throw a NullPointerException.
        initView();
        initListener();
    }

    private void initView() {
        // Every key defaults to false, so with nothing stored all toggles start unchecked; the
        // casts expect each stored value to be a Boolean.
        boolean sound = (boolean) SPUtils.get(this, "sound", false);
        boolean vibration = (boolean) SPUtils.get(this, "vibration", false);
        boolean newMessage = (boolean) SPUtils.get(this, "new_message", false);
        boolean soundMessage = (boolean) SPUtils.get(this, "sound_message", false);
        setTitle("新消息通知");
        ids_st1 = (TextView) findViewById(R.id.ids_st1);
        ids_st2 = (TextView) findViewById(R.id.ids_st2);
        ids_st3 = (TextView) findViewById(R.id.ids_st3);
        ids_st4 = (TextView) findViewById(R.id.ids_st4);
        ids_st5 = (TextView) findViewById(R.id.ids_st5);
        togglebutton1 = (ToggleButton) findViewById(R.id.togglebutton1);
        togglebutton2 = (ToggleButton) findViewById(R.id.togglebutton2);
        togglebutton4 = (ToggleButton) findViewById(R.id.togglebutton4);
        togglebutton5 = (ToggleButton) findViewById(R.id.togglebutton5);
        root = (LinearLayout) findViewById(R.id.root);
        // No change listener is attached yet, so restoring the states here writes nothing back to
        // preferences.
        togglebutton1.setChecked(newMessage);
        togglebutton2.setChecked(soundMessage);
        togglebutton4.setChecked(sound);
        togglebutton5.setChecked(vibration);
    }

    /**
     * Registers this activity as click handler for the text rows, the root and the toggle row
     * containers, then gives each toggle a listener that saves its checked state under its own
     * key.
     */
    private void initListener() {
        ids_st1.setOnClickListener(this);
        ids_st3.setOnClickListener(this);
        ids_st4.setOnClickListener(this);
        ids_st5.setOnClickListener(this);
        root.setOnClickListener(this);
        // onClick acts only on view_toggle1 and view_toggle2; clicks from the other views
        // registered here match no case in its switch.
        findViewById(R.id.view_toggle1).setOnClickListener(this);
        findViewById(R.id.view_toggle2).setOnClickListener(this);
        findViewById(R.id.view_toggle3).setOnClickListener(this);
        togglebutton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(InformationAcivity.this, "new_message", isChecked);
            }
        });
        // The stored value is read again and re-applied after the listener is attached; it equals
        // what is already stored, so any write it causes repeats the same value.
        boolean newMessage = (boolean) SPUtils.get(this, "new_message", false);
        togglebutton1.setChecked(newMessage);
        togglebutton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(InformationAcivity.this, "sound_message", isChecked);
            }
        });
        boolean soundMessage = (boolean) SPUtils.get(this, "sound_message", false);
        togglebutton2.setChecked(soundMessage);
        togglebutton4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(InformationAcivity.this, "sound", isChecked);
            }
        });
        boolean sound = (boolean) SPUtils.get(this, "sound", false);
        togglebutton4.setChecked(sound);
        togglebutton5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(InformationAcivity.this, "vibration", isChecked);

            }
        });
        boolean vibration = (boolean) SPUtils.get(this, "vibration", false);
        togglebutton5.setChecked(vibration);
    }

    /**
     * Example: with togglebutton1 unchecked, a tap on view_toggle1 takes the else branch and sets
     * !false, that is true; with it checked, the tap only opens initPopupWindow1 and the toggle
     * stays on until the user confirms.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_toggle1:
                if (togglebutton1.isChecked()) {
                    initPopupWindow1();
                } else
                    togglebutton1.setChecked(!togglebutton1.isChecked());
                break;
            case R.id.view_toggle2:
                if (togglebutton2.isChecked()) {
                    initPopupWindow2();
                } else
                    togglebutton2.setChecked(!togglebutton2.isChecked());
                break;
        }
    }

    public void initPopupWindow1() {
        // The popup spans the full width at its content height; the empty BitmapDrawable
        // background with setOutsideTouchable lets a touch outside the popup dismiss it.
        View contentView = getLayoutInflater().inflate(R.layout.exit_dilog, null);
        final PopupWindow popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new BitmapDrawable());

        // The dimming is undone only in the dismiss listener, so every way out of the popup has to
        // go through dismiss to get alpha back to 1.
        backgroundAlpha(0.5f);

        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                popup.setFocusable(false);
            }
        });
        popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TextView tip1 = (TextView) contentView.findViewById(R.id.tip1);
        TextView ids_st10 = (TextView) contentView.findViewById(R.id.ids_st10);
        TextView ids_st9 = (TextView) contentView.findViewById(R.id.ids_st9);
        // Reuses the exit dialog layout, replacing its tip with a warning that notifications will
        // no longer show the sender and a content summary, and labelling ids_st10 as the confirm
        // button.
        tip1.setText("关闭后，当收到秒音消息时，通知提示将不再显示发信人和内容摘要");
        ids_st10.setText("确认关闭");
        ids_st10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking the toggle is the only way this popup turns the setting off; the
                // popup writes no preference itself.
                togglebutton1.setChecked(false);
                popup.dismiss();

            }
        });
        ids_st9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup without touching the toggle, so the setting stays on.
                popup.dismiss();

            }
        });
        popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same confirmation flow as initPopupWindow1 but for togglebutton2, warning that the phone
     * will stop alerting on voice and video call invitations; setWidth and setHeight restate the
     * sizes given to the constructor.
     */
    public void initPopupWindow2() {
        View contentView = getLayoutInflater().inflate(R.layout.exit_dilog, null);
        final PopupWindow popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        backgroundAlpha(0.5f);

        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                popup.setFocusable(false);
            }
        });
        TextView tip1 = (TextView) contentView.findViewById(R.id.tip1);
        TextView ids_st10 = (TextView) contentView.findViewById(R.id.ids_st10);
        TextView ids_st9 = (TextView) contentView.findViewById(R.id.ids_st9);
        tip1.setText("关闭后，手机将不再接收语音和视频通话邀请的提醒");
        ids_st10.setText("确认关闭");
        ids_st10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming unchecks togglebutton2, while ids_st9 below leaves it checked.
                togglebutton2.setChecked(false);
                popup.dismiss();

            }
        });
        ids_st9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();

            }
        });
        popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the same popup and tip as initPopupWindow2, but leaves it non-focusable, and its
     * dismiss listener only restores the alpha; a click on ids_st10 changes nothing, so only
     * ids_st9 or an outside touch closes it.
     */
    public void initPopupWindow3() {
        View contentView = getLayoutInflater().inflate(R.layout.exit_dilog, null);
        final PopupWindow popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        backgroundAlpha(0.5f);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        TextView tip1 = (TextView) contentView.findViewById(R.id.tip1);
        TextView ids_st10 = (TextView) contentView.findViewById(R.id.ids_st10);
        TextView ids_st9 = (TextView) contentView.findViewById(R.id.ids_st9);
        tip1.setText("关闭后，手机将不再接收语音和视频通话邀请的提醒");
        ids_st10.setText("确认关闭");
        ids_st10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ids_st9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();

            }
        });
        popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
