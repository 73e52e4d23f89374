// Stand-in for the RongCloud IM SDK (imlib model): one platform on which a user is online.
package io.rong.imlib.model;

public class UserOnlineStatusInfo {

    public enum PlatformInfo {
        Platform_Other(0), Platform_iOS(1), Platform_Android(2), Platform_Web(3), Platform_PC(4);

        private final int value;

        PlatformInfo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final PlatformInfo platform;
    private final int customerStatus;
    private final int serviceStatus;

    public UserOnlineStatusInfo(PlatformInfo platform, int customerStatus, int serviceStatus) {
        this.platform = platform;
        this.customerStatus = customerStatus;
        this.serviceStatus = serviceStatus;
    }

    public PlatformInfo getPlatform() {
        return platform;
    }

    public int getCustomerStatus() {
        return customerStatus;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }
}
