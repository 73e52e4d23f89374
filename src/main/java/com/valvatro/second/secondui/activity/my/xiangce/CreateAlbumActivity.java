/*
 * Collects an album name and submits it through HttpMethods.createAlbum, receiving the result in
 * an RxJava Subscriber. onClick dispatches on view id: cancel finishes the screen, ids_st1 opens
 * AblueQXActivity, and ids_login validates the name and sends the request. A response whose code
 * is "200" shows a success message and closes the screen, while anything else shows a failure
 * message. initView must run before any click, because onClick reads the ids_user field it sets.
 */
package com.valvatro.second.secondui.activity.my.xiangce;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.view.TextViewPlus;
import com.valvatro.second.secondui.view.tone.LineEditText;
import com.valvatro.second.ui.activity.BaseActivity;

import rx.Subscriber;

public class CreateAlbumActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Kept as a field because onClick reads its text; the other views are used only in initView
     * and stay local.
     */
    private LineEditText ids_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_xiangcee);
        initView();
        setTitleHide();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ids_cancel:

                finish();
                break;
            case R.id.ids_st1:
                startActivity(AblueQXActivity.class);
                break;
            case R.id.ids_login:
                String albumName = ids_user.getEditableText().toString();
                // TextUtils.isEmpty rejects an empty name, but a name of only spaces passes and is
                // sent.
                if (TextUtils.isEmpty(albumName)){
                    showMsg("请填写相册名称");
                    // Returning here stops the request from being sent for an empty name.
                    return;
                }
                createAlbum(albumName);
                break;
        }
    }

    private void createAlbum(String albumName) {
        // The result arrives asynchronously through the subscriber callbacks below.
        HttpMethods.getInstance().createAlbum(albumName, 1, null, new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showMsg("创建失败");
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The null check comes first so a missing body goes to the failure branch
                        // instead of dereferencing null; the code is compared as the string "200".
                        if (baseBean!=null&&baseBean.code.equals("200")){
                            showMsg("创建成功");
                            finish();
                        }else {
                            // Sends a null or non-200 response to onError, so both failure paths
                            // show the same message.
                            onError(new Throwable());
                        }
                    }
                }
        );
    }

    /**
     * Registers listeners on exactly the three ids that onClick's switch handles.
     */
    private void initView() {
        TextView ids_cancel= (TextView) findViewById(R.id.ids_cancel);
        ids_user = (LineEditText) findViewById(R.id.ids_user);
        TextViewPlus ids_st1= (TextViewPlus) findViewById(R.id.ids_st1);
        Button ids_login= (Button) findViewById(R.id.ids_login);
        ids_cancel.setOnClickListener(this);
        ids_login.setOnClickListener(this);
        ids_st1.setOnClickListener(this);
    }
}
