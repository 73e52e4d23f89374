// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt), built on android.webkit.
package com.tencent.smtt.export.external.interfaces;

/** The page's wait for a JavaScript dialog: confirm or cancel ends it. */
public interface JsResult {

    void confirm();

    void cancel();
}
