/*
 * Lets the user replace the portrait image on screen and save it to shared storage. A bottom sheet
 * built by showUpdatePhotoDialog offers camera, album, save and cancel. The camera and album
 * options launch system activities, and their results come back through onActivityResult, which
 * decodes the picture into iv_photo and dismisses the sheet. The album path needs the storage
 * write permission first; when it is missing, the flow resumes in onRequestPermissionsResult.
 * Saving reads the bitmap back out of iv_photo, writes a JPEG file, registers it with the media
 * store and asks the scanner to index it.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatro.second.R;
import com.valvatro.second.secondui.util.MyBottomDialogUtil;
import com.valvatro.second.server.widget.SelectableRoundedImageView;
import com.valvatro.second.ui.activity.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpdateHeadPhotoActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back,iv_search;
    private TextView tv_title;
    private ImageView iv_photo;
    private SelectableRoundedImageView img_my_portrait;
    /**
     * The two request codes are 0 and 1, so onActivityResult can tell camera results from album
     * ones. The album code is also used for the permission request.
     */
    public static final int CAMERA_REQUEST_CODE = 0x00000000;
    public static final int GALLERY_REQUSET_CODE = 0x00000000+1;
    /**
     * Holds the URI of the last picture picked from the album and is overwritten on each album
     * result.
     */
    private Uri imageUri;
    private String mTempPhotoPath;
    /**
     * Stays null until the sheet is first built. closePhotoDialog accepts null, so dismissals
     * before that do nothing.
     */
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_head_photo);

        initView();

        showTitle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                break;
            case R.id.tv_photos_from:
                break;
            case R.id.tv_save_photo:
                break;
            case R.id.tv_take_photo:
                break;
        }
    }

    private void showTitle() {

        setTitleHide();

        tv_title.setText("个人信息");

    }

    private void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.black));
        iv_search = (ImageView) findViewById(R.id.iv_search);
        img_my_portrait = (SelectableRoundedImageView) findViewById(R.id.img_my_portrait);
        // iv_photo is a second reference to the portrait view. Camera and album results therefore
        // replace the portrait, and saving reads its current bitmap.
        iv_photo = img_my_portrait;


        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);


    }

    private void showUpdatePhotoDialog(){
        // MyBottomDialogUtil inflates the layout and hands the view and its dialog to
        // myFindViewById, where each option is wired.
        new MyBottomDialogUtil(this).showMyBottomDialog(R.layout.my_bottom_dialog, new MyBottomDialogUtil.FindViewListener() {
            @Override
            public void myFindViewById(View view,final Dialog dialog) {
                myDialog = dialog;
                LinearLayout ll_dialog = (LinearLayout) view.findViewById(R.id.ll_dialog);
                TextView tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
                TextView tv_photos_from = (TextView) view.findViewById(R.id.tv_photos_from);
                TextView tv_save_photo = (TextView) view.findViewById(R.id.tv_save_photo);
                TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

                tv_take_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSysCamera();
                    }
                });
                tv_photos_from.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSysAlbum();
                    }
                });
                tv_save_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast needs a BitmapDrawable. setImageBitmap, which both result
                        // handlers use, installs one.
                        BitmapDrawable bitmapDrawable=(BitmapDrawable)iv_photo.getDrawable();
                        Bitmap bitmap=bitmapDrawable.getBitmap();

                        saveImageToGallery(UpdateHeadPhotoActivity.this,bitmap);
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // myDialog is set when the sheet's views are bound, so the result handlers
                        // and the save path can dismiss it as well.
                        myDialog = dialog;
                        closePhotoDialog(dialog);
                    }
                });
            }
        });
    }

    private void closePhotoDialog(Dialog dialog) {
        // The isShowing check makes repeated dismissals harmless. A camera result dismisses twice,
        // once in cameraSysCallBack and once in onActivityResult.
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void saveImageToGallery(Context context, Bitmap bmp){
        // A null bitmap returns at once, with no file, no toast, and the sheet left open.
        if (bmp==null)
            return;
        //首先保存图片
        String SDCard = Environment.getExternalStorageDirectory() + "";

        File appDir=new File(SDCard,"Boohee");
        if(!appDir.exists()){
            // mkdir creates only the last folder level and its result is not checked. If the
            // folder cannot be made, the FileOutputStream below throws FileNotFoundException.
            appDir.mkdir();
        }
        // Names the file after the current time in milliseconds; a clock reading of 1500 gives
        // 1500.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, so the file keeps the most detail at the
            // largest size.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A failed write returns before the gallery insert, the toast and the broadcast, so
            // the sheet stays open.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            // Adds a gallery entry titled fileName. If the file is missing, this throws
            // FileNotFoundException, which is only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The success toast still shows when insertImage failed.
        Toast.makeText(getApplicationContext(), "保存图片到本地，成功！", Toast.LENGTH_SHORT).show();
        closePhotoDialog(myDialog);
        //保存图片后发送广播通知更新数据库
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 打开系统相机，拿到返回结果
     * */
    private void openSysCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app to handle the intent, resolveActivity returns null and the tap does
        // nothing. No EXTRA_OUTPUT is set, so the camera returns a small thumbnail Bitmap in the
        // "data" extra.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

        /**
         * 打开本地相册
         * */
    private void openSysAlbum() {
        // If the permission is missing, the request reuses the album code.
        // onRequestPermissionsResult calls choosePhoto on a grant, and a denial ends the flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},GALLERY_REQUSET_CODE);
        }else {
            choosePhoto();
        }
    }

    private void choosePhoto() {
        Intent intent=new Intent(Intent.ACTION_PICK,null);
        // Picks from shared external images, filtered to JPEG.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/jpeg");
        startActivityForResult(intent,GALLERY_REQUSET_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip decoding but still reach the dismissal below.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case CAMERA_REQUEST_CODE:
                    cameraSysCallBack(data);
                    break;
                case GALLERY_REQUSET_CODE:
                    // Any exception here is swallowed, including a null data intent or an
                    // unreadable URI, and the portrait stays unchanged.
                    try {
                        imageUri = data.getData();
                        if (imageUri != null) {
                            InputStream in = getContentResolver().openInputStream(imageUri);
                            Bitmap bitmap;
                            // The finally block closes the stream even when decoding throws.
                            // decodeStream returns null for data it cannot decode, and setting
                            // null clears the image.
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                if (in != null) {
                                    in.close();
                                }
                            }
                            iv_photo.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }

        }
        // Dismisses the sheet after every result, including cancellations.
        closePhotoDialog(myDialog);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cameraSysCallBack(Intent data) {
        // Reads the thumbnail Bitmap the camera returns when no output file is given.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        iv_photo.setImageBitmap(bitmap);
        closePhotoDialog(myDialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode==CAMERA_REQUEST_CODE){
            int result = grantResults[0];
        }
        if (requestCode==GALLERY_REQUSET_CODE){
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before indexing.
            if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                choosePhoto();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
