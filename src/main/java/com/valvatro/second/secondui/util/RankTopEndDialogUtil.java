/*
 * Shows a dialog with a transparent background, built from the dialog_rank_top layout, that its
 * tv_know view closes.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvatro.second.R;

public class RankTopEndDialogUtil {
    private Context mContext;

    public RankTopEndDialogUtil(Context context) {
        this.mContext = context;

    }

    public void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialog_bg_lucency);
        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.dialog_rank_top, null);
        // The dialog is created before the listener is attached so the click handler can capture
        // and dismiss it; the view is set afterwards, before show().
        final AlertDialog dialog = builder.create();
        ((TextView) dialogview.findViewById(R.id.tv_know)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != dialog) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.setView(dialogview);
        dialog.show();
    }


}
