/*
 * Groups protocol alerts by their key. report counts every occurrence, but logs and returns true
 * only for a reportable alert whose key has not been reported within that alert's timeout.
 * getCount returns the running total, and both maps are guarded by the instance lock.
 */
package com.yy.sdk.alert;

import android.os.SystemClock;

import com.yy.sdk.util.Logger;

import java.util.HashMap;

/**
 * Collects protocol alerts: the first alert of a kind is reported (written to the log) when it is
 * reportable, and repeats within its timeout are only counted, so a burst of missed acks makes one
 * report.
 */
public class AlertEventManager {
    private static final String TAG = "lorlator-alert";

    private boolean enabled = true;
    private final HashMap<String, Long> lastReported = new HashMap<String, Long>();
    private final HashMap<String, Integer> counts = new HashMap<String, Integer>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns true when the alert was reported, false when it repeated one still in its timeout
     * (or was not reportable).
     */
    public synchronized boolean report(ProtocolAlertEvent alert) {
        String key = alert.key();
        // Counted before any check, so repeats within the timeout and unreportable alerts still
        // add to the total.
        Integer n = counts.get(key);
        counts.put(key, n == null ? 1 : n + 1);
        // elapsedRealtime keeps counting in deep sleep and is not moved by wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        Long last = lastReported.get(key);
        // The window runs from the last report, not the last occurrence: with a 60000 ms timeout,
        // alerts at 0 s, 30 s and 61 s are reported at 0 s and 61 s only. A timeout of 0 lets
        // every reportable alert through.
        if (!alert.isReportable() || (last != null && now - last < alert.getTimeout())) {
            return false;
        }
        // Only reported alerts move the start of the window.
        lastReported.put(key, now);
        Logger.w(TAG, "protocol alert " + alert + ", seen " + counts.get(key) + " times");
        return true;
    }

    public synchronized int getCount(ProtocolAlertEvent alert) {
        Integer n = counts.get(alert.key());
        return n == null ? 0 : n;
    }
}
