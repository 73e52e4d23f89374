// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members this app calls.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Geocoding from the city table the stand-in ships (CityTable): the city option is searched for a
 * known city name, failing that for a province name (which gives its capital); then the address likewise.
 * A match answers with that city's coordinates; no match answers error RESULT_NOT_FOUND with no
 * location. The answer reaches the listener on the main thread, after geocode has returned.
 * destroy drops the listener and any answer not yet delivered; setting a listener again makes the
 * coder usable again.
 */
public class GeoCoder {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false when the option is missing; otherwise the answer follows on the listener. */
    public boolean geocode(GeoCodeOption option) {
        if (option == null) {
            return false;
        }
        LatLng found = CityTable.find(option.city, option.address);
        final GeoCodeResult result = new GeoCodeResult(found);
        main.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener target = listener;
                if (target != null) {
                    target.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
    }
}
