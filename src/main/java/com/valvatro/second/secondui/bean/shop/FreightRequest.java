/*
 * Pairs a String shop_id with a String area_id. The no-argument constructor leaves both null until
 * the setters run, while the two-argument one fills them at once.
 */
package com.valvatro.second.secondui.bean.shop;

public class FreightRequest {

    private String shop_id;
    private String area_id;

    public FreightRequest() {
    }

    public FreightRequest(String shop_id, String area_id) {
        this.shop_id = shop_id;
        this.area_id = area_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }
}
