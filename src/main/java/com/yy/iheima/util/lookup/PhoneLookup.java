/*
 * Wraps LocationHelper so each caller gets exactly one answer per submit. submit wraps the caller
 * in a Request and, on the main thread, starts its timeout and registers it with LocationHelper
 * with a refresh; the first of a location with a city or the timeout answers the caller and
 * unregisters the Request.
 */
package com.yy.iheima.util.lookup;

import android.os.Handler;
import android.os.Looper;

import com.yy.iheima.util.location.LocationHelper;
import com.yy.iheima.util.location.PhoneResult;

/**
 * Finds the city the user is in, for dialling a Chinese fixed line given without its area code.
 * Each submitted callback hears once, on the main thread: onResult with the location when its city
 * is known, or onComplete when none came within TIMEOUT_MS.
 */
public final class PhoneLookup {
    public interface PhoneResultCallback {
        void onResult(PhoneResult result);

        void onComplete();
    }

    static final long TIMEOUT_MS = 10000;
    private static PhoneLookup instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized PhoneLookup getInstance() {
        if (instance == null) {
            instance = new PhoneLookup();
        }
        return instance;
    }

    public void submit(final PhoneResultCallback callback) {
        final Request request = new Request(callback);
        handler.post(new Runnable() {
            public void run() {
                // The timeout is posted first, so onResult, even when called just below, has it to
                // remove.
                handler.postDelayed(request, TIMEOUT_MS);
                PhoneResult known = LocationHelper.getInstance().getLocation(request, true);
                // Only a location that came through deliver can carry a city; last-known ones have
                // none.
                if (known != null && known.city != null) {
                    request.onResult(known);
                }
            }
        });
    }

    /** One lookup: the first of a located city or the timeout answers it. */
    private final class Request implements PhoneResultCallback, Runnable {
        final PhoneResultCallback callback;
        /**
         * Set by the first answer; every later call does nothing.
         */
        boolean done;

        Request(PhoneResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(PhoneResult result) {
            // A fix without a city leaves the lookup to its timeout.
            if (done || result.city == null) {
                return;
            }
            done = true;
            handler.removeCallbacks(this);
            // Unregisters from LocationHelper so a later update doesn't reach a finished lookup.
            LocationHelper.getInstance().cancel(this);
            callback.onResult(result);
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                LocationHelper.getInstance().cancel(this);
                callback.onComplete();
            }
        }

        @Override
        public void run() {
            onComplete();
        }
    }
}
