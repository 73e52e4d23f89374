/*
 * Shows a plain AlertDialog with the given question. Confirm closes it and then runs the
 * callback's executeEvent; the singleton is created lazily and holds no state.
 */
package com.valvatro.second.server.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes/no confirmation dialogs.
 */
public class DialogWithYesOrNoUtils {

    private static DialogWithYesOrNoUtils instance;

    public static DialogWithYesOrNoUtils getInstance() {
        if (instance == null) {
            instance = new DialogWithYesOrNoUtils();
        }
        return instance;
    }

    private DialogWithYesOrNoUtils() {
    }

    /**
     * Asks the question; "确定" calls callBack.executeEvent(), "取消" only closes the dialog.
     */
    public void showDialog(Context context, String titleInfo, final DialogCallBack callBack) {
        // Returns silently for a null context or a finishing Activity, since a dialog added over a
        // finishing Activity's window can fail to show.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(titleInfo)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With a null callBack, confirm acts the same as cancel.
                        if (callBack != null) {
                            callBack.executeEvent();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * showDialog calls only executeEvent, but implementers must still provide all three methods.
     */
    public interface DialogCallBack {
        /**
         * The user confirmed.
         */
        void executeEvent();

        /**
         * The user confirmed an edit dialog with this text.
         */
        void executeEditEvent(String editText);

        /**
         * The user confirmed a change-password dialog.
         */
        void updatePassword(String oldPassword, String newPassword);
    }
}
