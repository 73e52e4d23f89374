/*
 * Holds one poster's figures for a person: obtainId, category, theme image and title, clicks and
 * total clicks as ints, the click, got and earned gold amounts as strings, and an int
 * customStatus.
 */
package com.valvatro.second.secondui.bean.poster;

public class PosterPersonInfo {

    private String obtainId;
    private String category;
    private String themeImg;
    private String themeTitle;
    /**
     * clicks and totalClicks are separate ints; nothing here keeps clicks at or below totalClicks,
     * and both read 0 when never set.
     */
    private int clicks;
    private int totalClicks;
    /**
     * The gold amounts stay strings, so any arithmetic on them needs parsing first, and a null or
     * non-numeric value would fail there.
     */
    private String clickGold;
    private String getGold;
    private String goldEarnings;
    /**
     * An int status with no range checked; 0 when never set.
     */
    private int customStatus;

    public PosterPersonInfo() {
    }

    public String getObtainId() {
        return obtainId;
    }

    public void setObtainId(String obtainId) {
        this.obtainId = obtainId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getThemeImg() {
        return themeImg;
    }

    public void setThemeImg(String themeImg) {
        this.themeImg = themeImg;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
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

    public String getGoldEarnings() {
        return goldEarnings;
    }

    public void setGoldEarnings(String goldEarnings) {
        this.goldEarnings = goldEarnings;
    }

    public int getCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(int customStatus) {
        this.customStatus = customStatus;
    }
}
