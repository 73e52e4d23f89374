/*
 * Builds and shows a non-cancellable two-button message dialog from a custom layout, passing each
 * button press to an optional listener before dismissing. showDialog must run first, because it
 * inflates the layout and assigns the view fields. setCancelBtnVisible and setTxtColor then change
 * those fields, so calling either one earlier throws a NullPointerException. Each showDialog call
 * replaces the fields, so the setters affect only the most recent dialog.
 */
package com.valvatro.second.secondui.agent;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvatro.second.R;

public class MyCenterDialogUtil {
    private TextView tvContent, tvCancel, tvConfirm;
    private View v1_line;
    private Context mContext;

    public MyCenterDialogUtil(Context context) {
        mContext = context;
    }

    public void showDialog(String msg, String cancel, String confirm, final MyCenterDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialog_bg_lucency);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_my_shop_chat, null);
        final AlertDialog dialog = builder.create();
        // Neither a touch outside nor the back key closes it, so the two buttons are the only way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(view);
        tvContent = view.findViewById(R.id.tv_dialog_msg);
        tvCancel = view.findViewById(R.id.tv_cancel);
        v1_line = view.findViewById(R.id.v1_line);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvContent.setText(msg);
        tvCancel.setText(cancel);
        tvConfirm.setText(confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog is dismissed after the callback whether or
                // not a listener was supplied.
                if (listener != null)
                    listener.clickCancel();
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.clickConfirm();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Both callbacks are invoked from the button click handlers, before the dialog is dismissed.
     */
    public interface MyCenterDialogListener {
        void clickConfirm();

        void clickCancel();
    }

    /**
     * 设置取消按钮和分割线的可见性
     *
     * @param visibility
     */
    public void setCancelBtnVisible(int visibility) {
        tvCancel.setVisibility(visibility);
        v1_line.setVisibility(visibility);
    }

    /**
     * 设置按钮字体颜色
     *
     * @param colorCancel
     * @param colorConfirm
     */
    public void setTxtColor(int colorCancel, int colorConfirm) {
        // The arguments are colour resource ids resolved through Resources.getColor, not ARGB
        // values.
        tvCancel.setTextColor(mContext.getResources().getColor(colorCancel));
        tvConfirm.setTextColor(mContext.getResources().getColor(colorConfirm));
    }
}
