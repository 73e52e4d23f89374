/*
 * Holds one received media item: local, remote and thumbnail Uris, a name, a sender id, a received
 * time, a playback duration and an int type. All values come through the eight-argument
 * constructor and can be replaced by setters; nothing checks them against each other.
 */
package com.valvatro.second.secondui.bean;

import android.net.Uri;

public class ImgRecordBean {
    private Uri mLocalPath;
    private Uri mMediaUrl;
    private Uri mThumUri;
    private String mName;//图片或视频的name
    private String senderUserId;
    private long receivedTime;
    private long mDuration;// 视频文件播放的时长 毫秒

    /**
     * Stores the arguments as given, with the last argument becoming type; no argument is
     * null-checked or validated.
     */
    public ImgRecordBean(Uri mLocalPath, Uri mMediaUrl, Uri mThumUri, String name, String senderUserId, long receivedTime, long duration,int type) {
        this.mLocalPath = mLocalPath;
        this.mMediaUrl = mMediaUrl;
        this.mThumUri = mThumUri;
        this.mName = name;
        this.senderUserId = senderUserId;
        this.receivedTime = receivedTime;
        this.mDuration = duration;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public Uri getmLocalPath() {
        return mLocalPath;
    }

    public void setmLocalPath(Uri mLocalPath) {
        this.mLocalPath = mLocalPath;
    }

    public Uri getmMediaUrl() {
        return mMediaUrl;
    }

    public void setmMediaUrl(Uri mMediaUrl) {
        this.mMediaUrl = mMediaUrl;
    }

    public Uri getmThumUri() {
        return mThumUri;
    }

    public void setmThumUri(Uri mThumUri) {
        this.mThumUri = mThumUri;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    /**
     * Two distinct values for the type field; the constructor and setType accept any int, so a
     * record may also carry some other value.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * Returns the duration exactly as stored; a record built with zero reports zero.
     */
    public long getmDuration() {
        return mDuration;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }
}
