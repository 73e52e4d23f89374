/*
 * Configures a WebView once at construction and reports page progress and titles to one optional
 * callback. Every constructor chains to the three-argument one. That constructor applies
 * initSetting, then installs a chrome client that forwards progress and titles, and a view client
 * that reports 100 when a page finishes. The callback can be set or replaced at any time, and
 * events are dropped while none is set.
 */
package com.valvatro.second.utils.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 封装WebView
 */
public class TbsWebView extends WebView{

    /**
     * Receives progress values up to 100 and page titles. Progress 100 can arrive twice: once from
     * the chrome client and once on page finish.
     */
    public interface OnTbsWebViewCallback {
        void onProgressChanged(int newProgress);
        void onReceivedTitle(String title);
    }

    private OnTbsWebViewCallback callback;

    public void setCallback(OnTbsWebViewCallback callback) {
        this.callback = callback;
    }

    public TbsWebView(Context context) {
        this(context, null);
    }

    /**
     * Uses the platform webViewStyle as the default style attribute.
     */
    public TbsWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public TbsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initSetting();
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null) {
                    callback.onReceivedTitle(title);
                }
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    // Page finish forces progress to 100 so listeners always see completion.
                    callback.onProgressChanged(100);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认行为：取消加载证书无效的页面
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSetting() {
        // Enables JavaScript, DOM storage, database, file and content access. The wide viewport
        // combined with overview mode fits the page to the screen width.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);

        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
