/*
 * Lists the user's saved delivery addresses, lets the user delete one, and, when opened with type
 * "ConfirmOrderActivity", returns a chosen address to the caller. myGoodsAddress loads the list.
 * myGetGoodsAddress then builds a new MyAddressItemAdapter whose delete callback runs
 * deleteGoodsAddress. A successful delete removes the row through the adapter and posts
 * EventMsg(11) on the EventBus. Adding an address opens MySetAddressActivity with request code 1,
 * and a RESULT_OK result from it reloads the whole list.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.my.MyAddressItemAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.MyAddressBean;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.DefinedListView;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class MyAddressActivity extends BaseActivity  implements View.OnClickListener{
    private static final int MY_ADDRESS = 2;
    private static final int MY_ADDRESS_DELETE = 3;
    private LinearLayout ll_add_address;
    private DefinedListView dvl_address;
    /**
     * Read from the "type" extra; only the value "ConfirmOrderActivity" makes callBack return a
     * result.
     */
    private String type;
    private MyAddressItemAdapter mAdapter;
    private int mDelPosition;
    private String mAddressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_address);
        showTitle();
        initView();
        myGoodsAddress();

    }

    private void showTitle(){
        setTitle("我的地址");
        showBaseLine(View.VISIBLE);
    }

    private void initView(){
        if(getIntent() != null){
            type = getIntent().getStringExtra("type");
        }

        dvl_address = (DefinedListView) findViewById(R.id.dvl_address);
        ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);
        ll_add_address.setOnClickListener(this);
    }

    /**
     * 获取我的收货地址
     * */
    private void myGoodsAddress(){
        LoadDialog.show(this);
        HttpMethods.getInstance().myGetGoodsAddress(new Subscriber<MyAddressBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                myGoodsAddressFailed();
            }

            @Override
            public void onNext(MyAddressBean myAddressBean) {
                LoadDialog.dismiss(mContext);
                // A null response counts as a failure and hides the list with a toast. A non-null
                // response whose code is not 200 only dismisses the dialog and leaves the list as
                // it was.
                if(myAddressBean != null){
                    if(myAddressBean.getCode() == 200){
                        myGetGoodsAddress(myAddressBean);
                    }
                }else{
                    myGoodsAddressFailed();
                }
            }
        });
    }

    private void myGoodsAddressFailed(){
        LoadDialog.dismiss(mContext);
        dvl_address.setVisibility(View.GONE);
        ToastHelper.showToast("收货地址，获取失败！",mContext);
    }

    private void myGetGoodsAddress(MyAddressBean myAddressBean){
        // Null or empty data hides the list view instead of showing it empty. Each successful load
        // creates a fresh adapter, so after a reload mAdapter refers to the new one.
        if(myAddressBean.getData() != null && myAddressBean.getData().size() > 0){
            mAdapter = new MyAddressItemAdapter(MyAddressActivity.this,myAddressBean.getData(), new MyAddressItemAdapter.onDeleteAddressListener() {
                @Override
                public void deleteAddress(int position,String mAddressId) {
                    // The dialog is shown here and closed by deleteGoodsAddress's callbacks.
                    LoadDialog.show(MyAddressActivity.this);
                    deleteGoodsAddress(position,mAddressId);
                }
            });
            dvl_address.setAdapter(mAdapter);
            // Runs after setAdapter so the height is measured from the new rows.
            DefinedListView.setListViewHeightBasedOnChildren(dvl_address);
            dvl_address.setVisibility(View.VISIBLE);
        }else{
            LoadDialog.dismiss(mContext);
            dvl_address.setVisibility(View.GONE);
        }
    }

    /**
     * 删除我的地址
     */
    private void deleteGoodsAddress(int position,String addressId){
        HttpMethods.getInstance().delGoodsAddress( addressId, new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext,"收货地址，删除失败！");
            }

            @Override
            public void onNext(BaseBean baseBean) {
                LoadDialog.dismiss(mContext);
                if(baseBean != null){
                    // code is held as a string and parsed before the comparison; for example,
                    // "200" counts as success.
                    if(Integer.valueOf(baseBean.code) == 200){
                        ToastHelper.showToast("收货地址，删除成功！",mContext);
                        if(mAdapter != null){
                            // position is the index the adapter passed to the delete callback; the
                            // row is removed locally instead of reloading from the server.
                            mAdapter.deleteAddress(position);
                        }
                        // Every successful delete posts EventMsg(11) for EventBus subscribers.
                        EventBus.getDefault().post(new EventMsg(11));
                    }else{
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext,"收货地址，删除失败！");
                    }
                }
            }
        });
    }

    /**
     * When type is "ConfirmOrderActivity", puts the chosen DataBean under "dataBean" and finishes
     * with RESULT_OK; for any other type, or none, nothing happens.
     */
    public void callBack(MyAddressBean.DataBean dataBean){
        if(!TextUtils.isEmpty(type)){
            if(type.equals("ConfirmOrderActivity")){
                Intent data = new Intent();
                data.putExtra("dataBean", dataBean);
                setResult(RESULT_OK, data);
                MyAddressActivity.this.finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent is ignored even with RESULT_OK, so MySetAddressActivity must return
        // an intent for the list to reload.
        if(data == null){
            return;
        }
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    // Request code 1 is the add-address launch in onClick.
                    case 1:
                        myGoodsAddress();
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap for which isFastClick returns true is dropped, so the add screen is not opened
        // twice.
        if ( MyUtils.getInstance().isFastClick()) {
            return;
        }

        switch(v.getId()){
            case R.id.ll_add_address:{
                Intent intent = new Intent(MyAddressActivity.this, MySetAddressActivity.class);
                intent.putExtra("type","addAddress");
                startActivityForResult(intent,1);
            }
            break;
        }
    }
}
