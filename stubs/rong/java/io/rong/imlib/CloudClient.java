// Stand-in for the RongCloud IM SDK (imlib): the HTTP client for the stand-in IM cloud (system property
// rong.cloud.url, default http://imcloud.example/): POST /connect, POST /send, GET /poll, POST /upload.
package io.rong.imlib;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class CloudClient {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 20000;

    private CloudClient() {
    }

    static String baseUrl() {
        String url = System.getProperty("rong.cloud.url", "http://imcloud.example/");
        return url.endsWith("/") ? url : url + "/";
    }

    static JSONObject postJson(String path, JSONObject body) throws IOException {
        return request("POST", path, body.toString().getBytes("UTF-8"), "application/json; charset=utf-8");
    }

    static JSONObject get(String path) throws IOException {
        return request("GET", path, null, null);
    }

    static JSONObject upload(byte[] data, String contentType) throws IOException {
        return request("POST", "upload", data, contentType == null ? "application/octet-stream" : contentType);
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static JSONObject request(String method, String path, byte[] body, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept", "application/json");
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            if (text.trim().isEmpty()) {
                JSONObject o = new JSONObject();
                o.put("code", status == 200 ? 200 : status);
                return o;
            }
            JSONObject o = new JSONObject(text);
            if (!o.has("code")) {
                o.put("code", status);
            }
            return o;
        } catch (JSONException e) {
            throw new IOException("bad answer from the IM cloud: " + e.getMessage(), e);
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
