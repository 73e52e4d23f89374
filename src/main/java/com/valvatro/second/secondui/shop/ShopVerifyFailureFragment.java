/*
 * Shows why a shop application was rejected and lets the user resubmit with the earlier data. The
 * arguments carry an int "code" and a JSON string "result". The refuseInfo field of result becomes
 * the error text. When code is 2018, the groupData and shopData objects inside result are parsed
 * and merged field by field into one CreateShopRequest. Retry opens OpenShopFragment for code 2018
 * or ShopApplyFragment otherwise, passing that request under "data", then finishes this screen.
 */
package com.valvatro.second.secondui.shop;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.CreateShopRequest;

/**
 * 店铺审核失败
 */
public class ShopVerifyFailureFragment extends ChenjieFragment {
    /**
     * Starts empty and is filled only when code is 2018, so the ShopApplyFragment retry path
     * receives a blank request.
     */
    private CreateShopRequest request = new CreateShopRequest();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_verify_failure;
    }

    @Override
    protected void initView(final View view) {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        final int code = bundle.getInt("code");
        String msg;
        // The message and the retry target both depend on whether code equals 2018.
        if (code == 2018) {
            msg = "您的店铺群和店铺申请未通过审核";
        } else {
            msg = "您的店铺申请未通过审核";
        }
        AppCompatTextView mMsgView = find(view, R.id.tv_message);
        mMsgView.setText(msg);

        AppCompatTextView mErrorView = find(view, R.id.tv_error);
        String result = bundle.getString("result");
        // The result string is parsed with fastjson; a missing refuseInfo is shown as empty text.
        JSONObject jsonObject = JSON.parseObject(result);
        String info = jsonObject.getString("refuseInfo");
        mErrorView.setText(info == null ? "" : info);

        if (code == 2018) {
            // Group fields are copied from groupData, including typeId but not typeName.
            CreateShopRequest groupRequest = JSON.parseObject(jsonObject.getString("groupData"), CreateShopRequest.class);
            request.setName(groupRequest.getName());
            request.setTypeId(groupRequest.getTypeId());
            request.setRealName(groupRequest.getRealName());
            request.setIdCard(groupRequest.getIdCard());
            request.setIdFrontPhoto(groupRequest.getIdFrontPhoto());
            request.setIdCounterPhoto(groupRequest.getIdCounterPhoto());
            request.setMaxMemberCount(groupRequest.getMaxMemberCount());
            request.setPortraitUri(groupRequest.getPortraitUri());
            request.setTag(groupRequest.getTag());
            request.setIsverification(groupRequest.getIsverification());
            request.setMiaoyinNum(groupRequest.getMiaoyinNum());
            
            // Shop fields come from shopData; the two sets of copied setters do not overlap, so
            // neither object overwrites the other.
            CreateShopRequest shopRequest = JSON.parseObject(jsonObject.getString("shopData"), CreateShopRequest.class);
            request.setPhone(shopRequest.getPhone());
            request.setType(shopRequest.getType());
            request.setBusinessLicense(shopRequest.getBusinessLicense());
            request.setUserName(shopRequest.getUserName());
            request.setLegalPerson(shopRequest.getLegalPerson());
            request.setCompanyName(shopRequest.getCompanyName());
            request.setCardIdFront(shopRequest.getCardIdFront());
            request.setCardIdReverse(shopRequest.getCardIdReverse());
            request.setShopLogo(shopRequest.getShopLogo());
        }

        View mRetryView = find(view, R.id.btn_retry);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "data" key matches the one the creation-step fragments read with
                // getParcelable.
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", request);
                Class clazz;
                // The int code is captured as final, so the click chooses the same target that
                // initView used for the message.
                if (code == 2018) {
                    clazz = OpenShopFragment.class;
                } else {
                    clazz = ShopApplyFragment.class;
                }
                String url = clazz.getName();
                ToolbarContentActivity.push(ShopVerifyFailureFragment.this, "我要开店", url, bundle);
                finish();
            }
        });
    }
}
