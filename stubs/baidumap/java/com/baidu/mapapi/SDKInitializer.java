// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members this app calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The stand-in has no engine, key or native library to set up, so initialize has nothing to do.
 */
public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        // Nothing to load: the geocoder of this stand-in answers from its own city table.
    }
}
