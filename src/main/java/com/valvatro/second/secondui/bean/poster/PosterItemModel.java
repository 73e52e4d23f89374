/*
 * Describes one poster item: its adId and obtainId, two node ids, a count, a type, a platform
 * type, a theme image, title and vice title, and a url. It implements Serializable, so it can be
 * passed whole where Java serialization is used, and all of its fields are strings or ints that
 * serialize with it.
 */
package com.valvatro.second.secondui.bean.poster;

import java.io.Serializable;

public class PosterItemModel implements Serializable {

    private String adId;
    private String obtainId;
    /** The sharing chain (CommonManager.sharePoster compares them); "" until set. */
    private String nodeOneId = "";
    /**
     * Starts non-null like nodeOneId, so string methods on it work until a setter passes null.
     */
    private String nodeTwoId = "";
    /**
     * An int count with no range checked here; it reads as 0 when never set.
     */
    private int num;
    private int type;
    /**
     * Kept apart from type; both are plain ints whose meanings live in the code that reads them.
     */
    private int platformType;
    private String themeImg;
    private String themeTitle;
    private String viceTitle;
    private String url;

    public PosterItemModel() {
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getObtainId() {
        return obtainId;
    }

    public void setObtainId(String obtainId) {
        this.obtainId = obtainId;
    }

    public String getNodeOneId() {
        return nodeOneId;
    }

    public void setNodeOneId(String nodeOneId) {
        this.nodeOneId = nodeOneId;
    }

    public String getNodeTwoId() {
        return nodeTwoId;
    }

    public void setNodeTwoId(String nodeTwoId) {
        this.nodeTwoId = nodeTwoId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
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

    public String getViceTitle() {
        return viceTitle;
    }

    public void setViceTitle(String viceTitle) {
        this.viceTitle = viceTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
