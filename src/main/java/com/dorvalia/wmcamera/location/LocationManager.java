/*
 * Turns system location fixes into LocationBO objects and broadcasts them. startLocation sets up
 * the system service and Geocoder on first use, registers this object on every enabled non-passive
 * provider and replays the newest cached fix at once. Each fix, cached or live, is geocoded on an
 * IO thread. The result is then stored globally and passed to every registered listener on the
 * main thread.
 */
package com.dorvalia.wmcamera.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.dorvalia.wmcamera.constants.GlobalConstants;
import com.dorvalia.wmcamera.orm.bo.location.LocationBO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 定位：系统定位服务取得坐标，Geocoder 逆地理得到省市区与附近地点
 */
public class LocationManager implements LocationListener {

    private static final String TAG = "LocationManager";
    private static final int MAX_POI = 10;
    /**
     * Providers report at most once per 10 seconds and only after 10 metres of movement.
     */
    private static final long MIN_TIME_MS = 10_000L;
    private static final float MIN_DISTANCE_M = 10f;

    @SuppressLint("StaticFieldLeak")
    private static LocationManager sInstance;

    private final Context mContext;
    /**
     * Copy-on-write lets a listener remove itself inside onChanged without breaking the dispatch
     * loop; adding the same listener twice keeps one entry.
     */
    private final Set<ILocationListener> mListeners = new CopyOnWriteArraySet<>();
    private android.location.LocationManager mSystemManager;
    Geocoder mGeocoder;

    private LocationManager(Context context) {
        mContext = context;
    }

    public static synchronized LocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Only the application context is kept; if it ever differs, a fresh instance replaces the
        // old one along with its listeners.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LocationManager(app);
        }
        return sInstance;
    }

    public void init() {
        // Runs once; later calls keep the existing service and Geocoder.
        if (mSystemManager == null) {
            mSystemManager = (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            mGeocoder = new Geocoder(mContext, Locale.getDefault());
        }
    }

    public void addListener(ILocationListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ILocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Callers must hold location permission first; without it the system request throws
     * SecurityException.
     */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        init();
        // Dropping old registrations first keeps repeated calls from stacking duplicate provider
        // requests.
        mSystemManager.removeUpdates(this);
        Location last = null;
        for (String provider : mSystemManager.getProviders(true)) {
            if (android.location.LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            mSystemManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
            Location known = mSystemManager.getLastKnownLocation(provider);
            // Keeps the newest cached fix: with a gps fix at time 5000 and a network fix at 8000,
            // the network one wins.
            if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
        }
        if (last != null) onLocationChanged(last);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Geocoder blocks, so conversion runs on an IO thread; errors are only logged, and
        // listeners hear nothing for that fix.
        Observable.fromCallable(() -> toLocationBO(location))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bo -> {
                    // Stored before listeners run, so any of them reading the global sees this
                    // result.
                    GlobalConstants.sLocationBo = bo;
                    for (ILocationListener listener : mListeners) {
                        listener.onChanged(bo);
                    }
                }, e -> Log.d(TAG, "onLocationChanged: " + e));
    }

    private LocationBO toLocationBO(Location location) {
        LocationBO bo = new LocationBO();
        bo.setLat(location.getLatitude());
        bo.setLon(location.getLongitude());
        bo.setAltitude(location.getAltitude());
        List<Address> addresses = null;
        try {
            addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), MAX_POI);
        } catch (IOException | IllegalArgumentException e) {
            Log.d(TAG, "geocode: " + e);
        }
        // A failed or empty lookup still yields coordinates, and every place string then reads as
        // empty.
        if (addresses == null || addresses.isEmpty()) return bo;
        Address first = addresses.get(0);
        bo.setProvince(first.getAdminArea());
        // Falls back to the wider sub-admin area when no locality is given.
        bo.setCity(first.getLocality() != null ? first.getLocality() : first.getSubAdminArea());
        bo.setDistrict(first.getSubLocality());
        bo.setPoiname(first.getFeatureName());
        List<LocationBO.PoiBean> pois = new ArrayList<>();
        // Every returned address becomes a POI, up to MAX_POI, so the first address is both
        // poiname and the list's first entry.
        for (Address address : addresses) {
            pois.add(new LocationBO.PoiBean(address.getFeatureName(), address.getAddressLine(0)));
        }
        bo.setPoiList(pois);
        return bo;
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
}
