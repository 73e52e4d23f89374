/*
 * Supplies the frame that every screen of the app shares: onCreate installs a base layout with a
 * title bar and a container, and the overridden setContentView places each subclass layout inside
 * that container instead of replacing the window. Title bar clicks go to overridable hooks; the
 * left one finishes and the right ones do nothing. Background work goes through the shared
 * AsyncTaskManager with the activity as its listener, so a subclass overrides doInBackground and
 * onSuccess per request code, while network failures get default toasts. The group and user
 * helpers chain anonymous listeners: fetch info, decide by the result, then join, open a chat or
 * open a profile.
 */
package com.valvatro.second.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.frag.GroupApplyDialogFragment;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGroupInfoResponse;
import com.valvatro.second.server.response.GetUserInfoByIdResponse;
import com.valvatro.second.server.response.JoinGroupResponse;
import com.valvatro.second.server.utils.NToast;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Pattern;

import io.rong.imkit.RongIM;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's screens: wraps each layout under a title bar (back button, title, right
 * button or text) and is its own OnDataListener for the request codes of its subclass.
 */
public class BaseActivity extends AppCompatActivity implements OnDataListener {

    /**
     * Codes for the helper requests below; each is sent with its own anonymous listener, so this
     * activity's doInBackground and onSuccess are not the ones passed for them.
     */
    private static final int GET_GROUP_INFO = 297;
    private static final int JOIN_GROUP = 298;
    private static final int GET_USER_INFO = 299;

    /**
     * Holds this activity so the anonymous listeners, where this means the listener, can still
     * reach it as a Context.
     */
    protected Context mContext;
    /**
     * Created in onCreate and used by doInBackground of subclasses and of the helpers below; it is
     * null until super.onCreate has run.
     */
    protected SealAction action;
    /**
     * Stays null until onCreate, which is why both request methods check it before use.
     */
    private AsyncTaskManager mAsyncTaskManager;

    protected View mHeadLayout;
    protected Button mBtnLeft;
    protected Button mBtnRight;
    protected TextView mHeadRightText;
    private TextView mHeadLeftText;
    private TextView mTitle;
    private View mBaseLine;
    private ViewGroup mContentView;

    /**
     * Whether the screen wants EventBus events; registration waits until content is set, in
     * setContentView or setOpenEventBus, whichever comes last.
     */
    private boolean openEventBus;

    /** Told when joining a group did not go through. */
    public interface JoinGroupResult {
        void onFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        action = new SealAction(this);
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        // Calls the superclass directly because this class's own setContentView needs
        // mContentView, which can only be found once this base layout is in place.
        super.setContentView(R.layout.layout_base);
        mHeadLayout = findViewById(R.id.base_head_layout);
        mBtnLeft = (Button) findViewById(R.id.base_btn_left);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mHeadRightText = (TextView) findViewById(R.id.base_tv_right);
        mHeadLeftText = (TextView) findViewById(R.id.base_tv_left);
        mTitle = (TextView) findViewById(R.id.base_tv_title);
        mBaseLine = findViewById(R.id.base_line);
        mContentView = (ViewGroup) findViewById(R.id.base_container);
        // The buttons call hook methods instead of fixed code so that subclasses override the
        // hooks; setRightButton or setRightText3 with a listener later replace these listeners.
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadLeftButtonClick(v);
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadRightButtonClick(v);
            }
        });
        mHeadRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadRightTxtOnClick(v);
            }
        });
        // Runs last so that an override can use the views found above.
        setStatusBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against the container with attachToRoot false reads the root's layout
        // attributes but leaves the adding to the View overload, which applies match-parent
        // params.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, mContentView, false));
    }

    @Override
    public void setContentView(View view) {
        // A second setContentView replaces the earlier content instead of stacking on it.
        mContentView.removeAllViews();
        mContentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The isRegistered check keeps EventBus from being told twice about the same subscriber,
        // which it rejects with an exception.
        if (openEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Empty hook for subclasses that style the status bar; called at the end of onCreate.
     */
    protected void setStatusBar() {
    }

    @Override
    protected void onDestroy() {
        // Unregisters regardless of openEventBus, guarded by isRegistered so screens that never
        // registered pass straight through.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Subscribers (@Subscribe) call this before setContentView to be registered on the EventBus. */
    public void setOpenEventBus(boolean openEventBus) {
        this.openEventBus = openEventBus;
        // Covers calling this after setContentView: with content already in place it registers at
        // once; passing false only clears the flag and does not unregister.
        if (openEventBus && mContentView != null && mContentView.getChildCount() > 0
                && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // ---- title bar ----

    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** Sets the title and shows or hides the line under the title bar. */
    public void setTitle(String title, boolean showLine) {
        mTitle.setText(title);
        mBaseLine.setVisibility(showLine ? View.VISIBLE : View.GONE);
    }

    public void setTitleHide() {
        mHeadLayout.setVisibility(View.GONE);
        mBaseLine.setVisibility(View.GONE);
    }

    /**
     * Bar and line take the same value, so View.VISIBLE also shows a line that setTitle(title,
     * false) had hidden.
     */
    public void setHeadVisibility(int visibility) {
        mHeadLayout.setVisibility(visibility);
        mBaseLine.setVisibility(visibility);
    }

    public void showBaseLine(int visibility) {
        mBaseLine.setVisibility(visibility);
    }

    public void setHeadRightButtonVisibility(int visibility) {
        mBtnRight.setVisibility(visibility);
    }

    public void setHeadLeftButtonVisibility(int visibility) {
        mBtnLeft.setVisibility(visibility);
    }

    /**
     * Hides both right-side controls, the image button and the text, at once.
     */
    public void hideRightButton() {
        mBtnRight.setVisibility(View.GONE);
        mHeadRightText.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    public void setRightButton(Drawable drawable, View.OnClickListener listener) {
        mBtnRight.setVisibility(View.VISIBLE);
        // A null drawable keeps the current background, yet the button is still shown and the
        // listener still replaces the one from onCreate, so onHeadRightButtonClick no longer runs.
        if (drawable != null) {
            mBtnRight.setBackgroundDrawable(drawable);
        }
        mBtnRight.setOnClickListener(listener);
    }

    /**
     * Returning the button makes it visible as a side effect.
     */
    public Button getHeadRightButton() {
        mBtnRight.setVisibility(View.VISIBLE);
        return mBtnRight;
    }

    /**
     * color is a color value, for example 0xFFFFFFFF, not a resource id.
     */
    public void setRightText(String text, int color) {
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText(text);
        mHeadRightText.setTextColor(color);
    }

    public void setRightText2(String text) {
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText(text);
    }

    /**
     * Keeps the listener from onCreate, so clicks still reach onHeadRightTxtOnClick.
     */
    public void setRightText3(String text) {
        setRightText2(text);
    }

    public void setRightText3(String text, View.OnClickListener listener) {
        setRightText2(text);
        // Replaces that listener, so onHeadRightTxtOnClick is no longer called for this text.
        mHeadRightText.setOnClickListener(listener);
    }

    /** Replaces the back button by a text (e.g. 取消) that does what the back button does. */
    public void setLeftTextVisibility(String text) {
        // Routes the text through onHeadLeftButtonClick so a subclass override of back handling
        // applies to it too.
        setLeftTextVisibility(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadLeftButtonClick(v);
            }
        });
    }

    public void setLeftTextVisibility(String text, View.OnClickListener listener) {
        mBtnLeft.setVisibility(View.GONE);
        mHeadLeftText.setVisibility(View.VISIBLE);
        mHeadLeftText.setText(text);
        mHeadLeftText.setOnClickListener(listener);
    }

    /**
     * Default back behavior of the title bar; subclasses override it to clean up first.
     */
    public void onHeadLeftButtonClick(View v) {
        finish();
    }

    /**
     * Empty by default; only runs while the listener from onCreate is still on the button.
     */
    public void onHeadRightButtonClick(View v) {
    }

    public void onHeadRightTxtOnClick(View v) {
    }

    /** Hands permission results on to EasyPermissions, which calls the screen's PermissionCallbacks. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The superclass call passes the results on to fragments; the EasyPermissions call then
        // looks for the callbacks on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // ---- requests ----

    public void request(int requestCode) {
        // Before onCreate has run the manager is null and the request is silently skipped.
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, this);
        }
    }

    public void request(int requestCode, boolean isCheckNetwork) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, isCheckNetwork, this);
        }
    }

    public SealAction getAction() {
        return action;
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Default for screens that issue no requests of their own: the request yields null.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only these two states show a toast; any other state is silent, and a subclass that
        // overrides this keeps the toasts only by calling super.
        switch (state) {
            case AsyncTaskManager.HTTP_ERROR_CODE:
                NToast.shortToast(mContext, "网络问题请稍后重试");
                break;
            case AsyncTaskManager.HTTP_NULL_CODE:
                NToast.shortToast(mContext, "当前网络不可用");
                break;
            default:
                break;
        }
    }

    // ---- helpers ----

    public void showMsg(String msg) {
        // Null or empty text shows nothing, so callers may pass server messages unchecked.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String msg) {
        showMsg(msg);
    }

    public void hideKeyboard(View view) {
        // Any view attached to the window works here, since only its window token is used.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus is requested first because the input method shows for the view that has focus.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Dims the screen behind a popup (1f restores it). */
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0 to 1; for example 0.7f while a popup is open and 1f after it
        // closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /** A permission was refused for good: offers the app's settings page to grant it there. */
    public void openPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("缺少必要的权限，请在设置中打开")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: Uri makes the settings page open on this app's own details.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }).show();
    }

    /** 密码必须是8-16位大小写字母数字划线 */
    public boolean ispass(String password) {
        // Accepts 8 to 16 chars drawn from letters, digits, underscore and hyphen: "abc_1234" (8)
        // passes, "abc123" (6) fails on length, and "abc 12345" fails on the space.
        return password != null && Pattern.matches("^[A-Za-z0-9_\\-]{8,16}$", password);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // With a null bundle the screen starts without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startActivity(Class<?> cls, String code) {
        Intent intent = new Intent(this, cls);
        // The string goes under the extra key "code".
        intent.putExtra("code", code);
        startActivity(intent);
    }

    // ---- groups and users ----

    public void joinGroup(String groupId) {
        // Without a callback, failures only show a toast.
        joinGroup(groupId, null);
    }

    /**
     * Opens the group's chat when already a member; an open group asks to apply; otherwise, when
     * not full, joins it and opens the chat.
     */
    public void joinGroup(final String groupId, final JoinGroupResult joinGroupResult) {
        AsyncTaskManager.getInstance(mContext).request(GET_GROUP_INFO, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getGroupInfo(groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GetGroupInfoResponse response = (GetGroupInfoResponse) result;
                // A missing response, a code other than 200 or a missing result all count as
                // failure, with a toast and onFail.
                if (response == null || response.getCode() != 200 || response.getResult() == null) {
                    showMsg("获取群信息失败");
                    if (joinGroupResult != null) {
                        joinGroupResult.onFail();
                    }
                    return;
                }
                GetGroupInfoResponse.ResultBean group = response.getResult();
                // Checks run in order: membership first, then the open flag, then the full check,
                // so an open group never reaches the full check or a direct join.
                if (group.getIsJoin() == 1) {
                    RongIM.getInstance().startGroupChat(mContext, group.getId(), group.getName());
                } else if (group.getIs_open() == 1) {
                    // Applying is left to the dialog fragment; this path calls neither onFail nor
                    // a join.
                    GroupApplyDialogFragment.newInstance(group.getId(), group.getName(), group.getPortraitUri(), group.getCreatorId(), group.getType())
                            .show(getSupportFragmentManager(), "GroupApplyDialogFragment");
                } else if (group.getMemberCount() == group.getMaxMemberCount()) {
                    showMsg("该群已满员");
                    if (joinGroupResult != null) {
                        joinGroupResult.onFail();
                    }
                } else {
                    // No screen to close is passed here, so the caller stays open after the chat
                    // starts.
                    enterShopGroupById(group.getId(), group.getName(), group.getPortraitUri(), group.getCreatorId(), group.getType(), joinGroupResult, null);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showMsg("获取群信息失败");
                if (joinGroupResult != null) {
                    joinGroupResult.onFail();
                }
            }
        });
    }

    /** Joins the group, keeps it in the local store and opens its chat. */
    public void enterShopGroupById(String id, String name, String portraitUri, String creatorId, int type) {
        enterShopGroupById(id, name, portraitUri, creatorId, type, null, null);
    }

    /**
     * toFinish, when given, is closed after a successful join; joinGroupByScan uses it for the
     * scanning screen.
     */
    private void enterShopGroupById(final String id, final String name, final String portraitUri, final String creatorId, final int type,
                                    final JoinGroupResult joinGroupResult, final Activity toFinish) {
        AsyncTaskManager.getInstance(mContext).request(JOIN_GROUP, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return action.JoinGroup(id);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                JoinGroupResponse response = (JoinGroupResponse) result;
                // Only code 200 counts as joined; the group is stored before the chat opens, so
                // getGroupEntityByID can find it from the conversation screen.
                if (response != null && response.getCode() == 200) {
                    SecondUserInfoManger.getInstance().putGroupToDB(new SecondGroupEntity(id, creatorId, name, portraitUri, type));
                    RongIM.getInstance().startGroupChat(mContext, id, name);
                    if (toFinish != null) {
                        toFinish.finish();
                    }
                } else {
                    showMsg("加入群组失败");
                    if (joinGroupResult != null) {
                        joinGroupResult.onFail();
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showMsg("加入群组失败");
                if (joinGroupResult != null) {
                    joinGroupResult.onFail();
                }
            }
        });
    }

    /** A scanned group code: enters the group (joining it when not yet a member) and closes the scanning screen. */
    public void joinGroupByScan(final String groupId, final Activity activity) {
        // Unlike joinGroup there is no open-group branch and no callback; failures only show a
        // toast.
        AsyncTaskManager.getInstance(mContext).request(GET_GROUP_INFO, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getGroupInfo(groupId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GetGroupInfoResponse response = (GetGroupInfoResponse) result;
                if (response == null || response.getCode() != 200 || response.getResult() == null) {
                    showMsg("获取群信息失败");
                    return;
                }
                GetGroupInfoResponse.ResultBean group = response.getResult();
                if (group.getIsJoin() == 1) {
                    RongIM.getInstance().startGroupChat(mContext, group.getId(), group.getName());
                    // The scanning screen closes only on success; on failure it stays so the user
                    // can scan again.
                    activity.finish();
                } else if (group.getMemberCount() == group.getMaxMemberCount()) {
                    showMsg("该群已满员");
                } else {
                    // Passes the scanning screen along so it is closed once the join succeeds.
                    enterShopGroupById(group.getId(), group.getName(), group.getPortraitUri(), group.getCreatorId(), group.getType(), null, activity);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showMsg("获取群信息失败");
            }
        });
    }

    /** Fetches the user and opens the profile screen; with finish the calling screen closes. */
    public void getUserInfoEnterDetail(final String userId, final boolean finish) {
        AsyncTaskManager.getInstance(mContext).request(GET_USER_INFO, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getUserInfoById(userId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GetUserInfoByIdResponse response = (GetUserInfoByIdResponse) result;
                // A null response, a code other than 200 or a missing result are all reported as
                // an unknown user.
                if (response == null || response.getCode() != 200 || response.getResult() == null) {
                    showMsg("用户不存在");
                    return;
                }
                GetUserInfoByIdResponse.ResultBean user = response.getResult();
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                // A missing portrait becomes an empty Uri instead of being passed to Uri.parse as
                // null.
                intent.putExtra("friend", new Friend(user.getId(), user.getNickname(),
                        Uri.parse(user.getPortraitUri() == null ? "" : user.getPortraitUri())));
                startActivity(intent);
                // Finishes after starting the profile, so the profile opens and the calling screen
                // closes beneath it.
                if (finish) {
                    finish();
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showMsg("获取用户信息失败");
            }
        });
    }
}
