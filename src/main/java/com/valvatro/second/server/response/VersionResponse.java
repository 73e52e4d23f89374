/*
 * Holds version data for two platforms, each read from its own nested object: android with a
 * version and url, ios with a version, build and url. Unlike the other replies here it has no
 * status code or message.
 */
package com.valvatro.second.server.response;

public class VersionResponse {

    /**
     * Null when the reply has no android object; the ios field below behaves the same way.
     */
    private AndroidEntity android;
    private IosEntity ios;

    public AndroidEntity getAndroid() {
        return android;
    }

    public void setAndroid(AndroidEntity android) {
        this.android = android;
    }

    public IosEntity getIos() {
        return ios;
    }

    public void setIos(IosEntity ios) {
        this.ios = ios;
    }

    public static class AndroidEntity {

        /**
         * Kept as text, so any ordering of versions is left to the caller.
         */
        private String version;
        private String url;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class IosEntity {

        private String version;
        private String build;
        private String url;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getBuild() {
            return build;
        }

        public void setBuild(String build) {
            this.build = build;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
