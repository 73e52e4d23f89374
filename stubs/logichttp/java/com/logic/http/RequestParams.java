// Stand-in for the com.logic.http library: only the members this app calls.
package com.logic.http;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String parameters gathered for a JSON POST, in the order they were put.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /** The parameters as one JSON object, e.g. {"region":"86","phone":"..."}. */
    public String getJson() {
        return new JSONObject(params).toString();
    }
}
