/*
 * Holder for a buy-now order of a single product: delivery address, billing details, shop,
 * quantity, chosen option, shipping total, remark and two further ids. It is filled through the
 * ten-argument constructor or setters and does no checking of its own.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 单个商品立即购买下单
 */
public class OneProductSubmitRequest {

    private String address_id;
    /**
     * BillingBean resolves from this package since it is not imported; its reference is stored as
     * given.
     */
    private BillingBean billing;
    private int shop_id;
    /**
     * qty and shop_id are ints defaulting to 0, with no lower bound enforced here.
     */
    private int qty;
    private String custom_option_sku;
    private String product_id;
    /**
     * shipping_total is a string, so no amount arithmetic or rounding is done in this class.
     */
    private String shipping_total;
    private String order_remark;
    /**
     * pidId1 and pidId2 are strings passed through unchanged.
     */
    private String pidId1;
    private String pidId2;

    public OneProductSubmitRequest() {
    }

    /**
     * Arguments must follow the declared order exactly; swapping two String arguments such as
     * product_id and shipping_total still compiles.
     */
    public OneProductSubmitRequest(String address_id, BillingBean billing, int shop_id, int qty, String custom_option_sku, String product_id, String shipping_total, String order_remark, String pidId1, String pidId2) {
        this.address_id = address_id;
        this.billing = billing;
        this.shop_id = shop_id;
        this.qty = qty;
        this.custom_option_sku = custom_option_sku;
        this.product_id = product_id;
        this.shipping_total = shipping_total;
        this.order_remark = order_remark;
        this.pidId1 = pidId1;
        this.pidId2 = pidId2;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public BillingBean getBilling() {
        return billing;
    }

    public void setBilling(BillingBean billing) {
        this.billing = billing;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getCustom_option_sku() {
        return custom_option_sku;
    }

    public void setCustom_option_sku(String custom_option_sku) {
        this.custom_option_sku = custom_option_sku;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getShipping_total() {
        return shipping_total;
    }

    public void setShipping_total(String shipping_total) {
        this.shipping_total = shipping_total;
    }

    public String getOrder_remark() {
        return order_remark;
    }

    public void setOrder_remark(String order_remark) {
        this.order_remark = order_remark;
    }

    public String getPidId1() {
        return pidId1;
    }

    public void setPidId1(String pidId1) {
        this.pidId1 = pidId1;
    }

    public String getPidId2() {
        return pidId2;
    }

    public void setPidId2(String pidId2) {
        this.pidId2 = pidId2;
    }
}
