/*
 * Holds a shipping-address list reply: a numeric code, a message and a list of DataBean entries,
 * one per address. The wrapper only stores what it is given and does no checking, so data may be
 * null or empty and callers must check before indexing. Each DataBean is a flat set of text fields
 * with a getter and setter for each, and nothing links the name fields to their matching id
 * fields.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class MyAddressBean {

    /**
     * code is a primitive int, so it reads 0 when never set, not null.
     */
    private int code;
    private String message;
    /**
     * getData returns the same list reference that was set, so changes made through it alter this
     * object.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Only the entry implements Serializable, not the wrapper, so one address can go through Java
     * serialization on its own. No serialVersionUID is declared, so the runtime derives one from
     * the class shape, and adding or removing a field makes earlier serialized entries fail to
     * read with InvalidClassException.
     */
    public static class DataBean implements Serializable {

        /**
         * Every field is a String, ids included, so ids compare as text: "07" and "7" are
         * different values.
         */
        private String address_id;
        private String first_name;
        private String telephone;
        private String country;
        private String state;
        /**
         * province_id, city_id and area_id sit beside the name fields state and city, but each is
         * set independently, so changing a name does not update its id.
         */
        private String province_id;
        private String city;
        private String city_id;
        private String area_id;
        private String area_code;
        private String street1;
        private String street2;
        /**
         * is_default is text, not a boolean, so test it by its string value and expect null when
         * it was never set.
         */
        private String is_default;

        public String getAddress_id() {
            return address_id;
        }

        public void setAddress_id(String address_id) {
            this.address_id = address_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getProvince_id() {
            return province_id;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getArea_code() {
            return area_code;
        }

        public void setArea_code(String area_code) {
            this.area_code = area_code;
        }

        public String getStreet1() {
            return street1;
        }

        public void setStreet1(String street1) {
            this.street1 = street1;
        }

        public String getStreet2() {
            return street2;
        }

        public void setStreet2(String street2) {
            this.street2 = street2;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }
    }
}
