/*
 * Shares a bitmap to a WeChat chat as an image message with a small thumbnail, and holds helpers
 * that save a bitmap as a JPEG under external storage and compress a bitmap into a byte array of
 * about 10 KB. WXsharePic does nothing for a null bitmap and shows a toast instead of sending when
 * the WeChat app is not installed. The caller's bitmap is recycled during sharing, so it must not
 * be used afterwards.
 */
package com.valvatro.second.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.valvatro.second.secondui.util.ToastHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WxSharePicUtils {

    private Context context;

    public WxSharePicUtils(Context context) {
        this.context = context;
    }

    public void WXsharePic(String APP_ID,Bitmap bitmap) {
        if (bitmap != null) {
            // The transaction is the prefix plus a timestamp, and a second timestamp is appended
            // when the request is built, e.g. "he1000" followed by "1002" gives "he10001002".
            String transaction = "he" + System.currentTimeMillis();
            IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
            if (!api.isWXAppInstalled()) {
                ToastHelper.showToast("您还没有安装微信",context);
                return;
            }

            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // The scaled copy has to be made before the source is recycled on the next line, since
            // a recycled bitmap can no longer be read.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            bitmap.recycle();
            // Passing true recycles the thumbnail as well, so neither bitmap can be used after
            // this point.
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = transaction + Long.toString(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession sends to a single chat rather than to the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }

    }

    private String saveImageToGallery(Bitmap bmp) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File appDir = new File(path);
        if(!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();


            //通知图库更新
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path + '/' + fileName;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int size = 100;
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Integer division means the loop stops once the output is under 11264 bytes, e.g. a 10.9
        // KB PNG is kept as it is; otherwise it re-encodes as JPEG at quality 100, then 90, 80 and
        // so on, 10 lower on each pass.
        while (output.toByteArray().length / 1024 > 10) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, size, output);
            size -= 10;
        }
        // Recycling waits until after the loop, because every pass reads the bitmap again.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
