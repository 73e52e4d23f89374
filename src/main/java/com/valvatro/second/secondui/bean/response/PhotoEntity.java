/*
 * Holds one image given as a Uri, a Bitmap or a URL string, with type recording which source was
 * set last, plus an isLast marker. Each constructor or setter for a source also sets type. The
 * whole object travels through a Parcel with its five fields written and read in the same order.
 */
package com.valvatro.second.secondui.bean.response;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PhotoEntity implements Parcelable {
    public static final int TYPE_URL = 0;
    public static final int TYPE_BIT = 1;
    public static final int TYPE_URI = 2;
    /**
     * 是否是最后一个标示
     */
    private boolean isLast;
    /**
     * Uri 路径
     */
    private Uri uri;
    /**
     * 图片地址
     */
    private String url;
    /**
     * Bitmap格式的数据
     */
    private Bitmap bitmap;

    /**
     * 类型
     */
    private int type;

    public PhotoEntity(Uri uri) {
        this.uri = uri;
        setType(TYPE_URI);
    }

    public PhotoEntity(Bitmap bitmap) {
        this.bitmap = bitmap;
        setType(TYPE_BIT);
    }

    /**
     * Sets only isLast; type keeps the int default 0, which equals TYPE_URL, and all three sources
     * stay null.
     */
    public PhotoEntity(boolean isLast) {
        this.isLast = isLast;
    }

    public PhotoEntity(String url) {
        this.url = url;
        setType(TYPE_URL);
    }

    protected PhotoEntity(Parcel in) {
        isLast = in.readByte() != 0;
        // Reads in write order: flag byte, uri, bitmap, url, then type; the class loaders let the
        // two Parcelable fields be rebuilt.
        uri = in.readParcelable(Uri.class.getClassLoader());
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        url = in.readString();
        type = in.readInt();
    }

    public int getType() {
        return type;
    }

    /**
     * Private, so type changes only together with a source, through a constructor or setter.
     */
    private void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Setting one source does not clear the others; for example, setUri then setUrl leaves uri
        // set while type becomes TYPE_URL, so readers should branch on getType.
        this.url = url;
        setType(TYPE_URL);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setType(TYPE_BIT);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        setType(TYPE_URI);
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isLast goes out as byte 1 or 0, and the Parcel constructor reads any nonzero byte as
        // true.
        dest.writeByte((byte) (isLast ? 1 : 0));
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(bitmap, flags);
        dest.writeString(url);
        dest.writeInt(type);
    }

    public static final Creator<PhotoEntity> CREATOR = new Creator<PhotoEntity>() {
        @Override
        public PhotoEntity createFromParcel(Parcel in) {
            return new PhotoEntity(in);
        }

        @Override
        public PhotoEntity[] newArray(int size) {
            return new PhotoEntity[size];
        }
    };
}
