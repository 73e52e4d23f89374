/*
 * Extends the IM library's UserInfo with a remark name, region, phone, status, update time and two
 * spelling fields, and makes the whole object parcelable so it can travel between screens. The
 * Parcel constructor and writeToParcel must stay in step: the parent's fields come first, then the
 * seven friend fields in one fixed order. CREATOR rebuilds objects from that stream.
 */
package com.valvatro.second.db;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import io.rong.imlib.model.UserInfo;

/**
 * A friend as the app shows it: the IM user (id, name, portrait) plus the remark name and the
 * details the friend list keeps. Travels in Intents as the "friend" extra.
 */
public class Friend extends UserInfo {

    private String displayName;
    private String region;
    private String phone;
    private String status;
    private long updatedAt;
    private String nameSpelling;
    private String displayNameSpelling;

    /**
     * Leaves every friend field at its default: null strings and an updatedAt of 0.
     */
    public Friend(String userId, String name, Uri portraitUri) {
        super(userId, name, portraitUri);
    }

    /**
     * Sets the user data and the remark name only; region, phone, status and both spellings stay
     * null, and updatedAt stays 0.
     */
    public Friend(String userId, String name, Uri portraitUri, String displayName) {
        super(userId, name, portraitUri);
        this.displayName = displayName;
    }

    public Friend(String userId, String name, Uri portraitUri, String displayName, String region,
                  String phone, String status, long updatedAt, String nameSpelling,
                  String displayNameSpelling) {
        super(userId, name, portraitUri);
        this.displayName = displayName;
        this.region = region;
        this.phone = phone;
        this.status = status;
        this.updatedAt = updatedAt;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
    }

    /**
     * The parent reads its own fields first, which leaves the stream at displayName. The reads
     * below mirror writeToParcel exactly. A field added to one side must be added at the same
     * position on the other, or every later field is read shifted.
     */
    public Friend(Parcel in) {
        super(in);
        this.displayName = in.readString();
        this.region = in.readString();
        this.phone = in.readString();
        this.status = in.readString();
        this.updatedAt = in.readLong();
        this.nameSpelling = in.readString();
        this.displayNameSpelling = in.readString();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * True only when a remark name is set; both null and "" count as unset.
     */
    public boolean isExitsDisplayName() {
        return !TextUtils.isEmpty(displayName);
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public void setNameSpelling(String nameSpelling) {
        this.nameSpelling = nameSpelling;
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }

    public void setDisplayNameSpelling(String displayNameSpelling) {
        this.displayNameSpelling = displayNameSpelling;
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Writes the user part first, then the friend fields in the order the Parcel constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(displayName);
        dest.writeString(region);
        dest.writeString(phone);
        dest.writeString(status);
        dest.writeLong(updatedAt);
        dest.writeString(nameSpelling);
        dest.writeString(displayNameSpelling);
    }

    /**
     * Android uses this to rebuild a Friend, or an array of them, from a Parcel. Every single
     * object is rebuilt through the Parcel constructor.
     */
    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel source) {
            return new Friend(source);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}
