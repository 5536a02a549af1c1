/*
 * Turns connectivity broadcasts into a boolean and passes it to registered listeners. Listeners
 * are held through weak references in one list that add, remove and notify all lock on, so
 * registering does not keep a listener alive. References whose target has been collected stay in
 * the list and are skipped during notification. Callbacks run synchronously on the thread that
 * delivers onReceive.
 */
package com.lorlator.mobile.video.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorlator.mobile.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "yy-audio";
    private List<WeakReference<NetworkChangeListener>> listeners = new ArrayList<WeakReference<NetworkChangeListener>>();

    public void onReceive(Context context, Intent intent) {
    	// The extra defaults to false, so a broadcast without it is reported as connected.
    	boolean connected = !intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    	notifyListeners(connected);
    }
    
    public void clearListeners() {
    	if (listeners != null) {
    		for (WeakReference<NetworkChangeListener> wlistener : listeners) {
    			wlistener.clear();
    		}
    		listeners.clear();
    	}
    }
	
	public void addListener(NetworkChangeListener listener) {
		synchronized (listeners) {
    		if (listeners != null && listener != null) {
    			Iterator<WeakReference<NetworkChangeListener>> iter = listeners.iterator();
    			while (iter.hasNext()) {
    				// Duplicates are found with equals, so adding a listener equal to one already
    				// present does nothing.
    				if (listener.equals(iter.next().get())) {
    					return;
    				}
    			}
        		WeakReference<NetworkChangeListener> wlistener = new WeakReference<NetworkChangeListener>(listener);
    			listeners.add(wlistener);
    		}
		}
	}
	
	public void removeListener(NetworkChangeListener listener) {
		synchronized (listeners) {
    		if (listeners != null && listener != null) {
    			Iterator<WeakReference<NetworkChangeListener>> iter = listeners.iterator();
    			while (iter.hasNext()) {
    				WeakReference<NetworkChangeListener> ref = iter.next();
    				// Only the first equal entry is removed; entries whose target was collected
    				// stay in place.
    				if (listener.equals(ref.get())) {
        				ref.clear();
    					iter.remove();
    					return;
    				}
    			}
    		}
		}
	}
	
    private void notifyListeners(boolean available) {
    	Logger.d(LOG_TAG, "[network-change-receiver]set notifyChanged available=" + available);

    	// The lock is reentrant, so a listener that calls addListener or removeListener from
    	// onNetworkChanged changes the list under this iterator, which can throw
    	// ConcurrentModificationException.
    	synchronized(listeners) {
    		Iterator<WeakReference<NetworkChangeListener>> iter = listeners.iterator();
    		while (iter.hasNext()) {
    			WeakReference<NetworkChangeListener> wlistener = iter.next();
    			NetworkChangeListener listener = wlistener.get();
    			if (listener != null) {
    				listener.onNetworkChanged(available);
    			}
    		}
    	}
    }
}
