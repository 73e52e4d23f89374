/*
 * Holds the details a red-packet dialog needs: avatar, sender name, remark, packet id, open type,
 * target id, market flag, sender id and status. It implements Parcelable so an instance can be
 * passed inside an Intent or Bundle. writeToParcel writes the nine fields in a fixed order, and
 * the protected Parcel constructor reads them back in that same order.
 */
package com.valvatro.second.secondui.redpck;

import android.os.Parcel;
import android.os.Parcelable;

public class RedDialogEntity implements Parcelable {
    private String headImg;
    private String bossName;
    private String remark;
    private String redPckId;
    private String openType;
    private String targetid;
    /**
     * Defaults to false and is only set by the second constructor or setMarket.
     */
    private boolean isMarket;
    private String bossId;
    private int status;

    public String getBossId() {
        return bossId;
    }

    public void setBossId(String bossId) {
        this.bossId = bossId;
    }

    public boolean isMarket() {
        return isMarket;
    }

    public void setMarket(boolean market) {
        isMarket = market;
    }

    /**
     * This constructor sets bossId and leaves isMarket false.
     */
    public RedDialogEntity(String headImg, String bossName, String remark, String redPckId, String openType, String targetid, String bossId, int status) {
        this.headImg = headImg;
        this.bossName = bossName;
        this.remark = remark;
        this.redPckId = redPckId;
        this.openType = openType;
        this.targetid = targetid;
        this.bossId =bossId;
        this.status=status;
    }

    /**
     * This constructor sets isMarket and leaves bossId null.
     */
    public RedDialogEntity(String headImg, String bossName, String remark, String redPckId, String openType,String targetid,boolean isMarket,int status) {
        this.headImg = headImg;
        this.bossName = bossName;
        this.remark = remark;
        this.redPckId = redPckId;
        this.openType = openType;
        this.targetid=targetid;
        this.isMarket=isMarket;
        this.status=status;
    }

   public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getBossName() {
        return bossName;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRedPckId() {
        return redPckId;
    }

    public void setRedPckId(String redPckId) {
        this.redPckId = redPckId;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getTargetid() {
        return targetid;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headImg);
        dest.writeString(this.bossName);
        dest.writeString(this.remark);
        dest.writeString(this.redPckId);
        dest.writeString(this.openType);
        dest.writeString(this.targetid);
        // The boolean is stored as byte 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (this.isMarket ? 1 : 0));
        dest.writeString(this.bossId);
        dest.writeInt(this.status);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Any mismatch would shift every later value
     * into the wrong field.
     */
    protected RedDialogEntity(Parcel in) {
        this.headImg = in.readString();
        this.bossName = in.readString();
        this.remark = in.readString();
        this.redPckId = in.readString();
        this.openType = in.readString();
        this.targetid = in.readString();
        this.isMarket = in.readByte() != 0;
        this.bossId = in.readString();
        this.status=in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel and to create
     * typed arrays of them.
     */
    public static final Creator<RedDialogEntity> CREATOR = new Creator<RedDialogEntity>() {
        @Override
        public RedDialogEntity createFromParcel(Parcel source) {
            return new RedDialogEntity(source);
        }

        @Override
        public RedDialogEntity[] newArray(int size) {
            return new RedDialogEntity[size];
        }
    };
}
