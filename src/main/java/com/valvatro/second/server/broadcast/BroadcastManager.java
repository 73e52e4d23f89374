package com.valvatro.second.server.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * In-app broadcasts by action name, over LocalBroadcastManager.
 * <p>
 * Extras: a String goes in "String" (with an int in "Position" for the three-argument send), a
 * Parcelable in "parcelable", and any other object as JSON text in "result".
 * <p>
 * Several screens may listen to the same action. destroy(action) removes the receivers of that
 * action that were added through the same screen (the Activity behind the context given to
 * getInstance), so one screen leaving does not silence another; when that screen added none, it
 * removes every receiver of the action.
 */
public class BroadcastManager {

    private static final String EXTRA_STRING = "String";
    private static final String EXTRA_POSITION = "Position";
    private static final String EXTRA_PARCELABLE = "parcelable";
    private static final String EXTRA_RESULT = "result";

    private static final List<Registration> REGISTRATIONS = new ArrayList<>();

    /**
     * The application context, kept from the first call that gave a context.
     */
    private static Context sAppContext;

    private final Context appContext;

    /**
     * The Activity (or, failing that, the context) this handle was obtained with.
     */
    private final Object owner;

    private BroadcastManager(Context context) {
        if (context != null && sAppContext == null) {
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        this.appContext = sAppContext;
        this.owner = context != null ? ownerOf(context) : null;
    }

    /**
     * A handle bound to the caller's screen (see the class comment). With a null context (a
     * detached fragment) the handle still sends, but adds and removes nothing of its own.
     */
    public static BroadcastManager getInstance(Context context) {
        return new BroadcastManager(context);
    }

    /**
     * Starts delivering the action to the receiver until destroy(action).
     */
    public void addAction(String action, BroadcastReceiver receiver) {
        if (TextUtils.isEmpty(action) || receiver == null || appContext == null || owner == null) {
            return;
        }
        synchronized (REGISTRATIONS) {
            LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, new IntentFilter(action));
            REGISTRATIONS.add(new Registration(action, receiver, owner));
        }
    }

    /**
     * Stops the receivers of the action (see the class comment for which ones).
     */
    public void destroy(String action) {
        if (TextUtils.isEmpty(action) || appContext == null || owner == null) {
            return;
        }
        synchronized (REGISTRATIONS) {
            boolean anyOwned = false;
            for (Registration r : REGISTRATIONS) {
                if (r.action.equals(action) && r.owner.get() == owner) {
                    anyOwned = true;
                    break;
                }
            }
            Iterator<Registration> it = REGISTRATIONS.iterator();
            while (it.hasNext()) {
                Registration r = it.next();
                if (r.action.equals(action) && (!anyOwned || r.owner.get() == owner)) {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(r.receiver);
                    it.remove();
                }
            }
        }
    }

    public void sendBroadcast(String action) {
        send(new Intent(action));
    }

    public void sendBroadcast(String action, String s) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_STRING, s);
        send(intent);
    }

    public void sendBroadcast(String action, String s, int position) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_STRING, s);
        intent.putExtra(EXTRA_POSITION, position);
        send(intent);
    }

    public void sendBroadcast(String action, Object obj) {
        Intent intent = new Intent(action);
        if (obj instanceof String) {
            intent.putExtra(EXTRA_STRING, (String) obj);
        } else if (obj instanceof Parcelable) {
            intent.putExtra(EXTRA_PARCELABLE, (Parcelable) obj);
        } else if (obj != null) {
            intent.putExtra(EXTRA_RESULT, JSON.toJSONString(obj));
        }
        send(intent);
    }

    private void send(Intent intent) {
        if (TextUtils.isEmpty(intent.getAction()) || appContext == null) {
            return;
        }
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    private static Object ownerOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return c;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        return context;
    }

    private static class Registration {
        final String action;
        final BroadcastReceiver receiver;
        final WeakReference<Object> owner;

        Registration(String action, BroadcastReceiver receiver, Object owner) {
            this.action = action;
            this.receiver = receiver;
            this.owner = new WeakReference<>(owner);
        }
    }
}
