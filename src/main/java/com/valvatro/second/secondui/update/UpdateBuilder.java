/*
 * Checks a remote endpoint for a newer app version and either shows an update dialog or tells the
 * caller that no update is needed. The shared instance builds a fresh UpdateAppManager per check,
 * which posts to a fixed URL through UpdateAppHttp. The JSON reply is parsed into NewVersionResp
 * inside parseJson, compared with the installed version code, and turned into an UpdateAppBean.
 * hasNewApp shows AppUpdateDialogFragment for an update, while every no-update path ends in the
 * caller's noUpdate callback.
 */
package com.valvatro.second.secondui.update;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.valvatro.second.secondui.bean.response.NewVersionResp;
import com.valvatro.second.secondui.download.AppUpdateDialogFragment;
import com.valvatro.second.secondui.download.AppUtils;
import com.valvatro.second.secondui.util.NumberUtil;
import com.google.gson.Gson;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import java.util.List;

public class UpdateBuilder {
    /**
     * Shared instance, created on the first call to create().
     */
    private static UpdateBuilder instance;

    /**
     * Double-checked: the lock is taken only while the instance is still null, so later calls
     * return without synchronizing.
     */
    public static UpdateBuilder create() {
        if (instance == null) {
            synchronized (UpdateBuilder.class) {
                if (instance == null) {
                    instance = new UpdateBuilder();
                }
            }
        }
        return instance;
    }


    /**
     * Check not started by the user, so no "already latest" toast is shown.
     */
    public void check(final Activity activity, final FragmentManager fragmentManager,
                      final OnNeedUpdateCallback callback) {

        check(activity, fragmentManager, false, callback);
    }

    public void check(final Activity activity, final FragmentManager supportFragmentManager,
                      final boolean userTrigger,final OnNeedUpdateCallback callback) {
        // A new manager is built on every check, and the version endpoint is called with POST
        // rather than GET.
        final UpdateAppManager updateAppManager = new UpdateAppManager.Builder()
                .setActivity(activity)
                .setHttpManager(new UpdateAppHttp())
                .setUpdateUrl("https://im.example/misc/get_version")
                .setPost(true)
                .build();

        updateAppManager.checkNewApp(new UpdateCallback() {
            @Override
            protected UpdateAppBean parseJson(String json) {
                // Returned as is on every no-update path; only setUpdate("Yes") below marks it as
                // an update.
                UpdateAppBean updateAppBean = new UpdateAppBean();
                //自定义数据解析，需要返回UpdateAppBean实例
                NewVersionResp newVersionResp = new Gson().fromJson(json, NewVersionResp.class);
                NewVersionResp.ResultBean result = newVersionResp.getResult();
                // A non-200 code or a missing result counts as no update.
                if (newVersionResp.getCode() != 200 || result == null) {
                    if (callback != null) callback.noUpdate();
                    return updateAppBean;
                }
                //比较当前版本号与服务器版本号
                int currentVersionCode = AppUtils.getVersionCode(activity);
                // The server's version code is converted from the response, with 0 passed as the
                // fallback.
                int version_code = NumberUtil.convertToint(result.getVersion_code(), 0);

                // Only a strictly higher server code offers an update, e.g. installed 12 and
                // server 13; equal codes go to the else branch.
                if (currentVersionCode < version_code) {
                    List<String> notes = result.getNotes();
                    StringBuilder log = new StringBuilder();
                    // Each note is prefixed with CRLF, so notes [a, b] give "\r\na\r\nb" and the
                    // log starts with a line break.
                    for (int i = 0; i < notes.size(); i++) {
                        log.append("\r\n");
                        log.append(notes.get(i));
                    }

                    // A status of 2 makes the update mandatory via setConstraint.
                    updateAppBean
                            .setUpdate("Yes")
                            .setNewVersion(result.getVersion())
                            .setApkFileUrl(result.getUrl())
                            .setUpdateLog(log.toString())
                            .setConstraint(result.getStatus() == 2);
                } else {
                    // The toast is posted to the UI thread because parseJson is not assumed to run
                    // on it.
                    if (userTrigger) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    if (callback != null) callback.noUpdate();
                }
                return updateAppBean;
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onAfter() {

            }

            /**
             * 显示更新提示
             */
            @Override
            protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                AppUpdateDialogFragment applicationDownloadDialog = AppUpdateDialogFragment.newInstance(updateApp, updateAppManager);
                // The dialog is shown with the tag "dialog" on the fragment manager passed to
                // check.
                applicationDownloadDialog.show(supportFragmentManager,"dialog");
            }

            /**
             * 无更新时通知回调
             */
            @Override
            protected void noNewApp(String error) {
                // Runs the library's own handling first, then forwards to the caller's callback.
                super.noNewApp(error);
                if (callback != null) callback.noUpdate();
            }
        });

    }

    /**
     * Told when no update will be offered; it may be called from the thread that runs parseJson.
     */
    public interface OnNeedUpdateCallback{
        void noUpdate();
    }
}
