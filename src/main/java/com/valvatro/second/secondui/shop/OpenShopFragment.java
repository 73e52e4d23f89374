/*
 * Hosts a four-step shop-opening wizard: a step bar above a container that shows one child screen
 * at a time. The step screens and the bar each call onComplete with a request, which may be null,
 * and the index of the step to show. Steps 0 to 3 create a screen once, cache it, show it in the
 * container and highlight the bar. Step 4 sends the request to the server instead. The last
 * non-null request is the state that submit reads, so reaching step 4 requires that some earlier
 * call passed a request. A server code of 200 opens a verifying screen and closes this one; any
 * other outcome shows a message chosen by getErrorMessage.
 */
package com.valvatro.second.secondui.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.CreateShopRequest;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

public class OpenShopFragment extends ChenjieFragment implements OnStepCompleteListener {

    private OpenShopStepView mStepView;
    private ShopTypeFragment typeFragment;
    private ShopGroupInfoFragment groupInfoFragment;
    private ShopPersonInfoFragment personInfoFragment;
    private ShopApplyFragment applyFragment;


    /**
     * Last request handed over by a step; it stays null until a step passes one, and submit adds
     * the nickname and number fields to it before sending.
     */
    private CreateShopRequest mRequest;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_open_shop;
    }


    @Override
    protected void initView(View view) {
        mStepView = (OpenShopStepView) find(view, R.id.shop_step_view);
        mStepView.setOnStepCompleteListener(this);

        // Shows the first step on startup; because the request is null, the bundle carries this
        // fragment's own arguments to the first screen.
        onComplete(null,0);
    }

    @Override
    public void onComplete(CreateShopRequest mRequest,int step) {
        Bundle bundle = new Bundle();
        // A non-null request replaces the stored one and travels under the key "data"; a null
        // request, as from the step bar, forwards this fragment's arguments instead.
        if (mRequest!=null){
            this.mRequest = mRequest;
            bundle.putParcelable("data",this.mRequest);
        }else {
            bundle.putAll(getArguments());
        }
        ChenjieFragment frag = null;
        switch (step) {
            case 0:
                // Each step screen is built only once, and its bundle and listener are set only
                // then. For example, going back from step 2 to step 0 reuses the cached screen
                // with the bundle it first received.
                if (typeFragment == null) {
                    typeFragment = new ShopTypeFragment();
                    typeFragment.setArguments(bundle);
                    typeFragment.setOnStepCompleteListener( this);
                }
                frag = typeFragment;
                break;
            case 1:
               if (groupInfoFragment == null){
                   groupInfoFragment = new ShopGroupInfoFragment();
                   groupInfoFragment.setOnStepCompleteListener(this);
                   groupInfoFragment.setArguments(bundle);
               }
               frag = groupInfoFragment;
                break;
            case 2:
                if (personInfoFragment == null){
                    personInfoFragment = new ShopPersonInfoFragment();
                    personInfoFragment.setArguments(bundle);
                    personInfoFragment.setOnStepCompleteListener( this);
                }
                frag = personInfoFragment;
                break;
            case 3:
                if (applyFragment == null){
                    applyFragment = new ShopApplyFragment();
                    applyFragment.setOnStepCompleteListener(this);
                    applyFragment.setArguments(bundle);
                }
                frag = applyFragment;
                break;
            // Step 4 has no screen, so frag stays null and the bar and container keep showing step
            // 3 while the request runs.
            case 4:
                submit();
                break;
            default:
                break;
        }
        // Only steps 0 to 3 reach this point with a screen; any other step value falls to default
        // and changes nothing.
        if (frag != null) {
            mStepView.setCurrentPosition(step);
            // Replacing, rather than adding, keeps exactly one step screen in the container, and a
            // cached screen is simply re-attached.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_shop_fragment, frag).commit();
        }

    }


    private void submit() {
        // The nickname and number are read from the "config" preferences and default to empty
        // strings when missing; they are written into the stored request, which must already be
        // set.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        String nickname = sharedPreferences.getString("loginnickname","");
        String miaoyinhao = sharedPreferences.getString("miaoyinhao","");
        mRequest.setNickname(nickname);
        mRequest.setMiaoyinNum(miaoyinhao);

        // The dialog is dismissed on both the success and the failure path, so every finished
        // request closes it.
        LoadDialog.show(getContext());
        // doInBackground builds the server call for request code 1 and returns its response;
        // onSuccess then casts that result back to BaseResponse.
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                SealAction sealAction = new SealAction(getContext());
                BaseResponse baseResponse = sealAction.applyShopGroup(mRequest);
                return baseResponse;
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if (result != null) {
                    BaseResponse baseResponse = (BaseResponse) result;
                    // Only 200 counts as accepted. Any other code is routed to onFailure, so 2007,
                    // for example, shows the "已经提交过申请正在审核中" message.
                    if (baseResponse.getCode() == 200) {
                       // The verifying screen is opened first, and then this wizard is closed, so
                       // the user cannot return to the filled-in steps.
                       ToolbarContentActivity.push(OpenShopFragment.this,"我要开店",ShopVerifyingFragment.class.getName(),null);
                       finish();
                    }else {
                        onFailure(requestCode,baseResponse.getCode(),result);
                    }
                }else {
                    // A null result passes code 0, which getErrorMessage maps to the generic
                    // "请求出错" text.
                    onFailure(requestCode,0,null);
                }
            }

            @Override
            public void onFailure(int requestCode, int resultCode, Object result) {
                NToast.shortToast(getContext(),getErrorMessage(resultCode));
                LoadDialog.dismiss(getContext());
            }
        });
    }

    /**
     * Static mapping from server result codes 2000 to 2013 to user messages. Any other code,
     * including 0 and non-200 HTTP-like values, yields "请求出错".
     */
    public static String getErrorMessage(int resultCode){
        String msg = "";
        switch (resultCode) {
            case 2000:
                msg = "群名的长度超出限制（1到30位）";
                break;
            case 2001:
                msg = "群名只支持中英文、数字、下划线";
                break;
            case 2002:
                msg = "群已存在";
                break;
            case 2003:
                msg = "真实姓名的长度超出限制（1到10位）";
                break;
            case 2004:
                msg = "身份证号码不正确";
                break;
            case 2005:
                msg = "电话号码无效";
                break;
            case 2006:
                msg = "你已经创建了一个商家群";
                break;
            case 2007:
                msg = "已经提交过申请正在审核中";
                break;
            case 2008:
                msg = "申请失败请重新申请";
                break;
            case 2009:
                msg = "群ID不能为空";
                break;
            case 2010:
                msg = "商家群名不能重复";
                break;
            case 2011:
                msg = "参数不能全部为空";
                break;
            case 2012:
                msg = "修改失败";
                break;
            case 2013:
                msg = "群已经满了不能再加人了";
                break;
            default:
                msg = "请求出错";
                break;
        }
        return msg;
    }
}
