/*
 * Mutable holder for a shop's name, logo, phone, location, opening hours, description and banner
 * images, set through setters and read back through getters with no checks.
 */
package com.valvatro.second.secondui.http.bean.request;

import java.util.List;

/**
 * 开店（或修改店铺）的请求
 */
public class AddShopRequest {

    private String id;
    private String name;
    private String logo;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * lat and lng are kept as strings, so no numeric range or format is enforced and any precision
     * is passed through unchanged.
     */
    private String lat;
    private String lng;
    /**
     * start_time and end_time are free text and never compared here. Underscored names appear in
     * both fields and accessors, so renaming either changes the property name any name-based
     * serializer sees.
     */
    private String start_time;
    private String end_time;
    private String shop_info;
    /**
     * The banner list is held by reference: the caller's later edits are visible here, and a null
     * list stays null.
     */
    private List<String> banner_list;

    public AddShopRequest() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getShop_info() {
        return shop_info;
    }

    public void setShop_info(String shop_info) {
        this.shop_info = shop_info;
    }

    public List<String> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<String> banner_list) {
        this.banner_list = banner_list;
    }
}
