/*
 * Combines on/off statuses reported by named sources into one value: the aggregate is on while any
 * source's last reported status is true. updateStatus records the source's status in a static map
 * and then calls the single listener with the aggregate. It does so on every update, even when the
 * aggregate has not changed.
 */
package com.yy.iheima.status2;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class StatusAggregator {

    public interface StatusListener {
        void onStatusChanged(boolean isOn);
    }

    /**
     * Created by getInstance on its first call.
     */
    private static StatusAggregator instance;

    /** Stores current status of each source */
    private static HashMap<String, Boolean> statusMap;

    /** Listener of the aggregator **/
    private StatusListener listener;

    static {
        statusMap = new HashMap<String, Boolean>();

    }

    private StatusAggregator() {
    }

    public static StatusAggregator getInstance() {
        if (instance == null) {
            instance = new StatusAggregator();
        }
        return instance;
    }

    /**
     * Update status of specific source
     */
    public void updateStatus(Pair<String, Boolean> statusPair) {
        // A repeated key overwrites that source's previous status. The second value is unboxed
        // below, so it must not be null.
        statusMap.put(statusPair.first, statusPair.second);
        // Example: with a=true stored, updating b=false notifies true; then updating a=false finds
        // no true entry and notifies false.
        if (!statusPair.second) {
            for (Map.Entry<String, Boolean> pair : statusMap.entrySet()) {
                boolean isOn = pair.getValue();
                if (isOn) {
                    notifyListener(true);
                    return;
                }
            }
            notifyListener(false);
        } else {
            notifyListener(true);
        }
    }

    /**
     * Set a listener
     */
    public void setListener(StatusListener listener) {
        // Null is ignored, so removeListener is the way to clear the listener; a new listener
        // replaces the old one.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Remove current listener
     */
    public void removeListener() {
        listener = null;
    }

    private void notifyListener(boolean isOn) {
        if (listener != null) {
            listener.onStatusChanged(isOn);
        }
    }
}
