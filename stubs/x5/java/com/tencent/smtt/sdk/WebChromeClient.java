// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt), built on android.webkit.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Browser-chrome events of a WebView (progress, title, JavaScript alerts).
 * onJsAlert returning false (the default) lets the WebView show its own alert dialog.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
