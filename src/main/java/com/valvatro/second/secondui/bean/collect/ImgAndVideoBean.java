/*
 * Describes one collected media item: an id, a creation date and month, text content, a media URL
 * and thumbnail, a name and user id, a received time, a duration and an int type. The single
 * constructor takes all eleven values in field order, and every date and time here is a string,
 * not a parsed value.
 */
package com.valvatro.second.secondui.bean.collect;

import android.net.Uri;

public class ImgAndVideoBean {

    private String id;
    private String createDate;
    private String createMonth;
    private String content;
    private String mediaUrl;
    private String thumUri;
    private String name;
    private String userId;
    private String receivedTime;
    /**
     * The m prefix carries into the accessor names getmDuration and setmDuration, so renaming the
     * field means renaming both.
     */
    private long mDuration;
    /**
     * An int type code with no range checked here.
     */
    private int type;

    /**
     * Nine string arguments sit side by side, so swapping two of them still compiles; check the
     * order against the fields when calling.
     */
    public ImgAndVideoBean(String id, String createDate, String createMonth, String content, String mediaUrl, String thumUri, String name, String userId, String receivedTime, long mDuration, int type) {
        this.id = id;
        this.createDate = createDate;
        this.createMonth = createMonth;
        this.content = content;
        this.mediaUrl = mediaUrl;
        this.thumUri = thumUri;
        this.name = name;
        this.userId = userId;
        this.receivedTime = receivedTime;
        this.mDuration = mDuration;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateMonth() {
        return createMonth;
    }

    public void setCreateMonth(String createMonth) {
        this.createMonth = createMonth;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getThumUri() {
        return thumUri;
    }

    public void setThumUri(String thumUri) {
        this.thumUri = thumUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(String receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getmDuration() {
        return mDuration;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
