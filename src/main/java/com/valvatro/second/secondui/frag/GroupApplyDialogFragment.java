/*
 * newInstance stores the group's id, name, portrait, creator id and type in the arguments.
 * onViewCreated shows the name and portrait and wires the two buttons. apply then reads the group
 * id and the current user id from the config preferences, closes the dialog and files the request
 * on a background task, reporting the outcome only by toast.
 */
package com.valvatro.second.secondui.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.http.bean.response.AddAuditResp;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;

import java.util.Collections;


/**
 * Asks to join a group whose owner confirms who joins: files the application (group/add_audit).
 * The backend then tells the owner with a group notice of type "14" (the applicant is not yet a
 * member, so he cannot send into the group himself).
 */
public class GroupApplyDialogFragment extends DialogFragment {

    /**
     * Request code passed to AsyncTaskManager with this call and given back in each callback.
     */
    private static final int ADD_AUDIT = 301;

    public static GroupApplyDialogFragment newInstance(String groupId, String name, String portraitUri, String creatorId, int type) {
        GroupApplyDialogFragment fragment = new GroupApplyDialogFragment();
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putString("name", name);
        args.putString("portraitUri", portraitUri);
        args.putString("creatorId", creatorId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_apply, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.tv_group_apply_name)).setText(args.getString("name"));
        ImageLoaderManager.getInstance().displayImage(args.getString("portraitUri"), (ImageView) view.findViewById(R.id.iv_group_apply_portrait));
        view.findViewById(R.id.btn_group_apply_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_group_apply_ok).setOnClickListener(v -> apply());
    }

    private void apply() {
        // The application context is taken before dismiss so the toasts and the request still have
        // a context after the fragment is detached; getActivity must be non-null when the button
        // is tapped.
        final Context context = getActivity().getApplicationContext();
        final Bundle args = getArguments();
        final String groupId = args.getString("groupId");
        // A missing userid yields an empty string, which still goes into the request as the single
        // member id.
        final String userId = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
        // The dialog closes at once, so the callbacks below use only the saved context and never
        // this fragment's views.
        dismiss();
        AsyncTaskManager.getInstance(context).request(ADD_AUDIT, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // Runs off the main thread; the user id is wrapped in a one-element list, and the
                // literals "1" and 1 are passed as they stand.
                return new SealAction(context).addAudit(groupId, Collections.singletonList(userId), "1", 1);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                AddAuditResp resp = (AddAuditResp) result;
                // A null response or any code other than 200 counts as failure and gets the same
                // toast as onFailure.
                if (resp == null || resp.getCode() != 200) {
                    NToast.shortToast(context, "申请失败");
                    return;
                }
                NToast.shortToast(context, "申请已发送，请等待群主确认");
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(context, "申请失败");
            }
        });
    }
}
