/*
 * Shows content in a Dialog pinned to the bottom of the screen, full width, sized to its content,
 * at 0.9 opacity and with the dialogStyle animation. The content is either inflated from a layout
 * id or taken from a ready View. A listener receives that view and the dialog before it is shown,
 * so it can bind children and dismiss. One Dialog is created on first use and reused by both
 * methods; each call replaces its content.
 */
package com.valvatro.second.secondui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvatro.second.R;

public class MyBottomDialogUtil {

    /**
     * Created on the first show and kept for later ones, so a second call shows new content in the
     * same dialog.
     */
    private Dialog mDialog;
    private Context mContext;

    public MyBottomDialogUtil(Context context) {
        this.mContext = context;
    }

    public void showMyBottomDialog(int resource, FindViewListener mFindViewListener) {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
        }
        // Inflating with a null root discards the layout's own root layout params. Width and
        // height come from the window settings below.
        View dialogView = LayoutInflater.from(mContext).inflate(resource, null);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        dialogWindow.setWindowAnimations(R.style.dialogStyle);  //添加动画
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        lp.alpha = 0.9f; //设置透明度，范围：0~1
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度
        dialogWindow.setAttributes(lp);
        mDialog.setContentView(dialogView);
        if (mFindViewListener != null){
            // Runs after setContentView, so the views are attached and can be found, and before
            // show.
            mFindViewListener.myFindViewById(dialogView,mDialog);
        }
        mDialog.show();
    }

    /**
     * 只执行任务，但是需要布局对象已存在
     */
    public void showMyBottomDialog(View resource, FindViewListener mFindViewListener) {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
        }

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        dialogWindow.setWindowAnimations(R.style.dialogStyle);  //添加动画
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        lp.alpha = 0.9f; //设置透明度，范围：0~1
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度
        dialogWindow.setAttributes(lp);
        // The view is used as given, without inflation. A view still attached to a different
        // parent makes setContentView throw.
        mDialog.setContentView(resource);
        if (mFindViewListener != null){
            mFindViewListener.myFindViewById(resource,mDialog);
        }
        mDialog.show();
    }

    public interface FindViewListener{
        void myFindViewById(View v,Dialog dialog);
    }

}
