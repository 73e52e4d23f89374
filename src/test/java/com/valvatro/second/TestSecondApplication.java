package com.valvatro.second;

import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.http.SyncHttpClient;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.utils.SharedPreferencesContext;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import io.rong.imlib.RongIMClient;

/**
 * Each Robolectric test starts the app as a new process would. Robolectric makes a new application for every
 * test (it takes this class, "Test" + the manifest's application class, in its place), but the classes stay
 * loaded across the tests of a run, so the process-wide singletons (the app's own, and LeakCanary's, which
 * installs once per process) would still hold the application and the state of the test before. Before
 * SecondApplication.onCreate runs they are cleared, with the double-click guard's last tap, and the clock is
 * moved on as a phone's has been since it started (Robolectric's starts near 0, where the guard would take the
 * first tap for a second one). The IM connection of a test ends with it, as when the process dies. Acting as
 * the platform's default handler of uncaught exceptions (which SecondCrashHandler hands on to), a crash on any
 * thread is kept and fails the test instead of ending the test JVM. Nothing of the app's behaviour changes.
 */
public class TestSecondApplication extends SecondApplication implements TestLifecycleApplication {

    /** The process-wide singletons that keep a Context or a session: class and static field. */
    private static final Object[][] PROCESS_STATE = {
            {SealAppContext.class, "mRongCloudInstance"},
            {SealAppContext.class, "mActivities"},
            {SecondUserInfoManger.class, "sInstance"},
            {SharedPreferencesContext.class, "sInstance"},
            {AsyncTaskManager.class, "instance"},
            {SyncHttpClient.class, "instance"},
            {BroadcastManager.class, "sAppContext"},
            {SpUtils.class, "sp"},
            {LoadDialog.class, "loadDialog"},
            {ToastHelper.class, "toast"},
            // the screens' event buses and local broadcasts, with the receivers earlier screens registered
            {android.support.v4.content.LocalBroadcastManager.class, "mInstance"},
            {org.greenrobot.eventbus.EventBus.class, "defaultInstance"},
            {io.rong.eventbus.EventBus.class, "defaultInstance"},
            // LeakCanary installs once per process
            {LeakCanaryInternals.class, "installedRefWatcher"},
            {LeakCanaryInternals.class, "leakDirectoryProvider"},
    };

    /** The first uncaught exception of the test, with its thread. */
    private static volatile Throwable crash;
    private static volatile String crashThread;

    @Override
    public void onCreate() {
        for (Object[] f : PROCESS_STATE) {
            clear((Class<?>) f[0], (String) f[1]);
        }
        emptyList(BroadcastManager.class, "REGISTRATIONS");
        resetField(MyUtils.getInstance(), "lastClickTime", 0L);
        // a phone has been up a while when the app starts (Robolectric's clock starts near 0, and the app's
        // double-click guard would take the first tap for a second one)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                if (crash == null) {
                    crashThread = t.getName();
                    crash = e;
                }
            }
        });
        super.onCreate();
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                throw new IllegalStateException(type.getName() + "." + name + " is not a static, non-final field");
            }
            field.setAccessible(true);
            field.set(null, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("cannot clear " + type.getName() + "." + name, e);
        }
    }

    private static void emptyList(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            ((java.util.List<?>) field.get(null)).clear();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("cannot empty " + type.getName() + "." + name, e);
        }
    }

    private static void resetField(Object owner, String name, Object value) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("cannot reset " + owner.getClass().getName() + "." + name, e);
        }
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        RongIMClient.getInstance().disconnect();
        Throwable e = crash;
        crash = null;
        if (e != null) {
            throw new AssertionError("the app crashed on the thread " + crashThread, e);
        }
    }
}
