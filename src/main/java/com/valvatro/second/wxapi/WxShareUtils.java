/*
 * Sends a web page link to WeChat with a title, a description and an optional thumbnail, to a
 * single chat or to the timeline, and offers a helper that crops a bitmap to a square from its
 * top-left corner and encodes it as a low-quality JPEG. shareWeb creates a new API object on each
 * call and only shows a toast when the WeChat app is not installed.
 */
package com.valvatro.second.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.valvatro.second.secondui.util.ToastHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WxShareUtils {


    public static void shareWeb(Context context, String APP_ID, String url, String title, String dis, Bitmap bitmap, int type, int sendType) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);

        if (!api.isWXAppInstalled()) {
            ToastHelper.showToast("您还没有安装微信", context);
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = dis;
        // Type 1 uses the bitmap as given, type 2 first scales it to 80x80, and any other type
        // sends no thumbnail; the bitmap must be non-null for types 1 and 2.
        if (type ==1) {
            msg.setThumbImage(bitmap);
        }else if (type == 2){
            bitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            msg.setThumbImage(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // sendType 0 targets a single chat and 1 the timeline; any other value leaves scene at the
        // request's default.
        if (sendType == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (sendType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    @SuppressWarnings("unused")
    public static byte[] bitmapBytes(Bitmap bit, boolean needRecycle) {
        int bitWidth = bit.getWidth();
        int bitHeight = bit.getHeight();
        Bitmap bitmap = null;
        // The square side is the shorter edge, e.g. 300x500 and 500x300 both give 300x300, and
        // both branches draw the same rectangle, so the top-left square is kept.
        if (bitHeight > bitWidth) {
            bitmap = Bitmap.createBitmap(bitWidth, bitWidth, Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(bitHeight, bitHeight, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        int wh = 0;
        if (bitHeight > bitWidth) {
            wh = bitWidth;
        } else {
            wh = bitHeight;
        }
        // A null Paint makes drawBitmap use default drawing settings.
        Paint paint = null;
        Rect localRect = new Rect(0, 0, wh, wh);
        if (bitHeight > bitWidth) {
            canvas.drawBitmap(bit, localRect, localRect, paint);
        } else {
            canvas.drawBitmap(bit, localRect, localRect, paint);
        }
        if (needRecycle) bit.recycle();
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();

        // Encodes at quality 10 and then recycles the cropped copy, so only the returned bytes are
        // left.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, localByteArrayOutputStream);
        bitmap.recycle();
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        try {
            localByteArrayOutputStream.close();
        } catch (Exception ex) {
            if (bitHeight > bitWidth) {
                wh = bitWidth;
            } else {
                wh = bitHeight;
            }
        }
        return arrayOfByte;
    }


}
