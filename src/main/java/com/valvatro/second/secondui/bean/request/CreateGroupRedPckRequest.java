/*
 * Mutable holder for a group red packet request. The no-arg constructor builds it empty and
 * setters fill it one field at a time, so each field stays null until its setter runs. All eight
 * values are Strings, including the amounts and counts, so nothing here parses or checks a number.
 */
package com.valvatro.second.secondui.bean.request;

public class CreateGroupRedPckRequest {

    private String group_id;
    private String packet_type;
    /**
     * Both money and total_money are stored as separate strings, and nothing here ties one to the
     * other or to total_num.
     */
    private String money;
    private String total_money;
    private String total_num;
    private String pay_type;
    private String remark;
    private String paypassword;

    public CreateGroupRedPckRequest() {
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getPacket_type() {
        return packet_type;
    }

    public void setPacket_type(String packet_type) {
        this.packet_type = packet_type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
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

    public String getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }
}
