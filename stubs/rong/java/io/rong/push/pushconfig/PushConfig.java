// Stand-in for the RongCloud IM SDK (push): the vendor push settings the app chooses (recorded only).
package io.rong.push.pushconfig;

public class PushConfig {
    private boolean hwPush;
    private String miAppId;
    private String miAppKey;
    private String meiZuAppId;
    private String meiZuAppKey;
    private boolean vivoPush;
    private boolean fcm;

    public boolean isEnableHWPush() {
        return hwPush;
    }

    public String getMiAppId() {
        return miAppId;
    }

    public String getMiAppKey() {
        return miAppKey;
    }

    public String getMeiZuAppId() {
        return meiZuAppId;
    }

    public String getMeiZuAppKey() {
        return meiZuAppKey;
    }

    public boolean isEnableVivoPush() {
        return vivoPush;
    }

    public boolean isEnableFCM() {
        return fcm;
    }

    public static class Builder {
        private final PushConfig config = new PushConfig();

        public Builder enableHWPush(boolean enable) {
            config.hwPush = enable;
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            config.miAppId = appId;
            config.miAppKey = appKey;
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            config.meiZuAppId = appId;
            config.meiZuAppKey = appKey;
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            config.vivoPush = enable;
            return this;
        }

        public Builder enableFCM(boolean enable) {
            config.fcm = enable;
            return this;
        }

        public PushConfig build() {
            PushConfig c = new PushConfig();
            c.hwPush = config.hwPush;
            c.miAppId = config.miAppId;
            c.miAppKey = config.miAppKey;
            c.meiZuAppId = config.meiZuAppId;
            c.meiZuAppKey = config.meiZuAppKey;
            c.vivoPush = config.vivoPush;
            c.fcm = config.fcm;
            return c;
        }
    }
}
