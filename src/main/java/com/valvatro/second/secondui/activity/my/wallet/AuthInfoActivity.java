/*
 * Shows the signed-in user's real-name verification details. onCreate sets the title, binds the
 * text views and then starts one background request. A loading dialog covers the request and is
 * dismissed on every outcome. A reply with code 200 and a non-null result fills in the real name
 * and a masked ID number. Any other reply goes to onFailure, which only dismisses the dialog, so
 * the views keep whatever the layout gave them.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.http.bean.response.UserAuthInfoBean;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

public class AuthInfoActivity extends BaseActivity {

    private AppCompatTextView tv_name;
    private AppCompatTextView tv_type;
    private AppCompatTextView tv_card;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_info);
        showTitle();
        initView();
        // Must come after initView, because the success callback writes straight into tv_card and
        // tv_name.
        getUserAuthInfo();
    }

    private void showTitle() {
        setTitle("实名认证");
        showBaseLine(View.VISIBLE);
    }

    private void initView() {
        tv_name = (AppCompatTextView) findViewById(R.id.tv_name);
        tv_type = (AppCompatTextView) findViewById(R.id.tv_type);
        tv_card = (AppCompatTextView) findViewById(R.id.tv_card);
    }

    private void getUserAuthInfo(){
        LoadDialog.show(this);
        // Request code 2 is the same code that onSuccess passes when it hands a bad reply on to
        // onFailure.
        AsyncTaskManager.getInstance(AuthInfoActivity.this).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
               // The object returned here reaches onSuccess as result, where it is cast to
               // UserAuthInfoBean.
               return  new SealAction(AuthInfoActivity.this).getUserAuthInfo();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(AuthInfoActivity.this);
                if( result != null){
                    UserAuthInfoBean userAuthInfoBean =  (UserAuthInfoBean) result;
                    // Both checks are needed: a 200 reply with a null result would otherwise fail
                    // at getResult().getId_number().
                    if( userAuthInfoBean.getCode() == 200&&userAuthInfoBean.getResult()!=null){

                        String card = "";
                        String id_number = userAuthInfoBean.getResult().getId_number();
                        // Show only the first and last characters of the ID number
                        if(!TextUtils.isEmpty(id_number)){
                            // Each character except the first and last becomes an asterisk. For
                            // example, "A1234567B" (9 characters) becomes "A*******B". A
                            // one-character ID is kept as it is, because index 0 is also the last
                            // index. A null or empty ID leaves card as "", which clears the view.
                            for (int i = 0 ; i <id_number.length() ; i++){
                                if( i == 0 || i == ( id_number.length() -1 ) ){
                                    card = card + id_number.charAt(i);
                                } else {
                                    card = card + "*";
                                }
                            }
                        }
                        tv_card.setText(card);
                        tv_name.setText(userAuthInfoBean.getResult().getRealname());
                    }else{
                        onFailure(2,0,result);
                    }
                } else {
                    onFailure(2,0,null);
                }
            }
            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(AuthInfoActivity.this);
            }
        });
    }


}
