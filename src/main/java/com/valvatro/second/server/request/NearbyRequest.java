/*
 * Holds accuracy, latitude and longitude for a request that searches nearby.
 */
package com.valvatro.second.server.request;

public class NearbyRequest {

    private String accuracy;
    /**
     * The coordinates are kept as strings in whatever format the caller gives; nothing here parses
     * or checks them.
     */
    private String latitude;
    private String longitude;

    public NearbyRequest(String accuracy, String latitude, String longitude) {
        this.accuracy = accuracy;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
