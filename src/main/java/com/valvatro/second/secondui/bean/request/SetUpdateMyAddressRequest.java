/*
 * Carries a five-level location as strings: country, province, city, county and town, which one
 * constructor sets in that order. Unlike SetUpdateAddressRequest, it has no id, contact or default
 * flag, and it uses county and town where that class uses district. Every argument is a String, so
 * arguments in the wrong positions still compile.
 */
package com.valvatro.second.secondui.bean.request;

public class SetUpdateMyAddressRequest {

    private String country;
    private String province;
    private String city;
    private String county;
    private String town;

    public SetUpdateMyAddressRequest(String country, String province, String city, String county, String town) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.county = county;
        this.town = town;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }
}
