/*
 * Receives WeChat payment results and turns them into app broadcasts for the screen that started
 * the payment to pick up. onCreate creates and registers the API and hands it the launching
 * intent, and onNewIntent does the same for each later intent, after which the SDK calls onResp.
 * On success the extData tag attached to the pay request picks a broadcast action and the prepayId
 * is sent as its value; on failure only the ConfirmOrder tag broadcasts, and every other tag gets
 * a toast. Every path finishes the activity, so it never stays on screen.
 */
package com.valvatro.second.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvatro.second.server.broadcast.BroadcastManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, Constant1.WEIXIN_APP_ID);
        api.registerApp(Constant1.WEIXIN_APP_ID);

        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // 0 is the SDK's ERR_OK value; every nonzero code, cancel included, takes the failure
        // branch.
        if (resp.errCode == 0) {
            // 微信 成功

            String extData = ((PayResp) resp).extData;
            
            // An empty tag sends no broadcast and falls through to the finish after the switch.
            if (!TextUtils.isEmpty(extData)) {
            	
            	// Six of the eleven tags map to a different action, e.g. "MyOrderDetails" becomes
            	// "wx_pay_my_order_details" and "Recharge" becomes "wx_pay_recharge", while the
            	// five tags starting with wx_pay_ are broadcast under their own names; an unlisted
            	// tag sends nothing.
            	switch (extData) {
                    case "MyOrderDetails":

                        BroadcastManager.getInstance(this)
                                .sendBroadcast("wx_pay_my_order_details", ((PayResp) resp).prepayId);
                        finish();
                        break;
                        
                    case "AllOrderPay":
                    	
                        BroadcastManager.getInstance(this)
                                .sendBroadcast("wx_pay_my_all_order", ((PayResp) resp).prepayId);
                        finish();
                        break;
                        
                    case "UnPayOrder":
                        BroadcastManager.getInstance(this)
                                .sendBroadcast("wx_pay_my_unpay_order", ((PayResp) resp).prepayId);
                        finish();
                        break;
                        
                    case "ConfirmOrder":
                        BroadcastManager.getInstance(this)
                                .sendBroadcast("wx_pay_my_confirm_order", ((PayResp) resp).prepayId);
                        finish();
                        break;
                        
                    case "wx_pay_verify_order":
                        BroadcastManager.getInstance(this)
                                .sendBroadcast("wx_pay_verify_order", ((PayResp) resp).prepayId);
                        finish();
                        break;
                        
                    case "wx_pay_agent_order":
                        BroadcastManager.getInstance(this)
                                .sendBroadcast("wx_pay_agent_order", ((PayResp) resp).prepayId);
                        finish();
                        break;
                        
                    case "wx_pay_poster_order":
                        BroadcastManager.getInstance(this)
                                .sendBroadcast(extData, ((PayResp) resp).prepayId);
                        finish();
                        break;
                        
                    case "wx_pay_poster_position_order":
                        BroadcastManager.getInstance(this)
                                .sendBroadcast(extData, ((PayResp) resp).prepayId);
                        finish();
                        break;
                    case "Recharge":
                        BroadcastManager.getInstance(this)
                                .sendBroadcast("wx_pay_recharge", ((PayResp) resp).prepayId);
                        finish();
                        break;
                    case "SetRedWallet":
                        BroadcastManager.getInstance(this)
                                .sendBroadcast("wx_pay_set_red_pic", ((PayResp) resp).prepayId);
                        finish();
                        break;
                    case "wx_pay_set_square_red_packet":
                        BroadcastManager.getInstance(this)
                                .sendBroadcast("wx_pay_set_square_red_packet", ((PayResp) resp).prepayId);
                        finish();
                        break;
                }
            }
            // Reached on every success path, including an empty or unlisted tag.
            finish();
        } else {

            // The ConfirmOrder screen gets a failure broadcast with no value so it can react
            // itself; all other tags, and an empty tag, get a generic failure toast.
            String extData = ((PayResp) resp).extData;
            if (!TextUtils.isEmpty(extData) && extData.equals("ConfirmOrder")) {
                BroadcastManager.getInstance(this)
                        .sendBroadcast("confirm_order_wx_pay_failed");
                finish();
            } else {
                Toast.makeText(this,"支付失败",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
	}
}
