/*
 * Models a shop-info reply: a status code, a message and one data object with the shop's id, name,
 * logo, phone and address, all as Strings.
 */
package com.valvatro.second.secondui.http.bean.response;

/**
 * 店铺基本信息
 */
public class ShopBaseInfoResponse {

    private int code;
    private String message;
    /**
     * Stays null until set, so callers reading shop fields must check it first.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String name;
        /**
         * An unchecked String kept as given; nothing here resolves it into an image.
         */
        private String logo;
        /**
         * A plain String with no format check, so validate it before handing it to a dialer.
         */
        private String phone;
        private String address;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
