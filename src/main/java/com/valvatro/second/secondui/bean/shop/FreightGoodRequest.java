/*
 * Groups a shop id, an area id, an int quantity and a product id into one object, filled through
 * the four-argument constructor and adjustable through the setters.
 */
package com.valvatro.second.secondui.bean.shop;

public class FreightGoodRequest {

    private String shop_id;
    private String area_id;
    /**
     * qty is an int, unlike the String qty on order items; nothing here stops zero or a negative
     * count.
     */
    private int qty;
    private String product_id;

    /**
     * Because this is the only constructor, Java supplies no no-argument constructor, so
     * reflection that instantiates with no arguments cannot create this class.
     */
    public FreightGoodRequest(String shop_id, String area_id, int qty, String product_id) {
        this.shop_id = shop_id;
        this.area_id = area_id;
        this.qty = qty;
        this.product_id = product_id;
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

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
