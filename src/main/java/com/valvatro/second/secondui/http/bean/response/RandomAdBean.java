/*
 * Wraps a reply with a status code, a message and a list of ad entries, each holding an id, an
 * image, a link and two share texts; every field is a plain property with a getter and setter.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 随机广告（轮播）
 */
public class RandomAdBean {

    private int code;
    private String message;
    /**
     * Stays null until set and may also be empty, so check both before reading entries.
     */
    private List<ResultBean> result;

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

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Only the entry type is Serializable, so one ad can go into an Intent extra or Bundle on its
     * own, while the wrapper cannot.
     */
    public static class ResultBean implements Serializable {

        private String id;
        private String adv_img;
        private String adv_url;
        private String adv_share_theme;
        private String adv_share_vice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAdv_img() {
            return adv_img;
        }

        public void setAdv_img(String adv_img) {
            this.adv_img = adv_img;
        }

        public String getAdv_url() {
            return adv_url;
        }

        public void setAdv_url(String adv_url) {
            this.adv_url = adv_url;
        }

        public String getAdv_share_theme() {
            return adv_share_theme;
        }

        public void setAdv_share_theme(String adv_share_theme) {
            this.adv_share_theme = adv_share_theme;
        }

        public String getAdv_share_vice() {
            return adv_share_vice;
        }

        public void setAdv_share_vice(String adv_share_vice) {
            this.adv_share_vice = adv_share_vice;
        }
    }
}
