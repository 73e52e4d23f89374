package com.valvatro.second.secondui.http.bean.request;

/**
 * Share record for a poster, carrying the sharer and node ids, a link, titles, an image, a
 * platform, a count and an ad id. It has no constructor, so an instance starts with every field
 * null and is filled through setters. Every field is a String, so numeric values from the sample,
 * such as share_num 1, must be set as text and are sent quoted.
 */
public class SharePosterBean {
    /**
     * {
     * "id":1,
     * "obtain_user_id":0,
     * "node_one_id":1,
     * "node_two_id":2,
     * "url":"https://img.example/avatar.png",
     * "vice_title": "这里是副标题",
     * "type": 1,
     * "platform_type": 1,
     * "share_num": 1,
     * "ad_id": 1,
     * "theme_img": "http://122234",
     * "theme_title": "示例标题"
     * }
     */

    private String id;
    /**
     * Fields left null are dropped from the JSON by default Gson, so only the values that were set
     * reach the server.
     */
    private String obtain_user_id;
    private String node_one_id;
    private String node_two_id;
    private String url;
    private String vice_title;
    private String type;
    private String platform_type;
    private String share_num;
    private String ad_id;
    private String theme_img;
    private String theme_title;

    /**
     * Each accessor pair reads or writes one field as is, with no parsing or checks.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObtain_user_id() {
        return obtain_user_id;
    }

    public void setObtain_user_id(String obtain_user_id) {
        this.obtain_user_id = obtain_user_id;
    }

    public String getNode_two_id() {
        return node_two_id;
    }

    public void setNode_two_id(String node_two_id) {
        this.node_two_id = node_two_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVice_title() {
        return vice_title;
    }

    public void setVice_title(String vice_title) {
        this.vice_title = vice_title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlatform_type() {
        return platform_type;
    }

    public void setPlatform_type(String platform_type) {
        this.platform_type = platform_type;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getTheme_img() {
        return theme_img;
    }

    public void setTheme_img(String theme_img) {
        this.theme_img = theme_img;
    }

    public String getTheme_title() {
        return theme_title;
    }

    public void setTheme_title(String theme_title) {
        this.theme_title = theme_title;
    }

    /**
     * node_one_id's accessors sit after the others rather than beside node_two_id's; Gson reads
     * fields, not accessors, so this order has no effect on the JSON.
     */
    public String getNode_one_id() {
        return node_one_id;
    }

    public void setNode_one_id(String node_one_id) {
        this.node_one_id = node_one_id;
    }
}
