/*
 * Gathers the inputs for submitting an order to one shop: address id, account and password fields,
 * shipping total, a map of remarks, billing details and shop id. There are no getters or setters,
 * so values are fixed at creation and can be read only through reflection, as Gson does.
 */
package com.valvatro.second.secondui.bean.request;

import com.valvatro.second.secondui.http.bean.request.BillingBean;

import java.util.Map;

public class SingleShopSubmitOrder {

    private String address_id;
    private String create_account;
    private String customer_password;
    private String confirm_password;
    private String shipping_total;
    private Map<String, String> order_remark;
    private BillingBean billing;
    private String shop_id;

    public SingleShopSubmitOrder(String address_id, String create_account, String customer_password, String confirm_password, String shipping_total, Map<String, String> order_remark, BillingBean billing, String shop_id) {
        this.address_id = address_id;
        this.create_account = create_account;
        this.customer_password = customer_password;
        this.confirm_password = confirm_password;
        this.shipping_total = shipping_total;
        this.order_remark = order_remark;
        this.billing = billing;
        this.shop_id = shop_id;
    }
}
