// Stand-in for the RongCloud IM SDK (imlib): shared enums.
package io.rong.imlib;

public class RongCommonDefine {
    /** FRONT: messages older than the base message; BEHIND: newer ones. */
    public enum GetMessageDirection {
        FRONT, BEHIND
    }
}
