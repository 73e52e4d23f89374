/*
 * Signs in with phone and password, or with an SMS code that is first verified into a token, then
 * stores the session and connects the IM client. Each network step goes through request(code):
 * doInBackground maps the code to a backend call and onSuccess chains the next one. The order is
 * LOGIN (or VERIFY_CODE then SMS_LOGIN), then signedIn, GET_TOKEN only when no IM token came back,
 * and GET_USER_INFO, which opens MainActivity or, for an empty nickname, profile setup. Fields
 * such as phone, userId and imToken carry values between steps. A cached token and user id skip
 * the form unless the intent reports a kick or ban.
 */
package com.valvatro.second.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SealAppContext;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.secondui.activity.main.BindingFirstActivity;
import com.valvatro.second.secondui.activity.main.FindPassActivity;
import com.valvatro.second.secondui.activity.main.SettingInfoActivity;
import com.valvatro.second.secondui.bean.LoginEntity;
import com.valvatro.second.secondui.http.util.TokenHelper;
import com.valvatro.second.secondui.view.tone.TimeButton;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetTokenResponse;
import com.valvatro.second.server.response.GetUserInfoByIdResponse;
import com.valvatro.second.server.response.LoginResponse;
import com.valvatro.second.server.response.SendCodeResponse;
import com.valvatro.second.server.response.VerifyCodeResponse;
import com.valvatro.second.server.widget.LoadDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 登录 (the launcher). Signs in with phone and password, or with an SMS code (a new phone gets an account).
 * After sign-in it keeps the session in the "config" prefs, connects the IM and opens the main screen; an
 * account without a nickname first fills in its profile (SettingInfoActivity, then the interest groups).
 * A cached IM token skips the form. The extras kickedByOtherClient and banBySystem (SealAppContext.quit)
 * say why the user is back here.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes; each selects one branch in doInBackground and one in onSuccess, so only their
     * being distinct matters.
     */
    private static final int LOGIN = 5;
    private static final int SEND_CODE = 2;
    private static final int VERIFY_CODE = 3;
    private static final int SMS_LOGIN = 6;
    private static final int GET_TOKEN = 7;
    private static final int GET_USER_INFO = 8;

    /** The country calling code the app signs in with (FindPassActivity uses the same). */
    private static final String REGION = "86";
    /** The backend's answer to a wrong phone, password or code. */
    private static final int WRONG_CREDENTIALS = 1000;
    /**
     * Further backend result codes that failed() turns into messages: 2000 for an expired code,
     * 5000 for too many sends, 1010 for a banned account.
     */
    private static final int CODE_EXPIRED = 2000;
    private static final int SENT_TOO_OFTEN = 5000;
    private static final int BANNED = 1010;

    private EditText ids_user, ids_pass, ids_sms_code;
    private TimeButton ids_send_code;
    private Button ids_login;
    private TextView ids_code, ids_forget, tv_login_notice;
    private View ll_pass, ll_sms_code;

    private SharedPreferences sp;
    /** true while the form signs in with an SMS code instead of the password. */
    private boolean smsMode;
    /**
     * Each is set by one step of the request chain and read by a later one; for example,
     * verificationToken is set by VERIFY_CODE and sent by SMS_LOGIN.
     */
    private String phone, password, smsCode, verificationToken;
    /**
     * shopToken and fecshopUuid are kept only to pass them to TokenHelper in signedIn.
     */
    private String userId, imToken, shopToken, fecshopUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean kicked = getIntent().getBooleanExtra("kickedByOtherClient", false);
        boolean banned = getIntent().getBooleanExtra("banBySystem", false);
        String cachedToken = sp.getString("loginToken", "");
        // Both a non-empty loginToken and a non-empty userid are needed; a kick or ban shows the
        // form even when a session is cached, so the notice can be displayed.
        if (!kicked && !banned && !TextUtils.isEmpty(cachedToken) && !TextUtils.isEmpty(sp.getString("userid", ""))) {
            // signed in before: the session is kept, go straight on
            userId = sp.getString("userid", "");
            imToken = cachedToken;
            // Connects with the cached token and moves on without waiting for the result; no
            // layout is set on this path, and goMain finishes this screen.
            connect();
            goMain();
            return;
        }
        setContentView(R.layout.activity_login);
        setTitleHide();
        initView();
        // The ban notice wins over the kick notice when both extras are set.
        if (banned) {
            showNotice(getString(R.string.login_notice_banned));
        } else if (kicked) {
            showNotice(getString(R.string.login_notice_kicked));
        }
        // Prefills the phone last saved by signedIn or by the user info step.
        String lastPhone = sp.getString("loginphone", "");
        if (!TextUtils.isEmpty(lastPhone)) {
            ids_user.setText(lastPhone);
        }
    }

    private void initView() {
        ids_user = (EditText) findViewById(R.id.ids_user);
        ids_pass = (EditText) findViewById(R.id.ids_pass);
        ids_sms_code = (EditText) findViewById(R.id.ids_sms_code);
        ids_send_code = (TimeButton) findViewById(R.id.ids_send_code);
        ids_login = (Button) findViewById(R.id.ids_login);
        ids_code = (TextView) findViewById(R.id.ids_code);
        ids_forget = (TextView) findViewById(R.id.ids_forget);
        tv_login_notice = (TextView) findViewById(R.id.tv_login_notice);
        ll_pass = findViewById(R.id.ll_pass);
        ll_sms_code = findViewById(R.id.ll_sms_code);

        // 60 * 1000 ms gives a 60-second countdown, which starts only after a successful send.
        ids_send_code.setTextBefore("获取验证码").setTextAfter("秒后重试").setLenght(60 * 1000);
        ids_login.setOnClickListener(this);
        ids_send_code.setOnClickListener(this);
        ids_code.setOnClickListener(this);
        ids_forget.setOnClickListener(this);
        findViewById(R.id.btn_wx).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);
        findViewById(R.id.btn_wb).setOnClickListener(this);
        // Starts in password mode, which also sets the text of the mode toggle.
        setSmsMode(false);
    }

    private void showNotice(String notice) {
        tv_login_notice.setText(notice);
        tv_login_notice.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the flag and the visible inputs in step: onClick reads smsMode to choose between
     * VERIFY_CODE and LOGIN, so only the visible input is validated and sent.
     */
    private void setSmsMode(boolean sms) {
        smsMode = sms;
        ll_pass.setVisibility(sms ? View.GONE : View.VISIBLE);
        ll_sms_code.setVisibility(sms ? View.VISIBLE : View.GONE);
        ids_code.setText(sms ? R.string.login_by_password : R.string.login_by_sms);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ids_login:
                phone = ids_user.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showMsg("请输入手机号");
                    break;
                }
                // Only the current mode's input is checked; the hidden one may still hold old
                // text.
                if (smsMode) {
                    smsCode = ids_sms_code.getText().toString().trim();
                    if (TextUtils.isEmpty(smsCode)) {
                        showMsg("请输入验证码");
                        break;
                    }
                    LoadDialog.show(mContext);
                    request(VERIFY_CODE);
                } else {
                    password = ids_pass.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        showMsg("请输入密码");
                        break;
                    }
                    LoadDialog.show(mContext);
                    request(LOGIN);
                }
                // Reached only after a request was sent; each validation failure breaks out
                // earlier and leaves the keyboard up.
                hideKeyboard(v);
                break;
            case R.id.ids_send_code:
                phone = ids_user.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showMsg("请输入手机号");
                    break;
                }
                // Disabled while the send is in flight; onSuccess enables it again on both
                // outcomes, and onFailure does too.
                ids_send_code.setEnabled(false);
                request(SEND_CODE);
                break;
            case R.id.ids_code:
                setSmsMode(!smsMode);
                break;
            case R.id.ids_forget:
                startActivity(FindPassActivity.class);
                break;
            case R.id.btn_wx:
            case R.id.btn_qq:
            case R.id.btn_wb:
                startActivity(BindingFirstActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case LOGIN:
                // The third argument is sent as an empty string.
                return action.login(phone, password, "");
            case SEND_CODE:
                return action.sendCode(REGION, phone);
            case VERIFY_CODE:
                return action.verifyCode(REGION, phone, smsCode);
            case SMS_LOGIN:
                return action.smsLogin(verificationToken);
            case GET_TOKEN:
                return action.getToken();
            case GET_USER_INFO:
                return action.getUserInfoById(userId);
            default:
                return super.doInBackground(requestCode, id);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case LOGIN: {
                LoginResponse response = (LoginResponse) result;
                if (response != null && response.getCode() == 200 && response.getResult() != null) {
                    LoginResponse.ResultEntity r = response.getResult();
                    // The response carries the IM token, the shop access token and a uuid; the
                    // loading dialog stays up because signedIn continues the chain.
                    signedIn(r.getId(), r.getToken(), r.getAccess_token(), r.getFecshop_uuid());
                } else {
                    LoadDialog.dismiss(mContext);
                    failed(response == null ? -1 : response.getCode(), "手机号或密码错误");
                }
                break;
            }
            case SEND_CODE: {
                SendCodeResponse response = (SendCodeResponse) result;
                if (response != null && response.getCode() == 200) {
                    showMsg("短信已经发送，请注意查收");
                    ids_send_code.setEnabled(true);
                    ids_send_code.start();
                } else {
                    ids_send_code.setEnabled(true);
                    int code = response == null ? -1 : response.getCode();
                    // Only these three codes get a specific message through failed(); a null
                    // response (-1) or any other code gets the plain send-failed toast.
                    if (code == CODE_EXPIRED || code == SENT_TOO_OFTEN || code == BANNED) {
                        failed(code, "验证码发送失败");
                    } else {
                        showMsg("验证码发送失败");
                    }
                }
                break;
            }
            case VERIFY_CODE: {
                VerifyCodeResponse response = (VerifyCodeResponse) result;
                if (response != null && response.getCode() == 200 && response.getResult() != null
                        && !TextUtils.isEmpty(response.getResult().getVerification_token())) {
                    // From here the token stands in for the code; SMS_LOGIN sends only the token,
                    // and the dialog stays up for the next step.
                    verificationToken = response.getResult().getVerification_token();
                    request(SMS_LOGIN);
                } else {
                    LoadDialog.dismiss(mContext);
                    failed(response == null ? -1 : response.getCode(), "验证码错误");
                }
                break;
            }
            case SMS_LOGIN: {
                LoginEntity response = (LoginEntity) result;
                if (response != null && response.getCode() == 200 && response.getResult() != null) {
                    LoginEntity.ResultBean r = response.getResult();
                    signedIn(r.getId(), r.getToken(), r.getAccess_token(), r.getFecshop_uuid());
                } else {
                    LoadDialog.dismiss(mContext);
                    failed(response == null ? -1 : response.getCode(), "登录失败");
                }
                break;
            }
            case GET_TOKEN: {
                GetTokenResponse response = (GetTokenResponse) result;
                if (response != null && response.getCode() == 200 && response.getResult() != null
                        && !TextUtils.isEmpty(response.getResult().getToken())) {
                    imToken = response.getResult().getToken();
                    // commit() writes synchronously, so the token is stored before the connect
                    // that follows; a later launch reads it to skip the form.
                    sp.edit().putString("loginToken", imToken).commit();
                    connected();
                } else {
                    LoadDialog.dismiss(mContext);
                    // The chain stops here; userid is already saved but loginToken is not, so the
                    // next launch still shows the form.
                    showMsg("获取登录凭证失败");
                }
                break;
            }
            case GET_USER_INFO: {
                LoadDialog.dismiss(mContext);
                GetUserInfoByIdResponse response = (GetUserInfoByIdResponse) result;
                // A null response, a non-200 code or a null result all end with the error below,
                // after the IM connect has already started.
                GetUserInfoByIdResponse.ResultBean user = response != null && response.getCode() == 200
                        ? response.getResult() : null;
                if (user == null) {
                    showMsg("获取用户信息失败");
                    break;
                }
                // Null nickname and portrait become empty strings, so the prefs hold no nulls and
                // Uri.parse below gets a string.
                String nickname = user.getNickname() == null ? "" : user.getNickname();
                String portrait = user.getPortraitUri() == null ? "" : user.getPortraitUri();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("loginnickname", nickname);
                editor.putString("loginPortrait", portrait);
                editor.putInt("mySex", user.getSex());
                editor.putString("myIdiograph", user.getSignature() == null ? "" : user.getSignature());
                // The saved phone is replaced only when the server returns one; otherwise the
                // number typed into the form, stored by signedIn, stays.
                if (!TextUtils.isEmpty(user.getPhone())) {
                    editor.putString("loginphone", user.getPhone());
                }
                editor.commit();
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId, nickname, Uri.parse(portrait)));
                // An empty nickname is what sends the user to profile setup instead of the main
                // screen.
                if (TextUtils.isEmpty(nickname)) {
                    // a new account: fill in the profile, then pick interest groups
                    Intent intent = new Intent(this, SettingInfoActivity.class);
                    intent.putExtra("areaType", 1);
                    startActivity(intent);
                    finish();
                } else {
                    goMain();
                }
                break;
            }
            default:
                super.onSuccess(requestCode, result);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failure at any step ends the chain, so the dialog is closed here for every request
        // before the failure goes to the base class.
        LoadDialog.dismiss(mContext);
        if (requestCode == SEND_CODE && ids_send_code != null) {
            ids_send_code.setEnabled(true);
        }
        super.onFailure(requestCode, state, result);
    }

    /**
     * Maps a backend result code to a message; only 1000 uses the caller's own text, and -1 (no
     * response) or any unknown code gets the generic retry message.
     */
    private void failed(int code, String wrongCredentials) {
        switch (code) {
            case WRONG_CREDENTIALS:
                showMsg(wrongCredentials);
                break;
            case CODE_EXPIRED:
                showMsg("验证码已过期，请重新获取");
                break;
            case SENT_TOO_OFTEN:
                showMsg("发送太频繁，请稍后再试");
                break;
            case BANNED:
                showMsg("账号已被封禁");
                break;
            default:
                showMsg("登录失败，请稍后重试");
                break;
        }
    }

    /**
     * Keeps what the rest of the app reads about the signed-in user (the session cookie is kept by the HTTP
     * client), then connects the IM.
     */
    private void signedIn(String id, String token, String accessToken, String uuid) {
        // The fields are set first because GET_TOKEN, connected() and GET_USER_INFO read imToken
        // and userId.
        userId = id;
        imToken = token;
        shopToken = accessToken;
        fecshopUuid = uuid;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userid", id);
        // The same id is stored under both userid and loginid; the cached-login check in onCreate
        // reads userid.
        editor.putString("loginid", id);
        // This is the number typed into the form; GET_USER_INFO overwrites it later if the server
        // returns one.
        editor.putString("loginphone", phone);
        editor.putBoolean("exit", false);
        // An empty token is not written, so an earlier loginToken stays until GET_TOKEN replaces
        // it.
        if (!TextUtils.isEmpty(token)) {
            editor.putString("loginToken", token);
        }
        editor.commit();
        // A null uuid is passed as an empty string; the shop token is passed as received.
        TokenHelper.addShopToken(shopToken, fecshopUuid == null ? "" : fecshopUuid);
        // A missing IM token costs one more round trip (GET_TOKEN); a present one connects at
        // once.
        if (TextUtils.isEmpty(imToken)) {
            request(GET_TOKEN);
        } else {
            connected();
        }
    }

    private void connected() {
        // The connect starts before the user info request, and neither waits for the other.
        connect();
        request(GET_USER_INFO);
    }

    /** Connects the IM with the kept token and opens this user's local store. */
    private void connect() {
        // Connection results go to the shared callback from SealAppContext, not to this screen, so
        // the flow continues without them.
        RongIM.connect(imToken, SealAppContext.getInstance().getConnectCallback());
        SecondUserInfoManger.getInstance().openDB();
        SecondUserInfoManger.getInstance().syncAllUserInfo();
    }

    private void goMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() takes the login screen off the back stack once the main screen is open.
        finish();
    }
}
