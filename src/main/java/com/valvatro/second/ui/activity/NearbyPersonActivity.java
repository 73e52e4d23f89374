/*
 * Finds the device's position, then loads and lists the users near it. onCreate asks for
 * permission when neither location permission is granted. locate() then uses the newest recent
 * last-known fix or registers mListener for one new fix, and both paths end in onLocation, which
 * stores mLocation and starts the GET_NEARBY request. The protected hooks (title, adapter,
 * loadNearby, showNearby and onPick) are what NearbyShopActivity overrides to reuse this flow for
 * shops. The mEmpty text view takes the list's place for progress, empty and error states.
 */
package com.valvatro.second.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.model.NearbyPersonResponse;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.adapter.NearbyPersonAdapter;

import java.util.List;

/**
 * 附近的人: finds where the device is, then lists the users near it (user/getUserNearby), nearest
 * first. A tap opens the user's profile. Opened from the find tab. NearbyShopActivity does the same
 * for shops.
 */
public class NearbyPersonActivity extends BaseActivity {

    private static final int GET_NEARBY = 10;
    private static final int REQUEST_LOCATION = 20;
    /** A cached position older than this is not used. */
    private static final long MAX_FIX_AGE_MS = 10 * 60 * 1000;
    /**
     * Both are asked for together, and having either one is enough for hasLocationPermission.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    protected ListView mListView;
    protected TextView mEmpty;
    /**
     * Set by onLocation before GET_NEARBY is requested; doInBackground reads it from there.
     */
    protected Location mLocation;
    private LocationManager mLocationManager;
    private NearbyPersonAdapter mAdapter;
    /**
     * Rows of the last answer; onPick indexes them by list position.
     */
    private List<NearbyPersonResponse.ResultBean> mPeople;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The listener removes itself first, so only the first fix triggers a query.
            mLocationManager.removeUpdates(this);
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        setTitle(getNearbyTitle());
        mListView = (ListView) findViewById(R.id.nearby_list);
        mEmpty = (TextView) findViewById(R.id.nearby_empty);
        // createAdapter is a hook, so a subclass's adapter is the one the list uses.
        mListView.setAdapter(createAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(position);
            }
        });
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (hasLocationPermission()) {
            locate();
        } else {
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    protected String getNearbyTitle() {
        return "附近的人";
    }

    protected BaseAdapter createAdapter() {
        mAdapter = new NearbyPersonAdapter(this, null);
        return mAdapter;
    }

    private boolean hasLocationPermission() {
        for (String p : LOCATION_PERMISSIONS) {
            // Returns true as soon as one of the two is granted, so coarse-only access is still
            // enough to locate.
            if (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION) {
            return;
        }
        if (hasLocationPermission()) {
            locate();
        } else {
            // Permission denied: the empty text explains why and openPermissionDialog is called.
            showEmpty("需要定位权限才能查看附近");
            openPermissionDialog();
        }
    }

    /** The newest recent position any provider has, else the next fix of an enabled provider. */
    private void locate() {
        showEmpty("正在定位…");
        try {
            Location best = null;
            // getProviders(false) also lists disabled providers, which can still hold a last fix.
            for (String provider : mLocationManager.getProviders(false)) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp across all providers.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null && System.currentTimeMillis() - best.getTime() < MAX_FIX_AGE_MS) {
                onLocation(best);
                return;
            }
            // GPS is tried before network, and only the first enabled one is registered. It uses
            // no minimum time or distance and the main looper, so the callback runs on the UI
            // thread.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
                    return;
                }
            }
            // Reached when there is no recent fix and neither provider is enabled.
            showEmpty("定位失败，请打开定位服务");
        } catch (SecurityException | IllegalArgumentException e) {
            showEmpty("定位失败，请打开定位服务");
        }
    }

    private void onLocation(Location location) {
        mLocation = location;
        LoadDialog.show(mContext);
        request(GET_NEARBY, true);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == GET_NEARBY) {
            // All three values are sent as decimal strings; an accuracy of 20.0 m goes as "20.0".
            return loadNearby(String.valueOf(mLocation.getAccuracy()), String.valueOf(mLocation.getLatitude()),
                    String.valueOf(mLocation.getLongitude()));
        }
        return super.doInBackground(requestCode, id);
    }

    protected Object loadNearby(String accuracy, String latitude, String longitude) throws HttpException {
        return action.getNearByPerson(accuracy, latitude, longitude);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == GET_NEARBY) {
            LoadDialog.dismiss(mContext);
            showNearby(result);
        }
    }

    protected void showNearby(Object result) {
        NearbyPersonResponse response = (NearbyPersonResponse) result;
        if (response == null || response.getCode() != 200) {
            showEmpty("获取附近的人失败");
            return;
        }
        mPeople = response.getResult();
        // A null result is passed on to the adapter as it is, and the empty text is shown.
        mAdapter.setAllPerson(mPeople);
        mAdapter.notifyDataSetChanged();
        showEmpty(mPeople == null || mPeople.isEmpty() ? "附近暂时没有人" : null);
    }

    protected void onPick(int position) {
        NearbyPersonResponse.ResultBean person = mPeople.get(position);
        Intent intent = new Intent(this, UserDetailActivity.class);
        // A missing portrait becomes an empty string before Uri.parse.
        intent.putExtra("friend", new Friend(person.getId(), person.getNickname(),
                Uri.parse(person.getPortrait_uri() == null ? "" : person.getPortrait_uri())));
        startActivity(intent);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == GET_NEARBY) {
            LoadDialog.dismiss(mContext);
            showEmpty("网络不给力，请稍后重试");
        }
        // super runs for every request code, after this screen's own handling.
        super.onFailure(requestCode, state, result);
    }

    /** Shows the text in place of the list; null shows the list. */
    protected void showEmpty(String text) {
        mEmpty.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // The text is set even when hiding, so null also clears it.
        mEmpty.setText(text);
    }

    @Override
    protected void onDestroy() {
        // Removes mListener in case no fix ever arrived, so no location callback reaches a
        // finished screen.
        mLocationManager.removeUpdates(mListener);
        super.onDestroy();
    }
}
