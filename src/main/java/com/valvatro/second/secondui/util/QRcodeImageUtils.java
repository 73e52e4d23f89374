/*
 * Turns a text string into a square QR code bitmap with ZXing, optionally stamps a logo in its
 * center, and passes the result to a listener. The side length is 250 converted by
 * DensityUtil.dip2px. createQRcodeImage encodes the content into a BitMatrix and copies it into
 * black and white ARGB pixels. A given logo first goes through getRoundRectBitmap, which crops it
 * square with rounded corners, and whiteEdgeBitmap, which adds a 2 px white rounded frame. addLogo
 * then shrinks it to a fifth of the code's width.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.valvatro.second.utils.DensityUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRcodeImageUtils {

    private Context context;

    public QRcodeImageUtils(Context context) {
        this.context = context;
    }

    /**
     * 生成二维码
     *
     * @param content 二维码内容
     */
    public void createQRcodeImage(String content, Bitmap logoBitmap, QRcodeBitmapListener QRcodeBitmapListener) {

        int QR_WIDTH = DensityUtil.dip2px(context, 250);
        int QR_HEIGHT = DensityUtil.dip2px(context, 250);

        try {
            // Null or empty content does nothing: no bitmap is built and the listener is never
            // called.
            if (null != content && !"".equals(content) && content.length() >= 1) {
                // 二维码配置参数
                Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // Level H can recover about 30% of the modules, which leaves room for a logo
                // covering the center.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);        //容错级别
                hints.put(EncodeHintType.MARGIN, 1);

                // 图像数据转换，使用了矩阵转换
                BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                        QR_WIDTH, QR_HEIGHT, hints);
                // Row-major buffer at index y * QR_WIDTH + x, matching the stride passed to
                // setPixels below.
                int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

                // 下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
                for (int y = 0; y < QR_HEIGHT; y++) {
                    for (int x = 0; x < QR_WIDTH; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * QR_WIDTH + x] = 0xff000000;
                        } else
                            pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
                Bitmap mBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
                // 通过像素数组生成bitmap,具体参考api

                mBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
                //如果传入了加载中得logo图片，那么就将二维码加上传入得logo图片
                if (logoBitmap != null) {
                    mBitmap = addLogo(mBitmap, getRoundRectBitmap(logoBitmap));
                }
                // The listener runs synchronously on the calling thread; a WriterException skips
                // it, so a failed encode produces no callback.
                if (QRcodeBitmapListener != null) {
                    QRcodeBitmapListener.getQRcodeBitmap(mBitmap);
                }
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    public interface QRcodeBitmapListener {
        public void getQRcodeBitmap(Bitmap QRcodeBitmap);
    }

    /**
     * 向二维码添加指定图片
     *
     * @param src 源图片
     * @param dst 需要添加到源图片上的指定图片
     * @return Bitmap 添加logo后的Bitmap
     */
    private static Bitmap addLogo(Bitmap src, Bitmap dst) {
        if (src == null) {
            return null;
        }
        if (dst == null) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (dstWidth == 0 || dstHeight == 0) {
            return src;
        }

        // A fifth of the code width divided by the logo width: for a 750 px code and a 204 px logo
        // this is 750 / 5 / 204 ≈ 0.735, so the logo ends up about 150 px wide.
        float scaleFactor = srcWidth * 1.0f / 5 / dstWidth;       //缩放倍率
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the center and then drawing the logo at its unscaled centered offset
            // ((750 - 204) / 2 = 273 in the example) keeps the shrunken logo centered.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(dst, (srcWidth - dstWidth) / 2, (srcHeight - dstHeight) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // On any drawing failure this returns null, which createQRcodeImage would pass on to
            // the listener.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    public Bitmap whiteEdgeBitmap(Bitmap mBitmap) {
        int size;
        // Uses the shorter side so the crop stays inside the bitmap; the top-left square is kept.
        if (mBitmap.getWidth() < mBitmap.getHeight()) {
            size = mBitmap.getWidth();
        }else {
            size = mBitmap.getHeight();
        }
        int length = size + 4;

        Bitmap head_bitmap = Bitmap.createBitmap(mBitmap, 0, 0,
                size,
                size);
        Bitmap output = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFFFFFFFF);
        // 画圆角白边
        canvas.drawBitmap(head_bitmap, 1 * 2, 1 * 2, paint);
        // DST_ATOP keeps logo pixels only inside the rounded rect, turns the transparent gap
        // around them white, and clears everything outside the rect's corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        canvas.drawRoundRect(new RectF(0, 0, length, length), 25, 25, paint);
        return output;
    }


    /**
     * 生成带圆角背景的Logo
     */
    public Bitmap getRoundRectBitmap(Bitmap bitmap) {
        int width;
        // The square of the shorter side is taken from the top-left corner through rect in
        // drawBitmap.
        if (bitmap.getWidth() < bitmap.getHeight()) {
            width = bitmap.getWidth();
        }else {
            width = bitmap.getHeight();
        }
        Bitmap canvasBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, width);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The gray only serves as a mask: inset 6 px with radius 25, it decides which logo pixels
        // survive the SRC_IN draw.
        canvas.drawRoundRect(new RectF(6, 6, width - 6, width - 6), 25, 25,
                paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // Adds the white frame, so a logo 200 px on its shorter side comes back 204 px square.
        return whiteEdgeBitmap(canvasBitmap);
    }

}
