/*
 * Shows the signed-in user's cached profile and opens an editor screen for each row. showUserInfo
 * fills the views from the "config" preferences and runs again on every CHANGEINFO broadcast, so
 * edits made on other screens show here without a reload. The name row is the only one that
 * returns a result. onActivityResult checks the edited name and keeps it in newName, then
 * request(SET_NAME) sends it in the background. onSuccess writes it to the cache, updates the IM
 * client's current user and broadcasts CHANGEINFO, which this screen's own receiver uses to
 * refresh the name.
 */
package com.valvatro.second.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyQrCodeActivity;
import com.valvatro.second.secondui.activity.my.mo.MyUpdateUserNameActivity;
import com.valvatro.second.secondui.activity.my.mo.MyUpdateUserPhotoActivity;
import com.valvatro.second.secondui.activity.my.mo.MyUserMoreActivity;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.SetNameResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.server.widget.SelectableRoundedImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 个人信息（"我的"页头像一栏进入）：头像、名字、秒音号、我的二维码、更多信息（性别、地区、个性签名）。
 * 显示的是 "config" 里缓存的资料；各子页面改完后写回缓存并发 CHANGEINFO，本页随之刷新。
 * 名字由 MyUpdateUserNameActivity 编辑，回到本页后提交到服务器（user/mod）。
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the name editor started with startActivityForResult; only results carrying
     * it are handled.
     */
    private static final int REQUEST_NAME = 1;
    private static final int SET_NAME = 10;
    /**
     * Counted in Java chars (UTF-16 units): a name of 25 characters is sent, and one of 26 is
     * refused with a toast.
     */
    private static final int MAX_NAME_LENGTH = 25;

    private SelectableRoundedImageView ivPortrait;
    private TextView tvName;
    private TextView tvMiaoyin;
    private SharedPreferences sp;
    /**
     * Holds the checked name from onActivityResult through doInBackground to onSuccess, which
     * caches exactly this value.
     */
    private String newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        setTitle("个人信息");
        sp = getSharedPreferences("config", MODE_PRIVATE);

        ivPortrait = (SelectableRoundedImageView) findViewById(R.id.iv_account_portrait);
        tvName = (TextView) findViewById(R.id.tv_account_name);
        tvMiaoyin = (TextView) findViewById(R.id.tv_account_miaoyin);
        findViewById(R.id.ll_account_portrait).setOnClickListener(this);
        findViewById(R.id.ll_account_name).setOnClickListener(this);
        findViewById(R.id.ll_account_qr).setOnClickListener(this);
        findViewById(R.id.ll_account_more).setOnClickListener(this);

        showUserInfo();
        // The receiver stays registered until onDestroy removes it under the same action name.
        BroadcastManager.getInstance(this).addAction("CHANGEINFO", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showUserInfo();
            }
        });
    }

    private void showUserInfo() {
        tvName.setText(sp.getString("loginnickname", ""));
        tvMiaoyin.setText(sp.getString("miaoyinhao", ""));
        String portrait = sp.getString("loginPortrait", "");
        // With no cached portrait the image view keeps whatever it already shows.
        if (!TextUtils.isEmpty(portrait)) {
            ImageLoaderManager.getInstance().displayAvatar(portrait, ivPortrait);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly are dropped, so a screen is not opened twice.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_account_portrait:
                startActivity(MyUpdateUserPhotoActivity.class);
                break;
            case R.id.ll_account_name: {
                Intent intent = new Intent(this, MyUpdateUserNameActivity.class);
                // The editor gets the current cached name and hands its result back under the same
                // "name" key.
                intent.putExtra("name", sp.getString("loginnickname", ""));
                startActivityForResult(intent, REQUEST_NAME);
                break;
            }
            case R.id.ll_account_qr:
                startActivity(MyQrCodeActivity.class);
                break;
            case R.id.ll_account_more:
                startActivity(MyUserMoreActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_NAME || resultCode != RESULT_OK || data == null) {
            return;
        }
        String name = data.getStringExtra("name");
        // The name is trimmed first, so "  abc " is compared, checked and saved as "abc"; a
        // missing extra becomes empty.
        name = name == null ? "" : name.trim();
        // 取消编辑时带回的是原名字，不用提交
        if (name.equals(sp.getString("loginnickname", ""))) {
            return;
        }
        // A name that is empty after trimming is refused, and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            NToast.shortToast(mContext, "名字不能为空");
            return;
        }
        if (name.length() > MAX_NAME_LENGTH) {
            NToast.shortToast(mContext, "名字最长为" + MAX_NAME_LENGTH + "个字");
            return;
        }
        newName = name;
        LoadDialog.show(mContext);
        request(SET_NAME);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == SET_NAME) {
            return action.setWhichUserMsg(newName);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode != SET_NAME) {
            return;
        }
        LoadDialog.dismiss(mContext);
        SetNameResponse response = (SetNameResponse) result;
        // Any code other than 200 leaves the cache and the IM profile as they were.
        if (response == null || response.getCode() != 200) {
            NToast.shortToast(mContext, "修改名字失败");
            return;
        }
        // commit() writes synchronously, so the CHANGEINFO refresh sent below already reads the
        // new name.
        sp.edit().putString("loginnickname", newName).commit();
        String portrait = sp.getString("loginPortrait", "");
        // The IM client gets the cached user id and portrait along with the new name; an empty
        // portrait becomes a null Uri rather than an empty one.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(sp.getString("loginid", ""), newName,
                TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait)));
        NToast.shortToast(mContext, "修改名字成功");
        BroadcastManager.getInstance(mContext).sendBroadcast("CHANGEINFO");
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only the name request shows the dialog, so only that request is handled here, and super
        // is not called.
        if (requestCode == SET_NAME) {
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, "修改名字失败");
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastManager.getInstance(this).destroy("CHANGEINFO");
        super.onDestroy();
    }
}
