// Stand-in for the RongCloud IM SDK (imlib model): the visitor details given when a customer-service chat starts.
package io.rong.imlib.model;

public class CSCustomServiceInfo {
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public static class Builder {
        private String province;
        private String city;

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public CSCustomServiceInfo build() {
            CSCustomServiceInfo info = new CSCustomServiceInfo();
            info.province = province;
            info.city = city;
            return info;
        }
    }
}
