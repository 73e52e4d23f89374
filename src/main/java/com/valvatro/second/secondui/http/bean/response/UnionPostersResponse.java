/*
 * Models an ad-union reply: a status code, a message and a list of ads. Each ad has an id, a theme
 * image and title, a category, two gold amounts and two click counts. Unlike the underscore-named
 * beans nearby, these properties are camelCase, so fastjson matches them by the names the
 * accessors imply.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 广告联盟的广告列表（fastjson 解析）
 */
public class UnionPostersResponse {

    private int code;
    private String message;
    private List<Result> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public static class Result {

        private String id;
        private String themeImg;
        private String themeTitle;
        private String category;
        /**
         * The gold amounts are Strings, so parse them before adding or comparing.
         */
        private String clickGold;
        private String getGold;
        /**
         * Int fields default to 0 when the key is missing, so a 0 here cannot tell an absent value
         * from a real zero.
         */
        private int clicks;
        private int totalClicks;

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

        public String getClickGold() {
            return clickGold;
        }

        public void setClickGold(String clickGold) {
            this.clickGold = clickGold;
        }

        /**
         * The accessors getGetGold and setGetGold give the bean property name getGold, which is
         * what fastjson maps; renaming these methods changes the key that is read.
         */
        public String getGetGold() {
            return getGold;
        }

        public void setGetGold(String getGold) {
            this.getGold = getGold;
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
    }
}
