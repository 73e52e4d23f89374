/*
 * Plain mutable holder for the fields of one poster submission, filled through setters after the
 * no-arg constructor and read back through getters; nothing here validates or converts a value.
 */
package com.valvatro.second.secondui.http.bean.request;

import java.util.List;

/**
 * 发布或修改广告的请求（有 id 时是修改）
 */
public class AddPosterRequest {

    private String id;
    /**
     * Primitive fields such as type, categoryId, bid and totalClicks default to 0, so an unset
     * value cannot be told apart from an explicit zero.
     */
    private int type;
    /**
     * categoryId and category are stored independently; nothing in this class keeps them
     * consistent.
     */
    private int categoryId;
    private String category;
    private String themeTitle;
    private String viceTitle;
    private String themeImg;
    private String font;
    /**
     * The list reference is stored and returned as given, so later changes to the caller's list
     * show up here, and a null list stays null.
     */
    private List<String> adImg;
    private String url;
    /**
     * bid is a double, so decimal amounts carry binary floating-point rounding; 0.1, for example,
     * is not stored exactly.
     */
    private double bid;
    private int totalClicks;
    /**
     * integral is text while totalClicks is an int; no conversion between number and text happens
     * in this class.
     */
    private String integral;
    private String nickname;

    public AddPosterRequest() {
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

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public List<String> getAdImg() {
        return adImg;
    }

    public void setAdImg(List<String> adImg) {
        this.adImg = adImg;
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

    public int getTotalClicks() {
        return totalClicks;
    }

    public void setTotalClicks(int totalClicks) {
        this.totalClicks = totalClicks;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
