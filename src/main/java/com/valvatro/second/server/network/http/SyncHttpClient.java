/*
 * Sends blocking HTTP requests and returns each answer's body as a String. One shared instance
 * holds a single OkHttpClient whose cookie jar stores the server's cookies and adds them to later
 * requests. Every public call builds a Request, checks and trims its url, and hands it to execute,
 * which reads the body, closes the response, and turns a non-2xx status or an I/O failure into an
 * HttpException. A POST's content type defaults to JSON, and a UTF-8 charset is added when none is
 * given.
 */
package com.valvatro.second.server.network.http;

import android.content.Context;

import com.valvatro.second.server.utils.NLog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking HTTP client of the app-server layer (BaseAction.httpManager). Every call runs on the
 * caller's thread (AsyncTaskManager's workers) and returns the answer's body as a String. The
 * session cookie set at sign-in is kept by a {@link SessionCookieJar} and sent on every later call.
 */
public class SyncHttpClient {

    private static final String TAG = "SyncHttpClient";

    /**
     * Connect, read and write each get their own 30-second limit.
     */
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * Appended by mediaType only when the content type names no charset.
     */
    private static final String DEFAULT_CHARSET = "utf-8";

    /**
     * volatile makes the double-checked locking in getInstance safe, so other threads see the
     * client only once it is fully built.
     */
    private static volatile SyncHttpClient instance;

    private final OkHttpClient client;

    private final SessionCookieJar cookieJar;

    /**
     * The context may be null; the jar then keeps cookies in memory only, until attach gets a
     * context.
     */
    private SyncHttpClient(Context context) {
        cookieJar = new SessionCookieJar(context);
        client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Only the first call builds the client, with that call's context. Later contexts matter only
     * if the jar has none yet; attach ignores any context after the first and ignores null.
     */
    public static SyncHttpClient getInstance(Context context) {
        Context app = null;
        if (context != null) {
            // Uses the application context so the long-lived client holds no short-lived one,
            // falling back to the given context if it has none.
            app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (instance == null) {
            synchronized (SyncHttpClient.class) {
                if (instance == null) {
                    instance = new SyncHttpClient(app);
                }
            }
        }
        // A client first made without a context keeps its cookies on disk from the first call
        // that has one.
        instance.cookieJar.attach(app);
        return instance;
    }

    /**
     * POST with the entity's bytes as the body, sent with the given content type.
     */
    public String post(Context context, String url, HttpEntity entity, String contentType) throws HttpException {
        // A null entity sends an empty body.
        byte[] body = new byte[0];
        String type = contentType;
        if (entity != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies the whole entity into memory before it is sent.
                entity.writeTo(out);
                body = out.toByteArray();
            } catch (IOException e) {
                throw new HttpException("cannot read the request body", e);
            }
            // A content type passed in wins over the entity's own header.
            if (type == null) {
                Header header = entity.getContentType();
                type = header != null ? header.getValue() : null;
            }
        }
        RequestBody requestBody = RequestBody.create(mediaType(type), body);
        return execute(new Request.Builder().url(checkUrl(url)).post(requestBody).build());
    }

    /**
     * POST with an empty body.
     */
    public String post(String url) throws HttpException {
        // Sent with no content type.
        RequestBody requestBody = RequestBody.create(null, new byte[0]);
        return execute(new Request.Builder().url(checkUrl(url)).post(requestBody).build());
    }

    public String get(String url) throws HttpException {
        return execute(new Request.Builder().url(checkUrl(url)).get().build());
    }

    /**
     * The context is not used.
     */
    public String get(Context context, String url) throws HttpException {
        return get(url);
    }

    private static String checkUrl(String url) throws HttpException {
        if (url == null || okhttp3.HttpUrl.parse(url.trim()) == null) {
            throw new HttpException("bad url: " + url);
        }
        return url.trim();
    }

    private static MediaType mediaType(String contentType) {
        // For example, null gives "application/json; charset=utf-8", "text/plain" gives
        // "text/plain; charset=utf-8", and "text/plain; charset=GBK" stays as it is.
        if (contentType == null || contentType.trim().length() == 0) {
            contentType = "application/json";
        }
        // The bodies are written as UTF-8 (SealAction's StringEntity(json, "utf-8")).
        if (!contentType.toLowerCase().contains("charset")) {
            contentType = contentType + "; charset=" + DEFAULT_CHARSET;
        }
        // If the type cannot be parsed this returns null, and the body then goes out with no
        // content type.
        return MediaType.parse(contentType);
    }

    private String execute(Request request) throws HttpException {
        Response response = null;
        try {
            // Blocks the calling thread; the cookie jar supplies cookies before the request and
            // stores new ones from the answer.
            response = client.newCall(request).execute();
            ResponseBody body = response.body();
            // The body is read before the status is checked, so a failure's message includes the
            // server's text.
            String text = body != null ? body.string() : "";
            NLog.d(TAG, request.method() + " " + request.url() + " -> " + response.code());
            // Only 2xx codes count as success.
            if (!response.isSuccessful()) {
                throw new HttpException("HTTP " + response.code() + " for " + request.url() + ": " + text);
            }
            return text;
        } catch (IOException e) {
            // Network errors and timeouts come here, wrapped with the url.
            throw new HttpException("request failed: " + request.url(), e);
        } finally {
            // response is null if execute threw; otherwise closing it frees the connection on
            // every path.
            if (response != null) {
                response.close();
            }
        }
    }
}
