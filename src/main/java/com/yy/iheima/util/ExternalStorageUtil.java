/*
 * Tracks external storage mount changes and reports them to listeners on the thread that called
 * register. register must come first: it creates the receiver, the listener list and the Handler
 * together. Before register or after unregister, addListener and removeListener do nothing.
 * Listeners are held weakly, and the receiver posts one StateCallbackTask per live listener
 * through the Handler instead of calling listeners from the broadcast.
 */
package com.yy.iheima.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ExternalStorageUtil {

    public interface StateListener {
        void onStateChanged(boolean mounted);
    }

    private static BroadcastReceiver receiver;
    /**
     * Null until register and again after unregister; its own monitor guards adds, removals and
     * notification.
     */
    private static List<WeakReference<StateListener>> listeners;
    /**
     * Created in register with no Looper argument, so that thread must have a Looper, and every
     * callback is delivered on it.
     */
    private static Handler handler;

    public static void addListener(StateListener listener) {
        if (listeners == null) {
            return;
        }
        synchronized (listeners) {
            if (listener == null || listeners == null) {
                return;
            }
            // Avoid adding duplicate listeners
            for (WeakReference<StateListener> l: listeners) {
                // Matching uses equals against each live referent; cleared references never match.
                if (listener.equals(l.get())) {
                    return;
                }
            }
            WeakReference<StateListener> ref = new WeakReference<StateListener>(listener);
            listeners.add(ref);
        }
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Synchronized on the class and guarded by the receiver check, so repeated calls register once
     * and keep the existing listeners.
     */
    public static synchronized void register(Context context) {
        if (receiver == null) {
            receiver = new ExternalStorageStateReceiver();

            IntentFilter filter = new IntentFilter();
            filter.setPriority(Integer.MAX_VALUE);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            // Without a data scheme the filter would match only intents that carry no data, and
            // these media broadcasts carry a file URI.
            filter.addDataScheme("file");
            context.registerReceiver(receiver, filter);

            listeners = new ArrayList<WeakReference<StateListener>>();
            handler = new Handler();
        }
    }

    public static void removeListener(StateListener listener) {
        if (listeners == null) {
            return;
        }
        synchronized (listeners) {
            if (listener == null || listeners == null) {
                return;
            }
            Iterator<WeakReference<StateListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<StateListener> l = iterator.next();
                if (listener.equals(l.get())) {
                    // Only the first match is removed, which is the only one because addListener
                    // rejects duplicates.
                    l.clear();
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * Acts only while registered; it clears every weak reference and drops the list, so listeners
     * must be added again after a later register.
     */
    public static synchronized void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            for (WeakReference<StateListener> l: listeners) {
                l.clear();
            }
            listeners.clear();
            listeners = null;
        }
    }

    private static void notifyListeners(boolean mounted) {
        synchronized (listeners) {
            for (WeakReference<StateListener> l: listeners) {
                StateListener listener = l.get();
                // A collected listener is skipped, but its reference stays in the list.
                if (listener == null) {
                    continue;
                }
                handler.post(new StateCallbackTask(listener, mounted));
            }
        }
    }

    public static final class ExternalStorageStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = Environment.getExternalStorageState();
            String action = intent.getAction();
            BigoLog.debug("", "Media state changed: " + state);
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_REMOVED.equals(action)
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                // Only the mounted and unmounted states trigger a notification; other states
                // reached through these broadcasts produce none. The flag passed on comes from
                // FileUtils.isExternalStorageMounted.
                if (Environment.MEDIA_MOUNTED.equals(state)
                        || Environment.MEDIA_UNMOUNTED.equals(state)) {
                    notifyListeners(FileUtils.isExternalStorageMounted());
                }
            }
        }
    }
}
