/*
 * Holds the reply to the nearby-shops request: a status code, a message and a result list of
 * shops. Each shop has a logo, its address parts and a distance that is already formatted as text.
 * There are only plain getters and setters. A new object has null Strings and list and 0 in code.
 */
package com.valvatro.second.model;

import java.util.List;

public class NearbyShopsResponse {

    private int code;
    private String message;
    /**
     * This list is named result, as in NearbyPersonResponse. getResult returns this same list, so
     * callers share it with the reply.
     */
    private List<ResultBean> result;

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

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Unlike MyShopListResponse.DataBean, this type is not Serializable, so it cannot be put into
     * an Intent as a Serializable extra as it stands.
     */
    public static class ResultBean {

        private String id;
        private String name;
        private String logo;
        private String province;
        private String city;
        private String district;
        private String address;
        /**
         * The distance is display text rather than a number, so comparing two shops by distance
         * would need this string to be parsed first.
         */
        private String distance_text;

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

        public String getDistance_text() {
            return distance_text;
        }

        public void setDistance_text(String distance_text) {
            this.distance_text = distance_text;
        }
    }
}
