/*
 * Logs each HTTP call passing through an OkHttp chain to a java.util.logging Logger. intercept
 * reads printLevel first: at NONE it just forwards the request; otherwise it logs the request,
 * times chain.proceed, and logs the response with the elapsed milliseconds. logForRequest and
 * logForResponse each build one multi-line message and hand it to log. A call therefore yields two
 * records, or a request record plus a failure line. At BODY level a readable response body is read
 * fully, and the Response returned to the caller carries a fresh body made from those same bytes.
 */
package com.valvatro.second.secondui.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * OkHttp 拦截器：把请求和响应写进 java.util.logging 日志。
 * printLevel 决定写多少（NONE 不写，BASIC 只写请求行和状态行，HEADERS 加上头，BODY 再加上文本体），
 * colorLevel 是写日志用的级别。
 */
public class MyHttpLoggingInterceptor implements Interceptor {

    /**
     * Fallback charset whenever a content type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,       //不打印log
        BASIC,      //只打印 请求首行 和 响应首行
        HEADERS,    //打印请求和响应的所有 Header
        BODY        //所有数据全部打印
    }

    /**
     * volatile so that a level set on another thread is seen by later calls; the NONE default
     * means nothing is logged until setPrintLevel is called.
     */
    private volatile Level printLevel = Level.NONE;
    /**
     * Level passed with every record; if the Logger's own level is higher, java.util.logging drops
     * the message.
     */
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;
    private Logger logger;

    /**
     * The tag becomes the Logger name, so interceptors built with the same tag share one Logger.
     */
    public MyHttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        if (level == null) {
            // Rejecting null keeps every comparison in intercept and the log methods working on a
            // real level.
            throw new NullPointerException("printLevel == null. Use Level.NONE instead.");
        }
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // NONE skips both logging and timing and returns the response untouched.
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }

        logForRequest(request, chain);

        // Timing starts after request logging, so writing the body out for the log is not counted
        // in tookMs.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged and the same exception rethrown, so callers still see it; no
            // END line is written for this call.
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        // toMillis truncates: 1,999,999 ns gives 1 ms, and anything under 1,000,000 ns gives 0.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        return logForResponse(response, tookMs);
    }

    private void logForRequest(Request request, Chain chain) {
        boolean logBody = printLevel == Level.BODY;
        // BODY implies HEADERS; at BASIC both flags are false, so only the first line and the END
        // line are written.
        boolean logHeaders = printLevel == Level.BODY || printLevel == Level.HEADERS;
        RequestBody requestBody = request.body();
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url());
        // The protocol is shown only when the chain has a connection, which an application
        // interceptor does not have.
        if (chain.connection() != null) {
            sb.append(' ').append(chain.connection().protocol());
        }
        try {
            if (logHeaders) {
                // Content-Type is taken from the body because it may not yet be among the request
                // headers at this point.
                if (requestBody != null && requestBody.contentType() != null) {
                    sb.append("\n\tContent-Type: ").append(requestBody.contentType());
                }
                Headers headers = request.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    sb.append("\n\t").append(headers.name(i)).append(": ").append(headers.value(i));
                }
                if (logBody && requestBody != null) {
                    if (isPlaintext(requestBody.contentType())) {
                        // The body is written into a separate Buffer just for the log; proceed
                        // still writes the body itself when sending.
                        Buffer buffer = new Buffer();
                        requestBody.writeTo(buffer);
                        Charset charset = charsetOf(requestBody.contentType());
                        sb.append("\n\tbody:").append(buffer.readString(charset));
                    } else {
                        sb.append("\n\tbody: maybe [binary body], omitted!");
                    }
                }
            }
        } catch (Exception e) {
            // Any error while describing the request is appended to the message instead of thrown,
            // so logging does not stop the call.
            sb.append("\n\t(").append(e).append(')');
        }
        sb.append("\n--> END ").append(request.method());
        log(sb.toString());
    }

    private Response logForResponse(Response response, long tookMs) {
        boolean logBody = printLevel == Level.BODY;
        boolean logHeaders = printLevel == Level.BODY || printLevel == Level.HEADERS;
        StringBuilder sb = new StringBuilder();
        sb.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        // Stays the original response unless the body is read below.
        Response result = response;
        try {
            if (logHeaders) {
                Headers headers = response.headers();
                for (int i = 0, count = headers.size(); i < count; i++) {
                    sb.append("\n\t").append(headers.name(i)).append(": ").append(headers.value(i));
                }
                ResponseBody responseBody = response.body();
                if (logBody && responseBody != null) {
                    if (isPlaintext(responseBody.contentType())) {
                        // 读出后重新包一个 body，后面的解析还能读到
                        byte[] bytes = responseBody.bytes();
                        MediaType contentType = responseBody.contentType();
                        sb.append("\n\tbody:").append(new String(bytes, charsetOf(contentType)));
                        result = response.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
                    } else {
                        sb.append("\n\tbody: maybe [binary body], omitted!");
                    }
                }
            }
        } catch (Exception e) {
            // As in logForRequest, errors become part of the message rather than propagating.
            sb.append("\n\t(").append(e).append(')');
        }
        sb.append("\n<-- END HTTP");
        log(sb.toString());
        return result;
    }

    private static Charset charsetOf(MediaType contentType) {
        // Example: "text/plain; charset=GBK" gives GBK, "application/json" gives UTF-8, and a null
        // type gives UTF-8.
        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
        return charset == null ? UTF8 : charset;
    }

    /**
     * Returns true if the body in question probably contains human readable text.
     */
    private static boolean isPlaintext(MediaType mediaType) {
        // No content type counts as binary, so the body is omitted from the log.
        if (mediaType == null) return false;
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        String subtype = mediaType.subtype();
        if (subtype != null) {
            // Lowercased so "JSON" matches; "application/vnd.api+json" passes the json check,
            // while "image/png" returns false.
            subtype = subtype.toLowerCase();
            return subtype.contains("x-www-form-urlencoded") || subtype.contains("json")
                    || subtype.contains("xml") || subtype.contains("html");
        }
        return false;
    }
}
