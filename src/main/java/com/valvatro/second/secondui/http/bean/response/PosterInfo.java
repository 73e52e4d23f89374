/*
 * Describes one ad in full, from titles and images to bid, click counts, gold amounts and
 * timestamps, as a plain bean with a getter and setter for each field. The static format method
 * builds a PosterItemModel from it, copying only the subset of fields needed for sharing and click
 * reporting and dropping the rest. Any field that sharing depends on must therefore be handled
 * both here and in format.
 */
package com.valvatro.second.secondui.http.bean.response;

import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import java.util.List;

/**
 * 广告信息（fastjson 解析，也会整段放进动态的 content 里转发）
 */
public class PosterInfo {

    private String id;
    private int type;
    private int status;
    private String category;
    private int categoryId;
    private String themeTitle;
    private String viceTitle;
    private String themeImg;
    private String font;
    /**
     * senseImg may be null, and get and set hand over the list reference itself.
     */
    private List<String> senseImg;
    private String url;
    /**
     * bid and money are doubles, so values such as 0.1 are inexact; clickEarnings is an int, while
     * clickGold, getGold and goldEarnings are strings that must be parsed before any sum.
     */
    private double bid;
    private double money;
    private int clicks;
    private int totalClicks;
    private String clickGold;
    private String getGold;
    private int clickEarnings;
    private String goldEarnings;
    private String obtainType;
    /**
     * obtainTime, createTime and startTime are longs whose unit is not fixed here; each is 0 when
     * absent.
     */
    private long obtainTime;
    private long createTime;
    private long startTime;
    /**
     * format passes this value on as the model's obtainId.
     */
    private String senseObtainId;

    /**
     * 转成在聊天和动态里转发、点击上报用的 PosterItemModel：adId 是广告 id，obtainId 是领取记录 id。
     */
    public static PosterItemModel format(PosterInfo info) {
        PosterItemModel model = new PosterItemModel();
        model.setAdId(info.getId());
        model.setObtainId(info.getSenseObtainId());
        // Only seven values are passed on: id, senseObtainId, type, themeImg, themeTitle,
        // viceTitle and url. Status, category, bid, money, the click counts, the gold fields,
        // font, senseImg and the times are not carried over, so a PosterItemModel cannot be turned
        // back into a complete PosterInfo.
        model.setType(info.getType());
        model.setThemeImg(info.getThemeImg());
        model.setThemeTitle(info.getThemeTitle());
        model.setViceTitle(info.getViceTitle());
        model.setUrl(info.getUrl());
        // A new model is built on every call, so two calls for the same ad give two distinct
        // objects.
        return model;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getViceTitle() {
        return viceTitle;
    }

    public void setViceTitle(String viceTitle) {
        this.viceTitle = viceTitle;
    }

    public String getThemeImg() {
        return themeImg;
    }

    public void setThemeImg(String themeImg) {
        this.themeImg = themeImg;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public List<String> getSenseImg() {
        return senseImg;
    }

    public void setSenseImg(List<String> senseImg) {
        this.senseImg = senseImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getBid() {
        return bid;
    }

    public void setBid(double bid) {
        this.bid = bid;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public int getTotalClicks() {
        return totalClicks;
    }

    public void setTotalClicks(int totalClicks) {
        this.totalClicks = totalClicks;
    }

    public String getClickGold() {
        return clickGold;
    }

    public void setClickGold(String clickGold) {
        this.clickGold = clickGold;
    }

    public String getGetGold() {
        return getGold;
    }

    public void setGetGold(String getGold) {
        this.getGold = getGold;
    }

    public int getClickEarnings() {
        return clickEarnings;
    }

    public void setClickEarnings(int clickEarnings) {
        this.clickEarnings = clickEarnings;
    }

    public String getGoldEarnings() {
        return goldEarnings;
    }

    public void setGoldEarnings(String goldEarnings) {
        this.goldEarnings = goldEarnings;
    }

    public String getObtainType() {
        return obtainType;
    }

    public void setObtainType(String obtainType) {
        this.obtainType = obtainType;
    }

    public long getObtainTime() {
        return obtainTime;
    }

    public void setObtainTime(long obtainTime) {
        this.obtainTime = obtainTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSenseObtainId() {
        return senseObtainId;
    }

    public void setSenseObtainId(String senseObtainId) {
        this.senseObtainId = senseObtainId;
    }
}
