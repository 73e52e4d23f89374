/*
 * General settings screen. Its second option opens the chat background settings with isGeneral set
 * to true, and the clear-records item opens a confirmation popup at the bottom of the screen.
 * Confirming calls clearChatRecords, which asks RongIM to clear private and group conversations.
 * On success it shows a message and posts EventMsg(26) on the default EventBus; on error it only
 * shows a message. The window is dimmed while the popup is open and restored when it closes.
 */
package com.valvatro.second.secondui.activity.my.setting;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.second.SettingIMBackgroundActivity;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.util.Otin;
import com.valvatro.second.secondui.view.TextViewPlus;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用
 */
public class CurrencyAcivity extends BaseActivity implements View.OnClickListener {

    private TextViewPlus ids_st1;
    private TextViewPlus ids_st2;
    private TextView tv_clear_chat_records;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_currency_layout);
        initView();
    }

    private void initView() {
        setTitle("通用");
        ids_st1 = (TextViewPlus) findViewById(R.id.ids_st1);
        ids_st2 = (TextViewPlus) findViewById(R.id.ids_st2);
        tv_clear_chat_records = (TextView) findViewById(R.id.tv_clear_chat_records);

        ids_st1.setOnClickListener(this);
        ids_st2.setOnClickListener(this);
        tv_clear_chat_records.setOnClickListener(this);
        root = (LinearLayout) findViewById(R.id.root);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ids_st2: {
                Intent intent = new Intent(this, SettingIMBackgroundActivity.class);
                intent.putExtra("isGeneral", true);
                startActivity(intent);
                break;
            }

            case R.id.tv_clear_chat_records: {
                initPopupWindow();
                break;
            }
        }
    }

    public void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.exit_dilog, null);
        // Reuses the exit_dilog layout; its tip and confirm texts are replaced below.
        final PopupWindow popup = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with setOutsideTouchable and setFocusable, lets outside
        // touches and the back key dismiss the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        popup.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Dimmed here and set back to 1 in onDismiss, so cancel, confirm, an outside touch and
        // back all undo the dimming.
        Otin.backgroundAlpha(0.5f, CurrencyAcivity.this);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Otin.backgroundAlpha(1, CurrencyAcivity.this);
                popup.setFocusable(false);
            }
        });
        TextView tips = view.findViewById(R.id.tip1);
        TextView ids_st10 = view.findViewById(R.id.ids_st10);
        TextView ids_st9 = view.findViewById(R.id.ids_st9);
        tips.setText("将删除所有个人和群的聊天记录");
        ids_st10.setText("清空聊天记录");
        ids_st9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        ids_st10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs asynchronously, so the popup closes at once and the result message
                // comes later from the callback.
                clearChatRecords();
                popup.dismiss();
            }
        });

        popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void clearChatRecords(){
        // Only PRIVATE and GROUP types are passed, so other conversation types keep their history.
        RongIM.getInstance().clearConversations(new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                showMsg("清除聊天记录成功");
                // Posted only on success; a failed clear sends no event.
                EventBus.getDefault().post(new EventMsg(26));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                showMsg("清除聊天记录失败");
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }
}
