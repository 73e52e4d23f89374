/*
 * Settings screen that sends each row to a sub-screen or an in-app web page and handles logout
 * through a confirmation popup at the bottom. The popup is built once and reused, and the window
 * is dimmed while it shows. Confirming logout runs a background request. If the server answers
 * with code 200, the current login token is saved under another key, the popup closes, the
 * launcher badge is reset and an "EXIT" broadcast is sent.
 */
package com.valvatro.second.secondui.activity.my;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.setting.Asactivity;
import com.valvatro.second.secondui.activity.my.setting.CurrencyAcivity;
import com.valvatro.second.secondui.activity.my.setting.HelpAndFeedBackAcivity;
import com.valvatro.second.secondui.activity.my.setting.InformationAcivity;
import com.valvatro.second.secondui.activity.my.setting.PrivacyAcivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.bean.response.LoginOutResponse;
import com.valvatro.second.secondui.download.AppUtils;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.Otin;
import com.valvatro.second.secondui.view.TextViewPlus;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextViewPlus ids_st1;
    private TextViewPlus ids_st2;
    private TextViewPlus ids_st3;
    private TextViewPlus ids_st4;
    private TextViewPlus ids_st5;
    private LinearLayout ids_st7;
    private TextViewPlus ids_st8;
    private TextView ids_st9;
    private TextView ids_st10;
    /**
     * Built on the first existShow call and reused afterwards; logout's success handler dismisses
     * it, which works because logout is only called from the popup's confirm button.
     */
    private PopupWindow popup;
    /**
     * Registered for clicks, but onClick has no case for its id, so taps on it pass through the
     * switch doing nothing.
     */
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        initView();
    }

    private void initView() {
        setTitle("设置");
        ids_st1 = (TextViewPlus) findViewById(R.id.ids_st1);
        ids_st1.setOnClickListener(this);
        ids_st2 = (TextViewPlus) findViewById(R.id.ids_st2);
        ids_st2.setOnClickListener(this);
        ids_st3 = (TextViewPlus) findViewById(R.id.ids_st3);
        ids_st3.setOnClickListener(this);
        ids_st4 = (TextViewPlus) findViewById(R.id.ids_st4);
        ids_st4.setOnClickListener(this);
        ids_st5 = (TextViewPlus) findViewById(R.id.ids_st5);
        ids_st5.setOnClickListener(this);
        ids_st8 = (TextViewPlus) findViewById(R.id.ids_st8);
        ids_st8.setOnClickListener(this);
        ids_st7 = (LinearLayout) findViewById(R.id.ids_st7);
        ids_st7.setOnClickListener(this);
        ids_st9 = (TextView) findViewById(R.id.ids_st9);
        ids_st9.setVisibility(View.GONE);
        ids_st9.setOnClickListener(this);
        ids_st10 = (TextView) findViewById(R.id.ids_st10);
        ids_st10.setOnClickListener(this);
        root = (LinearLayout) findViewById(R.id.root);
        root.setOnClickListener(this);
        ids_st9.setVisibility(View.GONE);
        // The same version name is appended to the about-page URL in onClick.
        String versionName = AppUtils.getVersionName(SettingActivity.this);
        ids_st8.setText("版本" + versionName);

    }

    @Override
    public void onClick(View v) {
        // Repeated taps that the shared helper counts as too fast are dropped before any screen is
        // opened, so one double tap cannot start two activities.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ids_left_back:
                finish();
                existShow();
                break;
            case R.id.ids_st1:
                Otin.startActivity(SettingActivity.this, Asactivity.class);
                break;
            case R.id.ids_st2:
                Otin.startActivity(SettingActivity.this, InformationAcivity.class);
                break;
            case R.id.ids_st3:
                Otin.startActivity(SettingActivity.this, PrivacyAcivity.class);
                break;
            case R.id.ids_st4:
                Otin.startActivity(SettingActivity.this, CurrencyAcivity.class);
                break;
            case R.id.ids_st5:
                Otin.startActivity(SettingActivity.this, HelpAndFeedBackAcivity.class);
                break;
            // Both rows open the same about page through the web activity; the running version
            // goes in as the v query parameter, so version 1.2.0 ends the URL with ?v=1.2.0.
            case R.id.ids_st7:
            case R.id.ids_st8:
                Bundle bundle = new Bundle();
                bundle.putBoolean("showTitle", true);
                bundle.putString("title", "关于秒音");
                bundle.putString("weburl", "http://shop.example/#/about?v=" + AppUtils.getVersionName(SettingActivity.this));
                startActivity(ShoppingWebActivity.class, bundle);
                break;
            case R.id.ids_st10:
                existShow();
                break;
        }
    }

    /**
     * 显示退出登录弹窗
     */
    public void existShow() {
        // The layout and listeners are set up only once; later calls skip straight to dimming and
        // showing the existing popup.
        if (popup == null) {
            View view = getLayoutInflater().inflate(R.layout.exit_dilog, null);
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a background drawable set, PopupWindow closes on outside touches and the back
            // key, and both paths run the dismiss listener below.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            TextView exist = (TextView) view.findViewById(R.id.ids_st10);
            // This local variable hides the field of the same name and looks up the cancel button
            // inside the popup's own layout, not the activity's.
            TextView ids_st9 = (TextView) view.findViewById(R.id.ids_st9);
            ids_st9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            exist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
            // Every way of closing the popup restores full window opacity and clears focus, so the
            // screen never stays dimmed.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                    popup.setFocusable(false);

                }
            });
        }
        backgroundAlpha(0.5f);
        // Focus is set again before each showing because the dismiss listener cleared it.
        popup.setFocusable(true);
        popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The loading dialog is shown before the request, and both onSuccess and onFailure dismiss
        // it.
        LoadDialog.show(this);
        // Request code 1 labels this call; the object that doInBackground returns from the logout
        // action reaches onSuccess as result.
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                SealAction mAction = new SealAction(SettingActivity.this);
                return mAction.loginOut();

            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(SettingActivity.this);
                // A null result or any code other than 200 leaves the popup open and shows no
                // message.
                if (result != null) {
                    LoginOutResponse mLoginOutResponse = (LoginOutResponse) result;
                    if (mLoginOutResponse.getCode() == 200) {
                        // The token is copied before the EXIT broadcast, so whatever reacts to
                        // that broadcast can already read the saved value.
                        preClearConversations();
                        popup.dismiss();
                        // Passing 0 clears the unread count on the launcher icon.
                        ShortcutBadger.applyCount(SettingActivity.this, 0);
                        BroadcastManager.getInstance(getApplicationContext()).sendBroadcast("EXIT");

                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(SettingActivity.this);
                // The popup stays open after a failure, so the user can try again.
                showMsg("用户退出登录失败");
            }
        });
    }


    /**
     * 记录待清除会话的登录令牌
     */
    private void preClearConversations() {
        // Reads and writes the private "config" file. An empty or missing loginToken writes
        // nothing, so an earlier preClearConversationId value stays as it was.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String token = sp.getString("loginToken", "");
        if (!TextUtils.isEmpty(token)) {
            editor.putString("preClearConversationId", token);
            // commit writes to storage synchronously, so the value is saved before the broadcast
            // that follows.
            editor.commit();
        }
    }

}
