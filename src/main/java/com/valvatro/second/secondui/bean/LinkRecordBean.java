/*
 * Holds one shared link record in either of two shapes: goods data with title, subtitle, picture
 * url, price, id and two pid ids, or a PosterItemModel. Both shapes carry a type string, a
 * received time and a sender id. Which constructor built the record decides which group of getters
 * returns values; the other group stays null unless a setter fills it.
 */
package com.valvatro.second.secondui.bean;

import com.valvatro.second.secondui.bean.poster.PosterItemModel;

public class LinkRecordBean {
    private String goodTitle;
    private String goodSubTitle;
    private String goodPicUrl;
    private String goodPrice;
    private String goodId;
    /**
     * Set by both constructors; the class itself does not tie this value to the shape in use.
     */
    private String type;
    private long receivedTime;
    private String senderUserId;
    private String pidId1;
    private String pidId2;

    /**
     * Builds the goods shape and leaves posterItemModel null. Price and id are kept as strings, so
     * no number parsing or format check happens here.
     */
    public LinkRecordBean(String goodTitle, String goodSubTitle, String goodPicUrl, String goodPrice, String goodId, String type, long receivedTime, String senderUserId, String pidId1, String pidId2) {
        this.goodTitle = goodTitle;
        this.goodSubTitle = goodSubTitle;
        this.goodPicUrl = goodPicUrl;
        this.goodPrice = goodPrice;
        this.goodId = goodId;
        this.type = type;
        this.receivedTime = receivedTime;
        this.senderUserId = senderUserId;
        this.pidId1 = pidId1;
        this.pidId2 = pidId2;
    }

    /**
     * Builds the poster shape; goodTitle through goodId and both pid ids stay null, so readers of
     * this shape must go through getPosterItemModel.
     */
    public LinkRecordBean(String type, long receivedTime, String senderUserId, PosterItemModel posterItemModel) {
        this.type = type;
        this.receivedTime = receivedTime;
        this.senderUserId = senderUserId;
        this.posterItemModel = posterItemModel;
    }

    /**
     * Set only by the poster constructor or setPosterItemModel; null on goods records.
     */
    private PosterItemModel posterItemModel;

    public PosterItemModel getPosterItemModel() {
        return posterItemModel;
    }

    public void setPosterItemModel(PosterItemModel posterItemModel) {
        this.posterItemModel = posterItemModel;
    }

    public String getPidId1() {
        return pidId1;
    }

    public void setPidId1(String pidId1) {
        this.pidId1 = pidId1;
    }

    public String getPidId2() {
        return pidId2;
    }

    public void setPidId2(String pidId2) {
        this.pidId2 = pidId2;
    }

    public String getGoodTitle() {
        return goodTitle;
    }

    public void setGoodTitle(String goodTitle) {
        this.goodTitle = goodTitle;
    }

    public String getGoodSubTitle() {
        return goodSubTitle;
    }

    public void setGoodSubTitle(String goodSubTitle) {
        this.goodSubTitle = goodSubTitle;
    }

    public String getGoodPicUrl() {
        return goodPicUrl;
    }

    public void setGoodPicUrl(String goodPicUrl) {
        this.goodPicUrl = goodPicUrl;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }
}
