/*
 * Holds an address record: an id, a contact name and phone, province, city and district, a street
 * address and an int is_default, all set through one eight-argument constructor. The first seven
 * arguments are all Strings, so the compiler cannot catch two of them being swapped. Only the last
 * one, is_default, has a different type.
 */
package com.valvatro.second.secondui.bean.request;

public class SetUpdateAddressRequest {

    private String id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Stored as an int rather than a boolean. The code gives no meaning to particular values, so
     * 0, 1 or any other int is kept as passed.
     */
    private int is_default;

    public SetUpdateAddressRequest(String id, String name, String phone, String province, String city, String district, String address, int is_default) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.is_default = is_default;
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

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
