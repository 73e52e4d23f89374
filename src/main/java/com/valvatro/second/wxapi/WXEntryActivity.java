/*
 * Receives the WeChat SDK's callbacks for requests sent from this app, such as shares. onCreate
 * builds the API with the configured app ID, registers it and hands it the launching intent, and
 * onNewIntent hands over any later intent the same way, so the SDK calls back onReq or onResp.
 * onResp logs each result, shows a message for a denied, cancelled or other result, and always
 * finishes the activity.
 */
package com.valvatro.second.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valvatro.second.R;
import com.valvatro.second.secondui.util.DebugLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxapi;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent; wxapi is already set, because
        // onCreate runs before any onNewIntent on this instance.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        wxapi = WXAPIFactory.createWXAPI(WXEntryActivity.this, Constant1.WEIXIN_APP_ID);
        wxapi.registerApp(Constant1.WEIXIN_APP_ID);
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onStart() {
        Toast toast = Toast.makeText(WXEntryActivity.this, null, Toast.LENGTH_SHORT);
        toast.setText("WXEntryActivity");
        toast.show();
        super.onStart();
    }

    @Override
    public void onReq(BaseReq baseReq) {

        Toast.makeText(WXEntryActivity.this,"2222222222", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResp(BaseResp resp) {
        // ERR_OK only logs, so a successful share closes this screen without showing any message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://分享成功
                DebugLog.e("share_ERR_OK:" + "------------");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://发送被拒绝
                Toast.makeText(WXEntryActivity.this, "发送被拒绝", Toast.LENGTH_SHORT).show();
                DebugLog.e("share_ERR_AUTH_DENIED:" + "------------");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消发送
                DebugLog.e("share_ERR_USER_CANCEL:" + "------------");
                Toast.makeText(WXEntryActivity.this, "发送取消", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(WXEntryActivity.this, "发送返回", Toast.LENGTH_SHORT).show();
                break;
        }
        finish();
    }
}
