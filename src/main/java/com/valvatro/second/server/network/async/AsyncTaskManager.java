/*
 * Keeps one process-wide instance that holds the application context, a pool of five daemon worker
 * threads and a list of in-flight Task records. When the network check finds no connection, a
 * request fails at once on the main thread with HTTP_NULL_CODE. Otherwise it registers a Task and
 * submits doInBackground to the pool; the outcome reaches the main thread as onSuccess, or as
 * onFailure with HTTP_ERROR_CODE. cancelRequest marks every registered Task cancelled. Both the
 * worker and the posted callback check that flag, so a request cancelled before its callback runs
 * calls neither callback.
 */
package com.valvatro.second.server.network.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valvatro.second.server.utils.CommonUtils;
import com.valvatro.second.server.utils.NLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs OnDataListener.doInBackground on a worker thread and hands the result to onSuccess, or the
 * failure to onFailure, on the main thread.
 */
public class AsyncTaskManager {

    private static final String TAG = "AsyncTaskManager";

    /**
     * doInBackground threw (server unreachable, bad answer, ...).
     */
    public static final int HTTP_ERROR_CODE = -200;

    /**
     * No network connection; the request was not made.
     */
    public static final int HTTP_NULL_CODE = -400;

    /**
     * At most five doInBackground calls run at the same time; further requests wait in the pool's
     * queue.
     */
    private static final int POOL_SIZE = 5;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile AsyncTaskManager instance;

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService executor;

    private final List<Task> tasks = new ArrayList<>();

    private AsyncTaskManager(Context context) {
        this.context = context;
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "AsyncTaskManager-" + count.incrementAndGet());
                // Daemon threads, so idle workers do not keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AsyncTaskManager.class) {
                if (instance == null) {
                    // Keeps the application context rather than an Activity. Only the first
                    // caller's context is used; contexts passed in later calls are ignored.
                    Context app = context != null && context.getApplicationContext() != null
                            ? context.getApplicationContext() : context;
                    instance = new AsyncTaskManager(app);
                }
            }
        }
        return instance;
    }

    /**
     * Starts a request after checking that a network is connected.
     */
    public void request(int requestCode, OnDataListener listener) {
        // No id is passed, so doInBackground receives null.
        request(null, requestCode, true, listener);
    }

    /**
     * Starts a request whose doInBackground receives the given id.
     */
    public void request(String id, int requestCode, OnDataListener listener) {
        request(id, requestCode, true, listener);
    }

    /**
     * Starts a request; the network check is made only when isCheckNetwork is true.
     */
    public void request(int requestCode, boolean isCheckNetwork, OnDataListener listener) {
        request(null, requestCode, isCheckNetwork, listener);
    }

    private void request(final String id, final int requestCode, boolean isCheckNetwork, final OnDataListener listener) {
        // A null listener is ignored and nothing is submitted.
        if (listener == null) {
            return;
        }
        // When the instance was created with a null context, the network check is skipped.
        if (isCheckNetwork && context != null && !CommonUtils.isNetworkConnected(context)) {
            // Passes a null task, so cancelRequest cannot suppress this failure callback.
            deliverFailure(null, listener, requestCode, HTTP_NULL_CODE, null);
            return;
        }
        final Task task = new Task();
        // Registered before submit so that cancelRequest sees it even before the worker starts. At
        // that moment future may still be null, and the cancelled flag alone then stops the
        // callbacks.
        synchronized (tasks) {
            tasks.add(task);
        }
        task.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = listener.doInBackground(requestCode, id);
                    // Checked after doInBackground returns, because future.cancel(true) only
                    // interrupts the thread and doInBackground may still run to its end.
                    if (task.cancelled) {
                        return;
                    }
                    post(task, new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(requestCode, result);
                        }
                    });
                } catch (Exception e) {
                    // Covers HttpException and any runtime exception; the exception itself is
                    // passed as the result of onFailure.
                    NLog.e(TAG, "request " + requestCode + " failed: " + e);
                    if (task.cancelled) {
                        return;
                    }
                    deliverFailure(task, listener, requestCode, HTTP_ERROR_CODE, e);
                } finally {
                    // Runs after success, failure and cancellation alike; if cancelRequest already
                    // removed the task, this removal does nothing.
                    synchronized (tasks) {
                        tasks.remove(task);
                    }
                }
            }
        });
    }

    /**
     * Cancels every request still running: their callbacks are not called.
     */
    public void cancelRequest() {
        synchronized (tasks) {
            Iterator<Task> it = tasks.iterator();
            while (it.hasNext()) {
                Task task = it.next();
                // The flag is set before cancelling, so a worker that finishes in between still
                // sees it.
                task.cancelled = true;
                if (task.future != null) {
                    task.future.cancel(true);
                }
                it.remove();
            }
        }
    }

    private void deliverFailure(Task task, final OnDataListener listener, final int requestCode, final int state, final Object result) {
        post(task, new Runnable() {
            @Override
            public void run() {
                listener.onFailure(requestCode, state, result);
            }
        });
    }

    private void post(final Task task, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, which catches a cancellation made between the
                // post and this run.
                if (task == null || !task.cancelled) {
                    runnable.run();
                }
            }
        });
    }

    private static class Task {
        /**
         * Both fields are volatile because they are written by the calling thread and read by the
         * worker thread.
         */
        volatile boolean cancelled;
        volatile Future<?> future;
    }
}
