// Stand-in for the RongCloud IM SDK (eventbus): a small event bus that dispatches by parameter type to
// subscriber methods named onEvent, onEventMainThread, onEventBackgroundThread and onEventAsync.
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    private static final int MODE_POSTING = 0;
    private static final int MODE_MAIN = 1;
    private static final int MODE_BACKGROUND = 2;
    private static final int MODE_ASYNC = 3;

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Handler mainHandler;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public EventBus() {
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final int mode;

        Subscription(Object subscriber, Method method, Class<?> eventType, int mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = eventType;
            this.mode = mode;
        }
    }

    public void register(Object subscriber) {
        if (subscriber == null) return;
        synchronized (subscriptions) {
            // A second register of the same object does nothing here, and so does registering an
            // object with no onEvent-style methods; the SDK's bus throws an exception in both
            // cases.
            if (isRegistered(subscriber)) return;
            for (Method m : subscriber.getClass().getMethods()) {
                int mode = modeOf(m.getName());
                if (mode < 0) continue;
                if ((m.getModifiers() & (Modifier.STATIC | Modifier.ABSTRACT)) != 0) continue;
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1) continue;
                m.setAccessible(true);
                subscriptions.add(new Subscription(subscriber, m, box(params[0]), mode));
            }
        }
    }

    public boolean isRegistered(Object subscriber) {
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.subscriber == subscriber) return true;
            }
        }
        return false;
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).subscriber == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(final Object event) {
        if (event == null) return;
        List<Subscription> targets = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.eventType.isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription s : targets) {
            switch (s.mode) {
                case MODE_MAIN:
                    if (onMain) {
                        invoke(s, event);
                    } else {
                        mainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (stillRegistered(s)) invoke(s, event);
                            }
                        });
                    }
                    break;
                case MODE_BACKGROUND:
                    if (onMain) {
                        // Each background event runs as its own task on the cached pool, so
                        // background subscribers can run at the same time and out of order; the
                        // SDK's bus delivers them one at a time, in posting order, on a single
                        // background thread.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                invoke(s, event);
                            }
                        });
                    } else {
                        invoke(s, event);
                    }
                    break;
                case MODE_ASYNC:
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            invoke(s, event);
                        }
                    });
                    break;
                default:
                    invoke(s, event);
            }
        }
    }

    private boolean stillRegistered(Subscription s) {
        synchronized (subscriptions) {
            return subscriptions.contains(s);
        }
    }

    private void invoke(Subscription s, Object event) {
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // An exception thrown by a subscriber is rethrown to the poster here, whereas the
            // SDK's bus by default logs it and carries on with the next subscriber.
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            Log.e(TAG, "subscriber failed", cause);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "subscriber not accessible", e);
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static int modeOf(String name) {
        switch (name) {
            case "onEvent":
                return MODE_POSTING;
            case "onEventMainThread":
                return MODE_MAIN;
            case "onEventBackgroundThread":
                return MODE_BACKGROUND;
            case "onEventAsync":
                return MODE_ASYNC;
            default:
                return -1;
        }
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Character.class;
    }
}
