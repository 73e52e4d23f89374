// Stand-in for the RongCloud IM SDK (image loader): why an image did not load.
package io.rong.imageloader.core.assist;

public class FailReason {
    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
