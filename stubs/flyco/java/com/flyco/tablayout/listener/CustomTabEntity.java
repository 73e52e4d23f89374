// Stand-in for com.flyco.tablayout.listener.CustomTabEntity (FlycoTabLayout): one tab of a CommonTabLayout,
// its title and the icons shown when it is selected and when it is not.
package com.flyco.tablayout.listener;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
