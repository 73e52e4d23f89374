/*
 * A dropdown menu of shortcuts anchored under a view, where each row starts another screen from
 * the given activity and then closes the popup. The constructor inflates the menu, makes it
 * focusable and outside-touchable with a transparent background, and wires one click listener per
 * row. The payment-code and feedback rows are hidden but still wired. The scanner row alone goes
 * through a camera permission check and launches its screen for a result, and showPopupWindow
 * toggles between showing and dismissing.
 */
package com.valvatro.second.ui.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyQrCodeActivity;
import com.valvatro.second.secondui.activity.my.setting.HelpAndFeedBackAcivity;
import com.valvatro.second.secondui.zxing.act.CaptureActivity;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.SearchFriendActivity;
import com.valvatro.second.ui.activity.SelectFriendsActivity;

import io.rong.imkit.utilities.PermissionCheckUtil;

public class MorePopWindow  extends PopupWindow{

    /**
     * Request code sent with the camera permission request, so the host activity can tell this
     * permission result apart from others.
     */
    public static final int REQUEST_CREAME_PERMISSION = 273;

    @SuppressLint("InflateParams")
    public MorePopWindow(final Activity context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_add, null);
        setContentView(view);
        setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A non-null background is what lets outside taps and the back key dismiss a PopupWindow
        // on older platform versions; the zero alpha keeps it invisible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimationPreview);

        final View addfriendsBtn = view.findViewById(R.id.re_addfriends);
        final View chatroomBtn = view.findViewById(R.id.re_chatroom);
        final View scannerBtn = view.findViewById(R.id.re_scanner);
        final View feedbackBtn = view.findViewById(R.id.feed_back);
        final View paymentCodeButton = view.findViewById(R.id.payment_code);

        /**
         * 收款码
         */
        paymentCodeButton.setVisibility(View.GONE);
        paymentCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyQrCodeActivity.class);
                // Both extras go to the receiving screen, which reads them; the bundle is sent
                // empty.
                intent.putExtra("type", 2);
                intent.putExtra("group_info", new Bundle());
                context.startActivity(intent);
                MorePopWindow.this.dismiss();
            }
        });

        /**
         * chatroom
         */
        chatroomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(new Intent(context, SelectFriendsActivity.class));
                intent.putExtra("createGroup", true);
                context.startActivity(intent);
                MorePopWindow.this.dismiss();
            }
        });

        /**
         * addfriend
         */
        addfriendsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SearchFriendActivity.class));
                MorePopWindow.this.dismiss();
            }
        });

        /**
         * 二维码
         */
        scannerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String permissions[] = {Manifest.permission.CAMERA};

                // The capture screen starts only when this check returns true. The popup is
                // dismissed either way, so a denied or still-pending permission just closes the
                // menu.
                if (PermissionCheckUtil.requestPermissions(context, permissions, REQUEST_CREAME_PERMISSION)) {
                    // Started for a result so the scan outcome comes back to the host activity,
                    // which matches it against MainActivity.REQUEST_SCAN.
                    context.startActivityForResult(new Intent(context, CaptureActivity.class),MainActivity.REQUEST_SCAN);
                }

                MorePopWindow.this.dismiss();
            }
        });
        /**
         * 问题反馈
         */
        feedbackBtn.setVisibility(View.GONE);
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, HelpAndFeedBackAcivity.class));
                MorePopWindow.this.dismiss();
            }
        });

    }

    /**
     * Repeated calls toggle: the first shows the menu directly below parent with no offset, and
     * the next closes it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
