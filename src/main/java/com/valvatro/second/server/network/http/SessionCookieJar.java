package com.valvatro.second.server.network.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valvatro.second.secondui.http.util.SpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the app server sets (the sign-in session) and sends them back on later
 * requests. The cookies are also written to disk so that a cached login survives a restart, and
 * their "name=value;name=value" form is stored under SpUtils.SESSIONID in the "sp_cache" prefs,
 * where TokenHelper.getCookie reads it for the Retrofit clients.
 */
public class SessionCookieJar implements CookieJar {

    private static final String PREFS_NAME = "server_cookie_store";

    private Context context;

    /**
     * Keyed by domain + path + name, so a new cookie of the same name replaces the old one.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public SessionCookieJar(Context context) {
        attach(context);
    }

    /**
     * Gives the jar the context for its disk store, once: the cookies kept there are read back
     * and merged with those already held.
     */
    public synchronized void attach(Context context) {
        if (this.context != null || context == null) {
            return;
        }
        this.context = context;
        Map<String, Cookie> held = new LinkedHashMap<>(cookies);
        load();
        if (!held.isEmpty()) {
            cookies.putAll(held);
            persist();
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        for (Cookie cookie : list) {
            String key = keyOf(cookie);
            // An answer may end a session by sending the cookie already expired.
            if (cookie.expiresAt() <= now) {
                cookies.remove(key);
            } else {
                cookies.put(key, cookie);
            }
        }
        persist();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        boolean changed = false;
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next().getValue();
            if (cookie.expiresAt() <= now) {
                it.remove();
                changed = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (changed) {
            persist();
        }
        return result;
    }

    /**
     * The cookies held as "name=value;name=value", the form TokenHelper.getCookie splits.
     */
    private synchronized String getCookieString() {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookies.values()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(cookie.name()).append('=').append(cookie.value());
        }
        return sb.toString();
    }

    private static String keyOf(Cookie cookie) {
        return cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
    }

    private void persist() {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
            Cookie cookie = entry.getValue();
            // Kept with the url it was set for, so that parsing it back keeps its host rules.
            editor.putString(entry.getKey(), urlOf(cookie) + "\n" + cookie.toString());
        }
        editor.apply();
        SpUtils.setCache(context, SpUtils.SESSIONID, getCookieString());
    }

    private void load() {
        if (context == null) {
            return;
        }
        Map<String, ?> all = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            if (!(value instanceof String)) {
                continue;
            }
            String stored = (String) value;
            int cut = stored.indexOf('\n');
            if (cut <= 0) {
                continue;
            }
            HttpUrl url = HttpUrl.parse(stored.substring(0, cut));
            if (url == null) {
                continue;
            }
            Cookie cookie = Cookie.parse(url, stored.substring(cut + 1));
            if (cookie != null && cookie.expiresAt() > now) {
                cookies.put(keyOf(cookie), cookie);
            }
        }
        String current = getCookieString();
        if (!TextUtils.equals(current, SpUtils.getCache(context, SpUtils.SESSIONID)) && !cookies.isEmpty()) {
            SpUtils.setCache(context, SpUtils.SESSIONID, current);
        }
    }

    private static String urlOf(Cookie cookie) {
        return (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
    }
}
