// Stand-in for the RongCloud IM SDK (imkit): the application context the kit keeps once RongIM.init ran.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        instance = new RongContext(app != null ? app : context);
    }

    /** The kit's context; null until RongIM.init ran. */
    public static RongContext getInstance() {
        return instance;
    }
}
