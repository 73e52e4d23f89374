/*
 * Holds the list of ads a user created as a bare data list, with no code or message of its own.
 * Each Data entry repeats a subset of PosterInfo's fields with the same names and types. No
 * conversion between the two exists here, so a change to one type is not reflected in the other.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 我创建的广告（HttpResponse 的 result）
 */
public class MyCreatePoster {

    /**
     * May be null when never set, so check it before iterating.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {

        private String id;
        private String themeImg;
        private String themeTitle;
        private String category;
        /**
         * bid is a double, so amounts such as 0.1 are not exact; round or format them before
         * showing or comparing.
         */
        private double bid;
        private int clicks;
        /**
         * clicks and totalClicks are independent ints; nothing here keeps clicks at or below
         * totalClicks.
         */
        private int totalClicks;
        private int status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public double getBid() {
            return bid;
        }

        public void setBid(double bid) {
            this.bid = bid;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
