/*
 * Shows a payment success message and, when the button is pressed, opens the shop's group chat.
 * getGroupId fetches the group id, then startGroupChat fetches that group's info, passes it to
 * putGroupToDB, starts the chat and calls finish(). The loading dialog covers only the id request
 * and is dismissed before the second request starts.
 */
package com.valvatro.second.secondui.shop;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGroupInfoResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import io.rong.imkit.RongIM;

public class ShopPaySuccessFragment extends ChenjieFragment {
    @Override
    protected void initView(View view) {
        AppCompatTextView mContentView = find(view, R.id.tv_content);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The content argument replaces the text only when arguments exist. A missing key
            // falls back to "缴纳成功".
            mContentView.setText(bundle.getString("content", "缴纳成功"));
        }
        find(view, R.id.btn_shop_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGroupId();
            }
        });
    }

    /**
     * The result is cast to String. An empty id shows a toast, and a null result goes through
     * onFailure, which shows a toast and dismisses the dialog.
     */
    private void getGroupId() {
        LoadDialog.show(getContext());
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(getContext()).getShopGroup();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if(result!=null){
                    String id= (String) result;
                    if(!TextUtils.isEmpty(id)){
                        startGroupChat(id);
                    }
                    else{
                        NToast.shortToast(getContext(),"店铺id不能为空");
                    }
                }
                else{
                    onFailure(requestCode,0,null);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(getContext(),"请求出错");
                LoadDialog.dismiss(getContext());
            }
        });
    }

    /**
     * Request 297 fetches the group info. Only a response with code 200 builds a SecondGroupEntity
     * from its result and opens the chat. Other codes do nothing, and a failed request shows a
     * message.
     */
    private void startGroupChat(final String groupId) {
        AsyncTaskManager.getInstance(getActivity()).request(297, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(getContext()).getGroupInfo(groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GetGroupInfoResponse groupInfo = (GetGroupInfoResponse) result;
                if (groupInfo != null&&groupInfo.getCode()==200) {
                    SecondGroupEntity entity=new SecondGroupEntity(groupInfo.getResult().getId(),
                            groupInfo.getResult().getCreatorId(),
                            groupInfo.getResult().getName(),
                            groupInfo.getResult().getPortraitUri(),
                            groupInfo.getResult().getType());
                    SecondUserInfoManger.getInstance().putGroupToDB(entity);
                    RongIM.getInstance().startGroupChat(getContext(), groupInfo.getResult().getId(), groupInfo.getResult().getName());
                    finish();
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showMsg("获取群信息失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_pay_success;
    }
}
