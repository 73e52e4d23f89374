package com.valvatro.second.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: shrinks a picked photo before it is uploaded. The image is scaled down until its short
 * side fits maxWidth and its long side maxHeight (keeping its ratio, portrait or landscape, and
 * its EXIF rotation) and written as a JPEG of the
 * given quality into the app's cache folder ("compressor"), under the source file's name.
 */
public class Compressor {

    private int maxWidth = 720;
    private int maxHeight = 1280;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 80;
    private String destinationDirectoryPath;

    public Compressor(Context context) {
        destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "compressor";
    }

    /**
     * Returns the compressed copy, or null when the source is missing, is no decodable image, or
     * the copy cannot be written. The source file itself is left unchanged.
     */
    public File compressToFile(File imageFile) {
        if (imageFile == null || !imageFile.isFile()) {
            return null;
        }
        String name = imageFile.getName();
        int dot = name.lastIndexOf('.');
        String baseName = dot > 0 ? name.substring(0, dot) : name;
        if (TextUtils.isEmpty(baseName)) {
            baseName = String.valueOf(System.currentTimeMillis());
        }
        File destination = new File(destinationDirectoryPath, baseName + ".jpg");
        try {
            return compressImage(imageFile, destination);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File compressImage(File imageFile, File destination) throws IOException {
        Bitmap bitmap = decodeSampledBitmap(imageFile);
        if (bitmap == null) {
            return null;
        }
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destination);
            if (!bitmap.compress(compressFormat, quality, out)) {
                return null;
            }
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
            bitmap.recycle();
        }
        return destination;
    }

    /**
     * Decodes at the largest power-of-two reduction that still covers the bounds, then scales the
     * rest of the way and applies the EXIF orientation.
     */
    private Bitmap decodeSampledBitmap(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float scale = Math.min(1f, Math.min((float) maxHeight / longSide, (float) maxWidth / shortSide));
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        int orientation = new ExifInterface(imageFile.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private int calculateInSampleSize(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        int inSampleSize = 1;
        while ((longSide / (inSampleSize * 2)) >= maxHeight && (shortSide / (inSampleSize * 2)) >= maxWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
