// Stand-in for the RongCloud IM SDK (call kit): the interface of an optional module that is set up with the app.
package io.rong.callkit;

import android.content.Context;

public interface IApplication {
    void init(Context context);
}
