/*
 * A singleton that passes a resumed screen's location request on to LocationHelper.
 */
package com.yy.iheima.util.notify;

import com.yy.iheima.util.location.LocationHelper;
import com.yy.iheima.util.lookup.PhoneLookup;

/**
 * Told when a screen that works with the phone's location comes back to the front, so that a
 * fresh fix is on its way by the time the screen asks for it.
 */
public final class ResumeNotifier {
    private static ResumeNotifier instance;

    public static synchronized ResumeNotifier getInstance() {
        if (instance == null) {
            instance = new ResumeNotifier();
        }
        return instance;
    }

    /** Asks for a new location fix when refresh is set; the callback (may be null) gets it. */
    public void notifyResumed(PhoneLookup.PhoneResultCallback callback, boolean refresh) {
        // The location getLocation returns is dropped; without refresh and with one already known
        // nothing is asked for, and the callback waits for an update another caller starts.
        LocationHelper.getInstance().getLocation(callback, refresh);
    }
}
