// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt), built on android.webkit.
package com.tencent.smtt.sdk;

/** Receives a value later, e.g. the result of WebView.evaluateJavascript. */
public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
