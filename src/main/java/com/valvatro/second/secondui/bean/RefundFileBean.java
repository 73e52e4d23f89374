/*
 * Describes one entry in a list of refund files: either an ADD placeholder or an IMAGE with a file
 * url. Entries come from the add and image factories or from the two-argument constructor, and
 * travel as a Parcelable made of an int type followed by the url string.
 */
package com.valvatro.second.secondui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RefundFileBean implements Parcelable {

    public static final Creator<RefundFileBean> CREATOR = new Creator<RefundFileBean>() {
        @Override
        public RefundFileBean createFromParcel(Parcel source) {
            return new RefundFileBean(source);
        }

        @Override
        public RefundFileBean[] newArray(int size) {
            return new RefundFileBean[size];
        }
    };
    /**
     * Returns a placeholder with type ADD, which is -1, and a null url.
     */
    public static RefundFileBean add() {
        RefundFileBean bean = new RefundFileBean();
        bean.setFileType(ADD);
        return bean;
    }

    /**
     * Stores filePath in fileUrl without checking it; a null path gives an IMAGE entry with no
     * url.
     */
    public static RefundFileBean image(String filePath) {
        RefundFileBean bean = new RefundFileBean();
        bean.setFileType(IMAGE);
        bean.setFileUrl(filePath);
        return bean;
    }

    /**
     * 添加图片
     */
    public static final int ADD = -1;
    /**
     * 图片
     */
    public static final int IMAGE = 0;

    /**
     * 文件类型
     */
    private int fileType;

    /**
     * 文件地址
     */
    private String fileUrl;

    public RefundFileBean() {
    }

    /**
     * Reads the int before the string, the same order writeToParcel uses; swapping them would
     * misread both fields.
     */
    protected RefundFileBean(Parcel in) {
        this.fileType = in.readInt();
        this.fileUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fileType);
        dest.writeString(this.fileUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RefundFileBean(int fileType, String filePath) {
        this.fileType = fileType;
        this.fileUrl = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
