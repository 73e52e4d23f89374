/*
 * Holds a list of poster records in nested Item entries plus a separate total. Each Item carries
 * the same kind of poster data as PosterPersonInfo, but with a residueDegree count in place of the
 * click counts and customStatus, and all fields are set only through setters.
 */
package com.valvatro.second.secondui.bean.poster;

import java.util.List;

public class PosterRecord {

    private List<Item> data;
    /**
     * Stored apart from data and never compared with it, so it need not equal data.size().
     */
    private int total;

    public PosterRecord() {
    }

    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class Item {

        private String obtainId;
        private String category;
        private String themeImg;
        private String themeTitle;
        /**
         * The one int in Item; it reads 0 when never set, and nothing here stops it going
         * negative.
         */
        private int residueDegree;
        /**
         * The three gold values are strings as in PosterPersonInfo, so any sums over them need
         * parsing first.
         */
        private String clickGold;
        private String getGold;
        private String goldEarnings;

        public Item() {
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

        public int getResidueDegree() {
            return residueDegree;
        }

        public void setResidueDegree(int residueDegree) {
            this.residueDegree = residueDegree;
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
    }
}
