/*
 * Describes one selectable media entry: an ADD placeholder, an image or a video, each with paths
 * for the file and its thumbnail plus a url and an image string. The add, image and video
 * factories set the type and paths; fileUrl and image are filled only through setters. Instances
 * travel as a Parcelable, written and read as one int and four strings in a fixed order.
 */
package com.valvatro.second.secondui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectableFileBean implements Parcelable {

    public static final Creator<SelectableFileBean> CREATOR = new Creator<SelectableFileBean>() {
        @Override
        public SelectableFileBean createFromParcel(Parcel source) {
            return new SelectableFileBean(source);
        }

        @Override
        public SelectableFileBean[] newArray(int size) {
            return new SelectableFileBean[size];
        }
    };
    /**
     * 添加
     */
    public static final int ADD   = -1;
    /**
     * 图片
     */
    public static final int IMAGE = 0;
    /**
     * 视频
     */
    public static final int VIDEO = 1;
    /**
     * Returns a placeholder with type ADD, which is -1, and every string field null.
     */
    public static SelectableFileBean add() {
        SelectableFileBean bean = new SelectableFileBean();
        bean.setFileType(ADD);
        return bean;
    }

    /**
     * Uses the same path for file and thumbnail, so an image serves as its own preview; for
     * example image(p) gives filePath p and thumbPath p.
     */
    public static SelectableFileBean image(String filePath) {
        SelectableFileBean bean = new SelectableFileBean();
        bean.setFileType(IMAGE);
        bean.setFilePath(filePath);
        bean.setThumbPath(filePath);
        return bean;
    }

    /**
     * Unlike image, the thumbnail is a separate path given by the caller; either argument may be
     * null, since neither is checked.
     */
    public static SelectableFileBean video(String filePath, String thumbPath) {
        SelectableFileBean bean = new SelectableFileBean();
        bean.setFileType(VIDEO);
        bean.setFilePath(filePath);
        bean.setThumbPath(thumbPath);
        return bean;
    }
    /**
     * 文件类型
     */
    private int    fileType;
    /**
     * 本地文件地址
     */
    private String filePath;
    /**
     * 视频url
     */
    private String fileUrl;
    /**
     * 缩略图
     */
    private String thumbPath;
    private String image;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is fileType, filePath, fileUrl, thumbPath, image; the Parcel constructor must read
        // in exactly this order.
        dest.writeInt(this.fileType);
        dest.writeString(this.filePath);
        dest.writeString(this.fileUrl);
        dest.writeString(this.thumbPath);
        dest.writeString(this.image);
    }

    public SelectableFileBean() {
    }

    protected SelectableFileBean(Parcel in) {
        this.fileType = in.readInt();
        this.filePath = in.readString();
        this.fileUrl = in.readString();
        this.thumbPath = in.readString();
        this.image = in.readString();
    }
}
