/*
 * Shows a dialog that cannot be cancelled, with text that InputTxtStringUtil reads from
 * service.txt. Only its tv_ok button closes it. Its window wraps the content in width and takes
 * 75% of the display height.
 */
package com.valvatro.second.secondui.util;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvatro.second.R;

public class ServiceAgreeDialogUtil {
    private Context mContext;
    private Activity mActivity;

    public ServiceAgreeDialogUtil(Context context) {
        this.mContext = context;
        // The context must be an Activity; any other context throws ClassCastException here.
        mActivity = (Activity) context;

    }

    public void showServiceAgreeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialog_bg_lucency);
        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.dialog_service_agreement, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(dialogview);
        TextView tv_content = dialogview.findViewById(R.id.tv_content);
        TextView tv_ok = dialogview.findViewById(R.id.tv_ok);
        tv_content.setText(InputTxtStringUtil.getStrings(mContext, "service.txt"));
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            }
        });
        // Back presses and outside touches do not close it, so tv_ok is the only way out.
        dialog.setCancelable(false);
        dialog.show();
        // The window size is applied after show(); on a 1920 px tall display the dialog becomes
        // 1440 px high.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT; //设置宽度
        lp.height = (int) (display.getHeight() * 0.75);
        dialog.getWindow().setAttributes(lp);
    }


}
