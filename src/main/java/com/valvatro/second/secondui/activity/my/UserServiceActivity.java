/*
 * Shows the user-agreement and privacy-policy screen: it sets the title, makes the base line
 * visible, and loads a page bundled in the app's assets into a WebView.
 */
package com.valvatro.second.secondui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

public class UserServiceActivity extends BaseActivity{
    private WebView ids_web;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_service);
        initView();
    }


    private void initView() {
        setTitle("用户协议和隐私政策");
        showBaseLine(View.VISIBLE);
        findView();
    }

    private void findView() {
        ids_web = (WebView) findViewById(R.id.ids_web);
        String text="<html><body>"+getString(R.string.text)+"</body></html>";
        ids_web.loadUrl("file:///android_asset/about.html");
    }
}
