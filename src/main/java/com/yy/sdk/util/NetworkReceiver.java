/*
 * Reduces connectivity broadcasts to changes of one available/unavailable state, which every
 * instance shares, and calls the static listener list on each change. init() records the current
 * state first, so a broadcast that agrees with it is not reported. Listeners run on the thread
 * that delivers the broadcast, outside the lock.
 */
package com.yy.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcast and tells its listeners when the network comes or goes (once
 * per change, not per broadcast). init() registers it on the application once; activities may
 * register an instance of their own as well.
 */
public class NetworkReceiver extends BroadcastReceiver {
    public interface NetworkListener {
        void onNetworkStateChanged(boolean available);
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * breaking the loop.
     */
    private static final CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();
    private static NetworkReceiver appReceiver;
    /**
     * Null means the state is not known, so the next broadcast is always reported.
     */
    private static Boolean lastAvailable;

    public static synchronized void init(Context context) {
        // Keeps the receiver from being registered twice, since init(), register(Context) and
        // bind() may each be called any number of times.
        if (appReceiver == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            lastAvailable = NetworkUtil.isNetworkAvailable(app);
            appReceiver = new NetworkReceiver();
            app.registerReceiver(appReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void register(Context context) {
        init(context);
    }

    public static void bind(Context context) {
        init(context);
    }

    /** Forgets the last network state, so the next broadcast is reported again. */
    public static synchronized void reset() {
        lastAvailable = null;
    }

    public static void register(NetworkListener listener) {
        addListener(listener);
    }

    public static void addListener(NetworkListener listener) {
        // addIfAbsent keeps a listener from being added twice and so from being told of one change
        // twice.
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean available = NetworkUtil.isNetworkAvailable(context);
        synchronized (NetworkReceiver.class) {
            // The null check keeps the unboxing from throwing. Example: with true stored, a
            // broadcast saying true is dropped, while one saying false is stored and reported.
            if (lastAvailable != null && lastAvailable == available) {
                return;
            }
            lastAvailable = available;
        }
        // Runs after the lock is released, so a slow listener doesn't keep other receivers waiting
        // on it.
        for (NetworkListener l : listeners) {
            l.onNetworkStateChanged(available);
        }
    }
}
