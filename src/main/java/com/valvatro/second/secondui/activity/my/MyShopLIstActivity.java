/*
 * Lists the user's shop entries fetched from the server and lets the user open one or add a new
 * one. onCreate sets the title and a right-side "添加" button that opens InSecondActivity. It then
 * builds the ListView adapter over dataBeanList and starts the first load. initData shows a
 * loading dialog and asks HttpMethods for the list. onNext refills dataBeanList in place, so the
 * adapter, which holds the same list, shows the new rows after notifyDataSetChanged. Both child
 * screens are opened with EDIT_SHOP_INFO, and an OK result from either one reloads the list.
 */
package com.valvatro.second.secondui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvatro.second.R;
import com.valvatro.second.model.MyShopListResponse;
import com.valvatro.second.secondui.adapter.MyShopListAdapter;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.activity.ShopDetaileActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 我要入驻
 */
public class MyShopLIstActivity extends BaseActivity {

    private MyShopListAdapter adapter;
    private ListView mListView;

    /**
     * The adapter shares this list by reference. It is cleared and refilled but never reassigned,
     * so the adapter keeps seeing every update.
     */
    private List<MyShopListResponse.DataBean> dataBeanList = new ArrayList<>();
    /**
     * A single request code covers both the add screen and the detail screen, so onActivityResult
     * handles them the same way.
     */
    private static final int EDIT_SHOP_INFO = 0x11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_shop_activity);
        setTitle("我要入驻");
        setRightText("添加", getResources().getColor(R.color.blue));
        setRightButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyShopLIstActivity.this, InSecondActivity.class);
                startActivityForResult(intent, EDIT_SHOP_INFO);
            }
        });
        initView();
        initData();
    }

    private void initView() {
        mListView = findViewById(R.id.myshop_listview);

        adapter = new MyShopListAdapter(this, dataBeanList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataBeanList != null && dataBeanList.size() > 0){
                    Intent intent = new Intent(MyShopLIstActivity.this, ShopDetaileActivity.class);
                    // The chosen row is passed under "shop_info". The cast means DataBean must
                    // implement Serializable at runtime.
                    intent.putExtra("shop_info", (Serializable) dataBeanList.get(position));
                    startActivityForResult(intent, EDIT_SHOP_INFO);
                }
            }
        });
    }

    private void initData() {
        // The dialog is dismissed in onError or onNext; onCompleted does nothing.
        LoadDialog.show(this);
        try {
            HttpMethods.getInstance().getMyshopList(new Subscriber<MyShopListResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadDialog.dismiss(MyShopLIstActivity.this);
                    showMsg("网络请求失败！");
                }

                @Override
                public void onNext(MyShopListResponse myShopListResponse) {
                    LoadDialog.dismiss(MyShopLIstActivity.this);
                    // Clearing first drops the rows from any earlier load, even when the response
                    // turns out to be null.
                    dataBeanList.clear();
                    if (myShopListResponse != null) {
                        List<MyShopListResponse.DataBean> list = myShopListResponse.getData();
                        // An empty result still refreshes the adapter, so the list shows as empty,
                        // and it adds the "暂无入驻列表" message. A non-empty result only refreshes.
                        if (list.size() <= 0) {
                            dataBeanList.addAll(list);
                            adapter.notifyDataSetChanged();
                            showMsg("暂无入驻列表");
                        } else {
                            dataBeanList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // For a null response the list was already cleared above, so the view
                        // empties and the failure message is shown.
                        adapter.notifyDataSetChanged();
                        showMsg("网络请求失败！");
                    }
                }
            });

        } catch (HttpException e) {
            // A request that throws here is only logged.
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen does not trigger a reload.
        if (resultCode == RESULT_OK && requestCode == EDIT_SHOP_INFO){
            initData();
        }
    }
}
