/*
 * Registers a connectivity broadcast receiver and, on each report that a network is available,
 * forwards a server address request to the listener. start and stop are guarded by a flag, so
 * repeated calls do nothing and the receiver is never registered twice.
 */
package com.lorlator.mobile.audio;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lorlator.mobile.audio.listener.AudioStateListener;
import com.lorlator.mobile.util.Logger;
import com.lorlator.mobile.video.network.NetworkChangeListener;
import com.lorlator.mobile.video.network.NetworkChangeReceiver;

/**
 * While a call is connected, asks for the media server addresses again each time the network
 * comes back, since the old addresses may not be reachable from the new network.
 */
public class NetworkChangeMonitor implements NetworkChangeListener {
    private final Context context;
    private final NetworkChangeReceiver receiver = new NetworkChangeReceiver();
    private AudioStateListener listener;
    private boolean started = false;

    public NetworkChangeMonitor(Context context) {
        this.context = context;
    }

    public void setListener(AudioStateListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // The listener is attached before registering, so a broadcast that arrives at once still
        // reaches this monitor.
        receiver.addListener(this);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        // Unregistering a receiver that is not registered would throw; the started flag rules that
        // out.
        context.unregisterReceiver(receiver);
        receiver.removeListener(this);
    }

    @Override
    public void onNetworkChanged(boolean available) {
        Logger.d("yy-audio", "[network-monitor]network available=" + available);
        // Loss of network is only logged; with no listener the event is dropped.
        if (available && listener != null) {
            listener.requestMediaServerReget();
        }
    }
}
