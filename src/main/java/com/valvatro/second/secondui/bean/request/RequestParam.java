/*
 * Wraps any request object so that its toString gives JSON text.
 */
package com.valvatro.second.secondui.bean.request;

import com.google.gson.GsonBuilder;

public class RequestParam<R> {
    private R req;

    public RequestParam(R req) {
        this.req = req;
    }

    @Override
    public String toString() {
        // HTML escaping is off, so characters such as < > = stay literal in the JSON.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(req);
    }
}
