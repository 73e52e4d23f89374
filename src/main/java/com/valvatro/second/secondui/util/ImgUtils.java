/*
 * Media helpers: one saves a bitmap into a folder on external storage and asks the media scanner
 * to index it. The other lists device images by joining the MediaStore thumbnail table to the
 * image table. Each listed map holds the image id under "image_id_path", the thumbnail file under
 * "thumbnail_path" and the original's file path under "image_id".
 */
package com.valvatro.second.secondui.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valvatro.second.SecondApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImgUtils {

    private ArrayList<HashMap<String, String>> imgs = new ArrayList<>();

    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String parent = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "dearxy";
        File file = new File(parent);
        if (!file.exists()) {
            // mkdir creates only this last folder, directly under the external storage root.
            file.mkdir();
        }

        // The file is named from the current milliseconds, so two saves in the same millisecond
        // would share a name.
        String fielname = System.currentTimeMillis() + ".jpg";
        File file2 = new File(file, fielname);
        boolean isSaveSuccess = false;
        try {
            FileOutputStream fos = new FileOutputStream(file2);
            // JPEG at quality 60 on the 0-100 scale. The result is false when compress fails. The
            // file is still closed and scanned in that case.
            isSaveSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri localUri = Uri.fromFile(file2);
            // The scan broadcast makes gallery apps pick up the new file without waiting for a
            // rescan.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            context.sendBroadcast(localIntent);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (isSaveSuccess) {
            return true;
        } else {
            return false;
        }
    }

    public static ArrayList<HashMap<String, String>> getAllPictures() {
        ArrayList<HashMap<String, String>> imgs = new ArrayList<>();

        ContentResolver cr = SecondApplication.getInstance().getApplicationContext().getContentResolver();
        // No selection is given, so every thumbnail row is returned. Column 0 is the image id and
        // column 1 is the thumbnail's file path.
        Cursor thumbCursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID,
                        MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (thumbCursor.moveToFirst()) {
            do {
                HashMap<String, String> hashMap = new HashMap<>();
                int image_id = thumbCursor.getInt(0);
                //查询原图
                hashMap.put("image_id_path", "" + image_id);
                //查询缩略图
                String path = thumbCursor.getString(1);
                hashMap.put("thumbnail_path", path);

                imgs.add(hashMap);

            } while (thumbCursor.moveToNext());
        }
        // The thumbnail cursor is closed before the second pass, which opens one cursor per image.
        thumbCursor.close();
        for (int i = 0; i < imgs.size(); i++) {
            HashMap<String, String> hashMap = imgs.get(i);
            String imageId = hashMap.get("image_id_path");
            // One query per thumbnail, so N thumbnails cost N more queries. The selection matches
            // the Media row whose _ID equals the stored id.
            Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media._ID + "=" + imageId,
                    null, null);
            if (imageCursor.moveToFirst()) {
                do {
                    // The original's file path goes under "image_id". If several rows matched, the
                    // last one would win. With no match, the key is never added.
                    hashMap.put("image_id", imageCursor.getString(0));
                    imgs.set(i, hashMap);
                } while (imageCursor.moveToNext());
            }
            imageCursor.close();

        }
        return imgs;
    }
}
