package com.valvatro.second;

import java.lang.reflect.Field;

/**
 * The application the tests run: the app's own SecondApplication, started as a new process would
 * start it. Robolectric makes a new application for every test in one JVM, so the one-per-process
 * state of LeakCanary is cleared before the app's onCreate installs it again.
 */
public class TestSecondApplication extends SecondApplication {

    @Override
    public void onCreate() {
        try {
            Field installed = Class.forName("com.squareup.leakcanary.internal.LeakCanaryInternals")
                    .getDeclaredField("installedRefWatcher");
            installed.setAccessible(true);
            installed.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
