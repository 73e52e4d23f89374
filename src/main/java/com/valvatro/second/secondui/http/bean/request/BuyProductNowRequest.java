/*
 * Body for buying one product at once, pairing a product id and its chosen options with a quantity
 * and a shop id.
 */
package com.valvatro.second.secondui.http.bean.request;

public class BuyProductNowRequest {
    /**
     * custom_option : shoes_size:4|color:35
     * product_id : 67
     * qty : 1
     * shop_id : 1
     */

    private String custom_option;
    private String product_id;
    /**
     * qty and shop_id are ints, so they serialize as bare numbers, while product_id is a string
     * and goes out quoted, e.g. "67".
     */
    private int qty;
    private int shop_id;

    /**
     * All four values are stored as the caller gives them; a qty of 0 or below is passed through
     * unchanged.
     */
    public BuyProductNowRequest(String custom_option, String product_id, int qty, int shop_id) {
        this.custom_option = custom_option;
        this.product_id = product_id;
        this.qty = qty;
        this.shop_id = shop_id;
    }

    public String getCustom_option() {
        return custom_option;
    }

    public void setCustom_option(String custom_option) {
        this.custom_option = custom_option;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }
}
