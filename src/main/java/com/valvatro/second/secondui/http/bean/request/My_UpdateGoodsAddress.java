/*
 * Delivery address body, built with or without an address id. Region ids, the default flag and an
 * area code travel alongside the street and contact fields.
 */
package com.valvatro.second.secondui.http.bean.request;

public class My_UpdateGoodsAddress {
    /**
     * {
     * "first_name":"3213",
     * "last_name":"15555",
     * "email":"user@mail.example",
     * "telephone":"10000000000",
     * "addressCountry":"CN",
     * "addressState":"江苏",
     * "city":"苏州",
     * "street1":"您好9",
     * "street2":"您好6",
     * "isDefaultActive":0, //设置默认
     * "zip":"098",
     * "province_id":"1",
     * "city_id":"2",
     * "area_id":"3",
     */

    private int address_id;

    private String first_name;
    private String last_name;
    private String email;
    private String telephone;
    private String addressCountry;
    private String addressState;
    private String city;
    private String street1;
    private String street2;
    /**
     * Serialized as the quoted string "1" or "0", not as a number or boolean, so callers must pass
     * text.
     */
    private String isDefaultActive; // 1 设置为默认， 0：表示不是默认地址
    private String zip;
    private String province_id;
    private String city_id;
    private String area_id;
    /**
     * Not in the sample above; it is sent whenever set, and default Gson leaves it out when null.
     */
    private String areaCode;

    /**
     * Sixteen positional arguments, fifteen of them strings, so misordered values still compile;
     * this form also sets address_id.
     */
    public My_UpdateGoodsAddress(int address_id, String first_name, String last_name, String email, String telephone, String addressCountry, String addressState, String city, String street1, String street2, String isDefaultActive, String zip, String province_id, String city_id, String area_id, String areaCode) {
        this.address_id = address_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.telephone = telephone;
        this.addressCountry = addressCountry;
        this.addressState = addressState;
        this.city = city;
        this.street1 = street1;
        this.street2 = street2;
        this.isDefaultActive = isDefaultActive;
        this.zip = zip;
        this.province_id = province_id;
        this.city_id = city_id;
        this.area_id = area_id;
        this.areaCode = areaCode;
    }

    /**
     * Same fields without the id: address_id keeps the int default 0 and is still serialized as 0,
     * because Gson never omits primitive fields.
     */
    public My_UpdateGoodsAddress(String first_name, String last_name, String email, String telephone, String addressCountry, String addressState, String city, String street1, String street2, String isDefaultActive, String zip, String province_id, String city_id, String area_id, String areaCode) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.telephone = telephone;
        this.addressCountry = addressCountry;
        this.addressState = addressState;
        this.city = city;
        this.street1 = street1;
        this.street2 = street2;
        this.isDefaultActive = isDefaultActive;
        this.zip = zip;
        this.province_id = province_id;
        this.city_id = city_id;
        this.area_id = area_id;
        this.areaCode = areaCode;
    }
}
