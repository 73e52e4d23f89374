/*
 * Holds one withdrawal record as plain getter and setter properties: times, amounts, status,
 * request number, card details and rejection reason. Every field is a String, even those whose
 * sample values in the class comment are numbers, so callers must parse amounts, id and status
 * themselves. Because it implements Serializable, a whole record can be serialized as one object.
 */
package com.valvatro.second.secondui.bean.wallet;

import java.io.Serializable;

public class DataBean implements Serializable {

    /**
     * complete_at : 2018-06-06 12:13:12
     * id : 3
     * card_name : 建设银行
     * withdraw_at : 2018-06-06 12:13:12
     * withdraw_pay_money : 10
     * withdraw_money : 11
     * withdraw_cash : 100
     * status : 3
     * req_no : fsdfsdf
     * short_card_num : ***23
     * reject_reason : 拒绝理由
     */

    private String complete_at;
    /**
     * id is text even though the sample gives it as a number, so comparing it to an int means
     * parsing first, and equality checks should use equals.
     */
    private String id;
    private String card_name;
    /**
     * complete_at and withdraw_at keep the date-time text exactly as received; nothing here parses
     * or validates it.
     */
    private String withdraw_at;
    /**
     * Amounts stay strings, so a value like 10 is not rounded or reformatted here; arithmetic on
     * them needs parsing, which throws NumberFormatException on non-numeric text.
     */
    private String withdraw_pay_money;
    private String withdraw_money;
    private String withdraw_cash;
    /**
     * status holds its code as text, so a check against the sample value must compare with "3",
     * not the int 3.
     */
    private String status;
    private String req_no;
    private String short_card_num;
    private String reject_reason;

    public String getComplete_at() {
        return complete_at;
    }

    public void setComplete_at(String complete_at) {
        this.complete_at = complete_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getWithdraw_at() {
        return withdraw_at;
    }

    public void setWithdraw_at(String withdraw_at) {
        this.withdraw_at = withdraw_at;
    }

    public String getWithdraw_pay_money() {
        return withdraw_pay_money;
    }

    public void setWithdraw_pay_money(String withdraw_pay_money) {
        this.withdraw_pay_money = withdraw_pay_money;
    }

    public String getWithdraw_money() {
        return withdraw_money;
    }

    public void setWithdraw_money(String withdraw_money) {
        this.withdraw_money = withdraw_money;
    }

    public String getWithdraw_cash() {
        return withdraw_cash;
    }

    public void setWithdraw_cash(String withdraw_cash) {
        this.withdraw_cash = withdraw_cash;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReq_no() {
        return req_no;
    }

    public void setReq_no(String req_no) {
        this.req_no = req_no;
    }

    public String getShort_card_num() {
        return short_card_num;
    }

    public void setShort_card_num(String short_card_num) {
        this.short_card_num = short_card_num;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }
}
