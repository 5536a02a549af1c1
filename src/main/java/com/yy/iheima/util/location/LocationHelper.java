/*
 * Keeps the device's latest location and the callbacks waiting for the next one. getLocation
 * registers a callback and may start request, a single update from the first enabled provider,
 * network before GPS. The update arrives on the main thread; the city is looked up on a pool
 * thread and deliver, back on the main thread, stores the result as last and calls each waiting
 * callback once. Shared state is guarded by the instance lock; callbacks run outside it.
 */
package com.yy.iheima.util.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.yy.iheima.MyApplication;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.lookup.PhoneLookup;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.MainHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's location from the system (network or GPS provider), with the city it lies in, found
 * by the geocoder. getLocation() answers at once with the last fix and asks for a new one when
 * told to; the callbacks given meanwhile hear of the new fix on the main thread.
 */
public final class LocationHelper implements LocationListener {
    private static final String TAG = "LocationHelper";
    private static LocationHelper instance;

    private final Context context;
    /**
     * Each callback is called at most once and then dropped, by deliver or cancel.
     */
    private final List<PhoneLookup.PhoneResultCallback> waiting = new ArrayList<PhoneLookup.PhoneResultCallback>();
    private PhoneResult last;
    /**
     * True while a single update is outstanding; it keeps getLocation without refresh from
     * starting a second one.
     */
    private boolean requesting;

    private LocationHelper(Context context) {
        this.context = context;
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper(MyApplication.getContext());
        }
        return instance;
    }

    /**
     * The last known location (null before the first fix). With refresh, or without a fix yet, a
     * new fix is asked for; the callback (may be null) gets it.
     */
    public synchronized PhoneResult getLocation(PhoneLookup.PhoneResultCallback callback, boolean refresh) {
        if (callback != null) {
            waiting.add(callback);
        }
        // Refresh restarts the request even when one is pending. The value returned may be stale
        // or lack a city.
        if (refresh || (last == null && !requesting)) {
            request();
        }
        return last;
    }

    private void request() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        try {
            // Dropping any outstanding update first leaves at most one pending; with no provider
            // enabled requesting stays false and callbacks wait for a later update.
            lm.removeUpdates(this);
            requesting = false;
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (lm.isProviderEnabled(provider)) {
                    Location known = lm.getLastKnownLocation(provider);
                    // A last-known location only fills an empty last; it carries no city.
                    if (known != null && last == null) {
                        last = toResult(known);
                    }
                    requesting = true;
                    // Updates come on the main looper, so onLocationChanged runs on the main
                    // thread.
                    lm.requestSingleUpdate(provider, this, Looper.getMainLooper());
                    return;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            BigoLog.warn(TAG, "no location: " + e);
        }
    }

    private static PhoneResult toResult(Location location) {
        PhoneResult r = new PhoneResult();
        // Degrees become integer millionths: 39.904211 gives 39904211; even 180 degrees,
        // 180000000, fits an int.
        r.latitude = (int) Math.round(location.getLatitude() * 1e6);
        r.longitude = (int) Math.round(location.getLongitude() * 1e6);
        return r;
    }

    @Override
    public void onLocationChanged(final Location location) {
        synchronized (this) {
            // Cleared at once so a getLocation made during the city lookup can start a new
            // request.
            requesting = false;
        }
        final PhoneResult result = toResult(location);
        // The geocoder may go to the network: it runs off the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                result.city = findCity(location);
                MainHandler.getHandler().post(new Runnable() {
                    public void run() {
                        deliver(result);
                    }
                });
            }
        });
    }

    private String findCity(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // Only one address is asked for; its locality is the city, null when there is none or
            // the geocoder fails.
            return list == null || list.isEmpty() ? null : list.get(0).getLocality();
        } catch (IOException | IllegalArgumentException e) {
            BigoLog.warn(TAG, "geocoder failed: " + e);
            return null;
        }
    }

    private void deliver(PhoneResult result) {
        List<PhoneLookup.PhoneResultCallback> callbacks;
        synchronized (this) {
            last = result;
            // Copied and cleared under the lock, then called after it, so a callback may call
            // cancel or getLocation without touching the list being walked; one registered from
            // inside a callback waits for the next update.
            callbacks = new ArrayList<PhoneLookup.PhoneResultCallback>(waiting);
            waiting.clear();
        }
        for (PhoneLookup.PhoneResultCallback cb : callbacks) {
            cb.onResult(result);
        }
    }

    /** Drops a callback that no longer waits (its lookup timed out). */
    public synchronized void cancel(PhoneLookup.PhoneResultCallback callback) {
        waiting.remove(callback);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        synchronized (this) {
            // A pending request is restarted so the next enabled provider is tried.
            if (requesting) {
                request();
            }
        }
    }
}
