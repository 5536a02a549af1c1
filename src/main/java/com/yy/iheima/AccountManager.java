/*
 * Tracks in process-wide static flags which loading stages are done, and tells registered
 * listeners after each change, always on the main thread. Each loader does its work only while its
 * flag is false and then sets the flag, so repeat calls do nothing until reset clears it. Account
 * data can finish after the call returns: when the service is not bound yet, one bind listener
 * waits for the bound report and sets the flag then. Nothing orders the stages against each other,
 * so start may run before load.
 */
package com.yy.iheima;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.sdk.util.NetworkReceiver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Brings up what the screens need of the account, in four stages: the initial data (the
 * network watch), the account data (the background service bound, which holds the account),
 * the session data (the call log) and the extra data (the phone book copy kept in step, when
 * the contacts may be read). load does the first two, start the last two; each stage is marked
 * done once, and the listeners hear every change. reset forgets all of it, as on kick-off.
 */
public class AccountManager {

    public interface AccountListener {
        void onAccountStateChanged();
    }

    /**
     * Copy-on-write lets a listener add or remove itself during notifyChanged's loop, and
     * addIfAbsent ignores a second registration of the same listener.
     */
    private static final CopyOnWriteArrayList<AccountListener> sListeners = new CopyOnWriteArrayList<AccountListener>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static volatile boolean sInitialDataLoaded;
    private static volatile boolean sAccountDataLoaded;
    private static volatile boolean sSessionDataLoaded;
    private static volatile boolean sExtraDataLoaded;
    private static volatile boolean sStarted;
    private static volatile boolean sAccountDataRequested;
    /**
     * At most one bind listener is pending at a time; it is set and cleared under the class lock.
     */
    private static YYGlobals.BindListener sBindListener;

    public static void addListener(AccountListener listener) {
        sListeners.addIfAbsent(listener);
    }

    public static void removeListener(AccountListener listener) {
        sListeners.remove(listener);
    }

    public static boolean isInitialDataLoaded() {
        return sInitialDataLoaded;
    }

    /** Also true as soon as a requested bind has happened, whichever bind listener hears of it first. */
    public static boolean isAccountDataLoaded() {
        // This path sets the flag without notifying listeners. The bind listener, still
        // registered, calls notifyChanged when it fires.
        if (!sAccountDataLoaded && sAccountDataRequested && YYGlobals.isBound()) {
            sAccountDataLoaded = true;
        }
        return sAccountDataLoaded;
    }

    public static boolean isSessionDataLoaded() {
        return sSessionDataLoaded;
    }

    public static boolean isExtraDataLoaded() {
        return sExtraDataLoaded;
    }

    /** The initial and the account data are loaded. */
    public static boolean isLoaded() {
        return sInitialDataLoaded && isAccountDataLoaded();
    }

    public static boolean isStarted() {
        return sStarted;
    }

    /** Loads the initial and the account data. */
    public static void load(Context context) {
        loadInitialData(context);
        loadAccountData(context);
    }

    /** Loads the session and the extra data. */
    public static void start(Context context) {
        // Marked as started before the loaders run, even when start comes before load.
        sStarted = true;
        loadSessionData(context);
        loadExtraData(context);
    }

    public static void loadInitialData(Context context) {
        if (!sInitialDataLoaded) {
            NetworkReceiver.init(context);
            sInitialDataLoaded = true;
            notifyChanged();
        }
    }

    /** Done once the background service is bound; binds it if needed. */
    public static synchronized void loadAccountData(Context context) {
        if (sAccountDataLoaded) {
            return;
        }
        // Set even when the service is already bound, so that isAccountDataLoaded can later finish
        // the stage from the bind state.
        sAccountDataRequested = true;
        if (YYGlobals.isBound()) {
            sAccountDataLoaded = true;
            notifyChanged();
            return;
        }
        // While a listener is pending, repeat calls add no second one, but YYGlobals.bind is still
        // called each time.
        if (sBindListener == null) {
            sBindListener = new YYGlobals.BindListener() {
                @Override
                public void onBindChanged(boolean bound) {
                    if (bound) {
                        // Removes itself so that only the first bound report acts. It clears the
                        // field under the class lock, which loadAccountData and reset also hold.
                        YYGlobals.removeListener(this);
                        synchronized (AccountManager.class) {
                            sBindListener = null;
                        }
                        sAccountDataLoaded = true;
                        notifyChanged();
                    }
                }
            };
            YYGlobals.addListener(sBindListener);
        }
        // Binds with the application context rather than the caller's.
        YYGlobals.bind(context.getApplicationContext());
    }

    /** Reads the call log into memory. */
    public static void loadSessionData(Context context) {
        if (!sSessionDataLoaded) {
            CallLogHelper.getInstance().refresh();
            sSessionDataLoaded = true;
            notifyChanged();
        }
    }

    /** Keeps the app's copy of the phone book in step, when the contacts may be read. */
    public static void loadExtraData(Context context) {
        if (!sExtraDataLoaded) {
            // Without the permission the stage is still marked done, so a later grant starts no
            // sync until reset clears the flag.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                ContactSyncHelper.getInstance(context).startSync();
            }
            sExtraDataLoaded = true;
            notifyChanged();
        }
    }

    /** Forgets every stage, as after a kick-off or a logout. */
    public static synchronized void reset() {
        sInitialDataLoaded = false;
        sAccountDataLoaded = false;
        sAccountDataRequested = false;
        sSessionDataLoaded = false;
        sExtraDataLoaded = false;
        sStarted = false;
        // Removes a pending bind listener so that a bind arriving after reset cannot mark the
        // account data loaded again.
        if (sBindListener != null) {
            YYGlobals.removeListener(sBindListener);
            sBindListener = null;
        }
        // Listeners hear of the reset even when nothing had been loaded.
        notifyChanged();
    }

    public static void clear() {
        reset();
    }

    private static void notifyChanged() {
        // On the main thread, listeners run synchronously inside the caller. From any other thread
        // the call is posted and repeated on the main looper, so listeners only ever run on the
        // main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (AccountListener l : sListeners) {
                l.onAccountStateChanged();
            }
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyChanged();
                }
            });
        }
    }
}
