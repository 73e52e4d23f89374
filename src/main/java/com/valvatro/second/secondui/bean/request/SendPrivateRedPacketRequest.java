/*
 * Bundles four strings set together by the only constructor and replaceable one by one through
 * setters; nothing is parsed or checked here.
 */
package com.valvatro.second.secondui.bean.request;

public class SendPrivateRedPacketRequest {
    private String to_im_id;//String 接收红包ID
    /**
     * Kept as text, so the amount's format, such as its decimal places, is exactly what the caller
     * passed.
     */
    private String total_money;//String 红包总金额
    private String pay_type;//String 支付方式
    private String remark;//String 红包备注

    /**
     * All four parameters are strings, so the compiler cannot catch arguments given in the wrong
     * order.
     */
    public SendPrivateRedPacketRequest(String to_im_id, String total_money, String pay_type, String remark) {
        this.to_im_id = to_im_id;
        this.total_money = total_money;
        this.pay_type = pay_type;
        this.remark = remark;
    }

    public String getTo_im_id() {
        return to_im_id;
    }

    public void setTo_im_id(String to_im_id) {
        this.to_im_id = to_im_id;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
