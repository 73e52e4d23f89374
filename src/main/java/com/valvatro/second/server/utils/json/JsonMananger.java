package com.valvatro.second.server.utils.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.valvatro.second.server.network.http.HttpException;

/**
 * JSON conversion of the app-server layer, on fastjson.
 */
public class JsonMananger {

    private JsonMananger() {
    }

    /**
     * Reads a JSON text into the given class. An empty text gives null.
     *
     * @throws HttpException when the text is not JSON of that shape
     */
    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (JSONException e) {
            throw new HttpException("cannot read " + cls.getSimpleName() + " from: " + json, e);
        } catch (ClassCastException | NumberFormatException e) {
            throw new HttpException("cannot read " + cls.getSimpleName() + " from: " + json, e);
        }
    }

    /**
     * Writes a bean (or map, list) as JSON text.
     */
    public static String beanToJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}
