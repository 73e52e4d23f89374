/*
 * Shows the installed version and two rows: one runs an update check, the other opens the about
 * web page in ShoppingWebActivity. The red dot starts visible only when the launching intent
 * carries isHasNewVersion as true, and it is hidden once the check reports no update.
 */
package com.valvatro.second.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.download.AppUtils;
import com.valvatro.second.secondui.update.UpdateBuilder;
import com.valvatro.second.secondui.util.MyUtils;

/**
 * 关于：当前版本、检查更新（UpdateBuilder，有新版本时弹出更新对话框，没有时提示已是最新版本）和关于页面。
 * "我的"页发现新版本时带着 isHasNewVersion（和新版本的下载地址 url）进来，检查更新一栏显示红点。
 */
public class AboutRongCloudActivity extends BaseActivity implements View.OnClickListener {

    private View newVersionDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_second);
        setTitle("关于秒音");
        TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
        tvVersion.setText("版本" + AppUtils.getVersionName(this));
        newVersionDot = findViewById(R.id.iv_about_new_version);
        // A missing extra defaults to false, so the dot stays gone unless the caller sets it.
        newVersionDot.setVisibility(getIntent().getBooleanExtra("isHasNewVersion", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_about_update).setOnClickListener(this);
        findViewById(R.id.ll_about_page).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick rejects are dropped before either row is handled.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_about_update:
                // noUpdate hides the dot; runOnUiThread keeps that view change on the main thread,
                // whichever thread the callback arrives on.
                UpdateBuilder.create().check(this, getSupportFragmentManager(), true,
                        new UpdateBuilder.OnNeedUpdateCallback() {
                            @Override
                            public void noUpdate() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        newVersionDot.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                break;
            case R.id.ll_about_page: {
                // The current version name is appended to the page address as its v parameter;
                // showTitle and title go to the web activity through the bundle.
                Bundle bundle = new Bundle();
                bundle.putBoolean("showTitle", true);
                bundle.putString("title", "关于秒音");
                bundle.putString("weburl", "http://shop.example/#/about?v=" + AppUtils.getVersionName(this));
                startActivity(ShoppingWebActivity.class, bundle);
                break;
            }
        }
    }
}
