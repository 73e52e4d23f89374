/*
 * Shows an update prompt, then downloads and installs the new package. newInstance stores the
 * UpdateAppBean in the arguments and the UpdateAppManager in a plain field. onCreate reads them
 * back, onViewCreated fills the title and log and wires the buttons, download hands a progress
 * callback to the manager, and install passes the finished file to the system installer. Only the
 * bean survives a rebuild of the fragment, so a recreated dialog closes itself.
 */
package com.valvatro.second.secondui.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.util.ToastHelper;
import com.vector.update_app.HttpManager;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;

import java.io.File;

/**
 * 发现新版本时的更新对话框：显示新版本号和更新内容，"立即更新"下载安装包（显示进度）并打开系统安装界面。
 * 强制更新（UpdateAppBean.isConstraint）时没有"以后再说"，也不能点外面关掉。
 */
public class AppUpdateDialogFragment extends DialogFragment {

    /**
     * Bundle key for the serialized UpdateAppBean; newInstance writes it and onCreate reads it, so
     * both must use this same key.
     */
    private static final String KEY_UPDATE = "update_app_bean";
    /** 安装包交给系统安装界面时用的 FileProvider（清单里声明）。 */
    public static final String FILE_PROVIDER_SUFFIX = ".update.fileprovider";

    private UpdateAppBean updateApp;
    /**
     * Set only by newInstance and not kept in the arguments, so it is null after the system
     * recreates the fragment.
     */
    private UpdateAppManager updateAppManager;
    private TextView tvTitle;
    private TextView tvInfo;
    private Button btnUpdate;
    private Button btnLater;
    private ProgressBar progressBar;

    public static AppUpdateDialogFragment newInstance(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        AppUpdateDialogFragment fragment = new AppUpdateDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_UPDATE, updateApp);
        fragment.setArguments(args);
        fragment.updateAppManager = updateAppManager;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null arguments and a missing entry both give a null bean, which the next check turns
        // into an immediate dismiss.
        updateApp = getArguments() == null ? null : (UpdateAppBean) getArguments().getSerializable(KEY_UPDATE);
        // 重建后已没有 UpdateAppManager，无法下载，直接关掉
        if (updateApp == null || updateAppManager == null) {
            // Turning off showsDialog keeps the base class from showing a dialog for this closing
            // instance.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return;
        }
        setCancelable(!updateApp.isConstraint());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_update, container, false);
        tvTitle = view.findViewById(R.id.tv_update_title);
        tvInfo = view.findViewById(R.id.tv_update_info);
        btnUpdate = view.findViewById(R.id.btn_update);
        btnLater = view.findViewById(R.id.btn_later);
        progressBar = view.findViewById(R.id.pb_update);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns early when onCreate found no bean, leaving the views unfilled rather than
        // reading a null bean.
        if (updateApp == null) {
            return;
        }
        // For a new version of 1.2.0 the title reads 发现新版本 1.2.0.
        tvTitle.setText(String.format("发现新版本 %s", updateApp.getNewVersion()));
        String log = updateApp.getUpdateLog();
        // A null or empty log shows as empty text; otherwise leading and trailing whitespace is
        // removed.
        tvInfo.setText(TextUtils.isEmpty(log) ? "" : log.trim());
        progressBar.setVisibility(View.GONE);
        btnLater.setVisibility(updateApp.isConstraint() ? View.GONE : View.VISIBLE);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
    }

    private void download() {
        // Disabling the button stops a second tap from starting a parallel download.
        btnUpdate.setEnabled(false);
        // The later button is hidden during the download even for an optional update; onError
        // shows it again.
        btnLater.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        updateAppManager.download(new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                btnUpdate.setText("正在下载");
            }

            @Override
            public void onProgress(float progress, long total) {
                // The code scales progress by 100 for the 0 to 100 bar set in download, so a value
                // of 0.427 becomes round(42.7) = 43.
                progressBar.setProgress(Math.round(progress * 100));
            }

            @Override
            public void onResponse(File file) {
                // The callback can arrive after the fragment is detached, when getActivity(),
                // which install uses, returns null.
                if (!isAdded()) {
                    return;
                }
                btnUpdate.setText("安装");
                btnUpdate.setEnabled(true);
                final File apk = file;
                // Rebinding the button lets the user reopen the installer for the same file
                // without downloading again.
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        install(apk);
                    }
                });
                install(file);
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) {
                    return;
                }
                ToastHelper.showToast("下载失败，请稍后重试", getActivity());
                progressBar.setVisibility(View.GONE);
                btnUpdate.setText("立即更新");
                btnUpdate.setEnabled(true);
                // Restores the later button only for an optional update, undoing the hide done in
                // download.
                btnLater.setVisibility(updateApp.isConstraint() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 打开系统安装界面安装下载好的包。
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N a file URI cannot be handed to another app, so the package goes through a
        // content URI whose authority is the package name plus FILE_PROVIDER_SUFFIX, and the read
        // grant lets the installer open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + FILE_PROVIDER_SUFFIX, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // A forced update keeps the dialog open after the installer starts; an optional one closes
        // it, allowing state loss because this can run from the download callback.
        if (!updateApp.isConstraint()) {
            dismissAllowingStateLoss();
        }
    }
}
