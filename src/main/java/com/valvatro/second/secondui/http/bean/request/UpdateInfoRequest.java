package com.valvatro.second.secondui.http.bean.request;

/**
 * Changes one item by id: add one, take one away, or remove it entirely, as chosen by up_type.
 */
public class UpdateInfoRequest {
    /**
     * up_type : add_one 增加   less_one  减少  remove 移除
     * item_id : 1
     */
    public static final String ADD_ONE = "add_one";
    /**
     * Static constants are skipped by Gson, so only up_type and item_id appear in the JSON.
     */
    public static final String LESS_ONE = "less_one";
    public static final String REMOVE = "remove";

    private String up_type;
    private String item_id;

    /**
     * up_type is not checked against the three constants; any other string is sent as given.
     */
    public UpdateInfoRequest(String up_type, String item_id) {
        this.up_type = up_type;
        this.item_id = item_id;
    }

    public String getUp_type() {
        return up_type;
    }

    public void setUp_type(String up_type) {
        this.up_type = up_type;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }
}
