package com.valvatro.second.secondui.http.bean.request;

/**
 * Checkout body combining an address choice, optional account creation with two password fields, a
 * shipping total, a remark and a nested billing address for one shop.
 */
public class ConfirmOrderRequest {

    /**
     * address_id : 2
     * create_account : on
     * customer_password : <password>
     * confirm_password : <password>
     * shipping_total : 0.00
     * order_remark : 货到付款
     * billing : {"first_name":"first","last_name":"last","email":"buyer@mail.example","telephone":"10000000000","street1":"j","street2":"","country":"CN","state":"gsdgdf","city":"shi","zip":""}
     * shop_id : 0
     */

    private String address_id;
    private String create_account;
    private String customer_password;
    private String confirm_password;
    /**
     * A string, so the amount goes out as quoted text, e.g. "0.00", with its decimals kept exactly
     * as given.
     */
    private String shipping_total;
    private String order_remark;
    /**
     * Serialized as a nested JSON object; default Gson leaves a null billing out.
     */
    private BillingBean billing;
    private String shop_id;

    /**
     * Eight positional arguments, seven of them strings; the compiler cannot catch password and
     * confirm password, or remark and shop id, passed in the wrong order.
     */
    public ConfirmOrderRequest(String address_id, String create_account,
                               String customer_password, String confirm_password,
                               String shipping_total, String order_remark,
                               BillingBean billing, String shop_id) {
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
