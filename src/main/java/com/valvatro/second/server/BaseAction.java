package com.valvatro.second.server;

import android.content.Context;
import android.text.TextUtils;

import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.network.http.SyncHttpClient;
import com.valvatro.second.server.utils.json.JsonMananger;

/**
 * Base of the app-server actions (SealAction): the server address, the HTTP client and the JSON
 * reading every action uses.
 */
public class BaseAction {

    /**
     * The app server; relative paths are joined to it.
     */
    public static final String DOMAIN = "https://im.chatserver.example/";

    protected Context mContext;

    protected SyncHttpClient httpManager;

    public BaseAction(Context context) {
        this.mContext = context;
        this.httpManager = SyncHttpClient.getInstance(context);
    }

    /**
     * Reads a JSON answer into the given bean class.
     */
    public <T> T jsonToBean(String jsonStr, Class<T> cls) throws HttpException {
        return JsonMananger.jsonToBean(jsonStr, cls);
    }

    /**
     * The full address of a server path, with exactly one "/" between the domain and the path.
     * A full http(s) address is returned unchanged.
     */
    public String getURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return DOMAIN;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String path = url;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return DOMAIN.endsWith("/") ? DOMAIN + path : DOMAIN + "/" + path;
    }
}
