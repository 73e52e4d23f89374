/*
 * Runs a shop search screen. It asks the server for hot keywords, then shows them as tappable tags
 * in a flow layout and wires up the search box and a button. `initView` runs after the request
 * finishes, whether it succeeded, failed or returned a non-200 code, so the input only reacts once
 * the reply arrives. Every chosen keyword goes through `jump`, which opens the mall web page for
 * it.
 */
package com.valvatro.second.secondui.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.bean.shop.HotClassifyBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.ui.activity.BaseActivity;
import com.yang.flowlayoutlibrary.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ShopSearchActivity extends BaseActivity {

    private EditText query;
    private TextView ids_cancel3;
    /**
     * Starts empty so that `initView` still runs and shows no tags when the server gives no
     * keywords.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_search);
        query = (EditText) findViewById(R.id.query);
        ids_cancel3 = (TextView) findViewById(R.id.ids_cancel3);
        // Only starts the request; the views get their listeners from the callbacks below.
        initData();
        setTitleHide();
    }

    private void initData() {
        HttpMethods.getInstance().HotClassify(new Subscriber<HotClassifyBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastHelper.showToast("请求失败", ShopSearchActivity.this);
                // Still builds the view with the current list so that typed searches keep working
                // after a network error.
                initView();
            }

            @Override
            public void onNext(HotClassifyBean hotClassifyBean) {
                if (hotClassifyBean.getCode() == 200) {
                    // This is the only place the server's keywords replace the empty list.
                    list = hotClassifyBean.getData();
                    initView();
                } else {
                    ToastHelper.showToast("请求失败", ShopSearchActivity.this);
                    initView();
                }
            }
        });
    }

    private void initView() {
        FlowLayout flowLayout_id = (FlowLayout) findViewById(R.id.fl_keyword);
        flowLayout_id.setTextSize(15);
        flowLayout_id.setTextColor(Color.parseColor("#FA4141"));
        flowLayout_id.setBackgroundResource(R.drawable.bg_flowlayout_b);
        flowLayout_id.setHorizontalSpacing(15);
        flowLayout_id.setVerticalSpacing(15);
        flowLayout_id.setTextPaddingH(15);
        flowLayout_id.setTextPaddingV(8);

        flowLayout_id.setViews(list, new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String key) {
                jump(key);
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Shows the numeric action id for every editor action, not just search.
                ToastHelper.showToast(actionId, ShopSearchActivity.this);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming is used only for this empty check; the untrimmed text is what gets
                    // passed to `jump`.
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        ToastHelper.showToast("请输入搜索内容", ShopSearchActivity.this);
                    } else {
                        jump(v.getText().toString());
                    }
                }
                // Returning false lets the default handling of the editor action go on.
                return false;
            }
        });
        ids_cancel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check does not trim, so text made only of spaces counts as input and is
                // sent to `jump`.
                if (TextUtils.isEmpty(query.getText().toString())) {
                    ToastHelper.showToast("请输入搜索内容", ShopSearchActivity.this);
                } else {
                    jump(query.getText().toString());
                }
            }
        });

    }

    private void jump(String key) {
        Intent intent = new Intent(this, ShoppingWebActivity.class);
        // Only the key is percent-encoded, so "a b" becomes "a%20b". The cached token is appended
        // as stored.
        intent.putExtra("weburl", "https://mall.example/#/groupShop/classifyGoods?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&key=" + Uri.encode(key));
        startActivity(intent);
    }
}
