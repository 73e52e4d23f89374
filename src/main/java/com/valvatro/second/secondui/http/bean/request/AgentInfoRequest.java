/*
 * Serializable holder for the details gathered across the agent application steps: level, area,
 * applicant identity and contact, quantity, and amounts. Every field is a String or an int, so the
 * whole object can be written by standard Java serialization. Nothing is computed or checked here;
 * each value is only what a setter last stored.
 */
package com.valvatro.second.secondui.http.bean.request;

import java.io.Serializable;

/**
 * 代理申请的信息，在申请的几步之间传递，最后用来下单
 */
public class AgentInfoRequest implements Serializable {

    /**
     * orderId stays null after the no-arg constructor until a setter fills it.
     */
    private String orderId;
    /**
     * level and levelName are set separately; the class does not derive one from the other.
     */
    private String level;
    private String levelName;
    private String area_id;
    private String area_name;
    private String region;
    private String address;
    private String realname;
    /**
     * The identity number and phone are stored as entered, with no format check.
     */
    private String id_number;
    private String phone;
    /**
     * Monetary values such as price, money, total_fee and payment_amount_app are kept as strings,
     * so no rounding or arithmetic happens in this class.
     */
    private String price;
    /**
     * num and maxNum are stored independently and never compared here; both default to 0.
     */
    private int num;
    private int maxNum;
    private String money;
    private String total_fee;
    private String payment_amount_app;
    /**
     * points and integral_deduction_app are plain strings with no link to the amount fields.
     */
    private String points;
    private String integral_deduction_app;

    public AgentInfoRequest() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getPayment_amount_app() {
        return payment_amount_app;
    }

    public void setPayment_amount_app(String payment_amount_app) {
        this.payment_amount_app = payment_amount_app;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getIntegral_deduction_app() {
        return integral_deduction_app;
    }

    public void setIntegral_deduction_app(String integral_deduction_app) {
        this.integral_deduction_app = integral_deduction_app;
    }
}
