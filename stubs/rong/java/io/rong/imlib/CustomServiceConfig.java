// Stand-in for the RongCloud IM SDK (imlib): customer-service settings.
package io.rong.imlib;

public class CustomServiceConfig {
    public enum CSEvaSolveStatus {
        RESOLVED(0), RESOLVING(1), UNRESOLVED(2);

        private final int value;

        CSEvaSolveStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
