package com.valvatro.second.secondui.bean.wallet;

public class AddBankCardRequest {

    private String platform_id;
    private String platform;
    private String bank_addr;
    private String bankno;
    private String bankhandler;
    private String idcard;
    private String phone;
    private String orderid;

    public AddBankCardRequest(String platform_id, String platform, String bank_addr, String bankno, String bankhandler, String idcard, String phone) {
        this.platform_id = platform_id;
        this.platform = platform;
        this.bank_addr = bank_addr;
        this.bankno = bankno;
        this.bankhandler = bankhandler;
        this.idcard = idcard;
        this.phone = phone;
    }

    public AddBankCardRequest(String platform_id, String platform, String bank_addr, String bankno, String bankhandler, String idcard, String phone, String orderid) {
        this.platform_id = platform_id;
        this.platform = platform;
        this.bank_addr = bank_addr;
        this.bankno = bankno;
        this.bankhandler = bankhandler;
        this.idcard = idcard;
        this.phone = phone;
        this.orderid = orderid;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getBank_addr() {
        return bank_addr;
    }

    public void setBank_addr(String bank_addr) {
        this.bank_addr = bank_addr;
    }

    public String getBankno() {
        return bankno;
    }

    public void setBankno(String bankno) {
        this.bankno = bankno;
    }

    public String getBankhandler() {
        return bankhandler;
    }

    public void setBankhandler(String bankhandler) {
        this.bankhandler = bankhandler;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
