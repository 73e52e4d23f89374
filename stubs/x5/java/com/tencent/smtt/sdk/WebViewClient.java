// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt), built on android.webkit.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * Page events of a WebView. The stand-in's WebView reports the android.webkit events here.
 * The defaults do nothing and let the WebView load every URL itself.
 */
public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
