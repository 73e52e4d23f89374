/*
 * Builds and caches two Retrofit clients for two HTTPS hosts. Both use Gson bodies and RxJava call
 * adapters, and each runs on its own OkHttp client. The shop client stamps every request with
 * session headers read from static fields, so initToken or initFecshopUuid should run before its
 * first request. Later calls to cleanToken or cleanFecshopUuid change what the following requests
 * carry without rebuilding anything. The social client instead adds a cookie fetched from
 * TokenHelper on each request. Both clients get the same timeouts and the socket factory from
 * createSSLSocketFactory.
 */
package com.valvatro.second.secondui.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.valvatro.second.secondui.http.util.TokenHelper;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/*
* Retrofit2配置类
* */
public class RetrofitSetting {

    /**
     * Seconds, applied to both the connect and read timeouts of both clients; the write timeout
     * stays at OkHttp's default.
     */
    private static final int DEFAULT_TIMEOUT = 120;
    /**
     * Sent as the access-token header by the shop client; null or empty means the header is left
     * out rather than sent blank.
     */
    private static String access_token;
    private static Retrofit retrofit;
    private static Retrofit retrofit1;
    private static Retrofit retrofit2_2;
    private static Context context;
    /**
     * Sent as fecshop-uuid on every shop request; OkHttp rejects a null header value, so this must
     * be set before the first request.
     */
    private static String fecshop_uuid;
    private static String cookie;
    private static String nonce;

    /* 获得具有功能的Retrofit */
    public static Retrofit getInstance() {
        // Built on the first call and kept in the static field afterwards; the interceptor reads
        // the token fields per request, so no rebuild is needed after they change.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(genericClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl("https://shopserver.example/")
                    .build();
        }
        return retrofit;
    }

    /**
     * Same lazy caching as getInstance, but against the social host and with the cookie-based
     * client from genericClient1.
     */
    public static Retrofit getInstance1() {
        if (retrofit1 == null) {
            retrofit1 = new Retrofit.Builder()
                    .client(genericClient1())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl("https://sns.example/")
                    .build();
        }
        return retrofit1;
    }


    /* OkHttp3设置与拦截器 */
    public static OkHttpClient genericClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Runs once per request: it copies the outgoing request and adds the session headers, so
        // the values in effect at call time are used, not those from when the client was built.
        Interceptor mTokenInterceptor = chain -> {
            Request originalRequest = chain.request();
            Request.Builder builder = originalRequest
                    .newBuilder();
            if (TextUtils.isEmpty(access_token)) {
                // 不能用空字符串覆盖
                builder.removeHeader("access-token");
            } else {
                // addHeader appends instead of replacing, so an access-token the caller already
                // set stays alongside this one.
                builder.addHeader("access-token", access_token);
            }
            // Currency and language are fixed values; only the uuid here comes from the shared
            // static field.
            builder.addHeader("fecshop-uuid", fecshop_uuid);
            builder.addHeader("fecshop-currency", "CNY");
            builder.addHeader("fecshop-lang", "zh");
            Request authorised = builder.build();
            return chain.proceed(authorised);
        };
        MyHttpLoggingInterceptor logInterceptor = new MyHttpLoggingInterceptor("second-shop");
        logInterceptor.setPrintLevel(MyHttpLoggingInterceptor.Level.BODY);
        logInterceptor.setColorLevel(Level.WARNING);

        // Application interceptors run in the order added, so the logger sees the request after
        // the headers are attached.
        httpClientBuilder.addInterceptor(mTokenInterceptor);
        httpClientBuilder.addInterceptor(logInterceptor);
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .sslSocketFactory(createSSLSocketFactory());
        return httpClientBuilder.build();
    }

    /**
     * Mirrors genericClient but replaces the token headers with a single cookie header; timeouts
     * and TLS setup are the same.
     */
    public static OkHttpClient genericClient1() {
        MyHttpLoggingInterceptor logInterceptor = new MyHttpLoggingInterceptor("second-sns");
        logInterceptor.setPrintLevel(MyHttpLoggingInterceptor.Level.BODY);
        logInterceptor.setColorLevel(Level.WARNING);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();

                        Request.Builder requestBuilder = original.newBuilder();
                        // TokenHelper.getCookie is called on each request, so a cookie stored
                        // after the client is built still reaches later requests.
                        requestBuilder.addHeader("cookie", TokenHelper.getCookie());
                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(logInterceptor)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .sslSocketFactory(createSSLSocketFactory());

        return httpClientBuilder.build();
    }

    /**
     * Creates a TLS context with default key managers, the platform's default trust managers and a
     * fresh SecureRandom, and returns its socket factory; if any step throws, the exception is
     * dropped and null is returned.
     */
    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // null uses the platform's default trust managers
            sc.init(null, null,
                    new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }

        return ssfFactory;
    }

    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * Sets both header values at once and also stores the context in the shared field.
     */
    public static void initToken(Context context, String access_token, String fecshop_uuid) {
        RetrofitSetting.context = context;
        RetrofitSetting.access_token = access_token;
        RetrofitSetting.fecshop_uuid = fecshop_uuid;
    }

    /**
     * Changes only the uuid and leaves any stored token unchanged.
     */
    public static void initFecshopUuid(Context context, String fecshop_uuid) {
        RetrofitSetting.context = context;
        RetrofitSetting.fecshop_uuid = fecshop_uuid;
    }

    /**
     * A null token makes the interceptor omit the access-token header from the next request on.
     */
    public static void cleanToken() {
        access_token = null;
    }

    /**
     * Uses an empty string rather than null, so the interceptor still attaches fecshop-uuid, now
     * with an empty value, instead of hitting a null header value.
     */
    public static void cleanFecshopUuid() {
        fecshop_uuid = "";
    }
}
