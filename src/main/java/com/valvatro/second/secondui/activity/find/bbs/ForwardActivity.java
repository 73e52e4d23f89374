/*
 * Sets the screen's title and right-hand action text, inflates the forward layout, looks up its
 * input, text, photo list and container views, then calls getData.
 */
package com.valvatro.second.secondui.activity.find.bbs;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

public class ForwardActivity extends BaseActivity {

    private ConstraintLayout content_layout;
    private RecyclerView rl_photos;
    private TextView tv_content, tv_number;
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("转发");
        setRightText2("发布");
        setContentView(R.layout.activity_forward);
        // initView must follow setContentView, since findViewById finds the views only once the
        // layout is set; getData runs after it so it can use the fields that initView fills.
        initView();
        getData();
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rl_photos = (RecyclerView) findViewById(R.id.rl_photos);
        content_layout = (ConstraintLayout) findViewById(R.id.content_layout);
        tv_number = (TextView) findViewById(R.id.tv_number);
    }

    private void getData() {
    }
}
