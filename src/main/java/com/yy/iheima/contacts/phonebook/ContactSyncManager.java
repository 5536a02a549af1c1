/*
 * Holds an in-memory snapshot of the friendrequest table: the full list, a map by uid and the
 * unread count. It reloads the snapshot whenever the table's content URI reports a change and
 * tells every listener on the main thread. getInstance ties the single manager to the context
 * ContactDatabase was opened with, and init registers the observer and starts the first load. load
 * and onLoaded share the loading, reloadPending and generation fields under the instance lock, so
 * only one load runs at a time and a load that finishes after clear is thrown away.
 */
package com.yy.iheima.contacts.phonebook;

import android.content.Context;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.content.FriendRequestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.content.FriendRequestProvider;

/**
 * Keeps the friend requests and suggestions that the contact sync brings (the friendrequest
 * table) in memory for the screens: it loads them when it starts and again whenever the table
 * changes, and tells its listeners each time.
 */
public class ContactSyncManager {

    /** Hears each new list of friend requests, on the main thread. */
    public interface FriendChangeListener {
        /**
         * Called from onLoaded, which runs in onPostExecute, so always on the main thread. The
         * list it gets is unmodifiable.
         */
        void onFriendRequestsChanged(List<FriendRequest> requests);
    }

    /**
     * Replaced by getInstance when ContactDatabase reports a context other than the one this
     * instance was started with.
     */
    private static ContactSyncManager sInstance;

    /** The page that shows the friend requests now, null when none does. */
    private static volatile String sCurrentPage;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<FriendChangeListener> listeners = new CopyOnWriteArrayList<FriendChangeListener>();
    private Context context;
    /**
     * Always replaced as a whole and never changed in place, so a list a caller got earlier stays
     * as it was.
     */
    private volatile List<FriendRequest> requests = Collections.emptyList();
    /**
     * Built from the same load as requests; if a uid appears twice, the later row wins.
     */
    private volatile HashMap<Integer, FriendRequest> byUid = new HashMap<Integer, FriendRequest>();
    private volatile int unreadCount;
    private volatile boolean loading;
    private volatile boolean ready;
    /**
     * Set when load is called while a load is running; onLoaded turns it into one more load.
     * Guarded by this.
     */
    private boolean reloadPending;
    /**
     * Raised by clear; a load remembers the value it started with, and onLoaded drops its result
     * if the value has changed since.
     */
    private int generation;

    /**
     * The observer gets mainHandler, so onChange and the load it triggers start on the main
     * thread.
     */
    private final ContentObserver observer = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            load();
        }
    };

    /** The one manager; the first call after the database is open starts it on the app context. */
    public static synchronized ContactSyncManager getInstance() {
        Context db = ContactDatabase.getContext();
        // one per database: a new application (as each test's) opens a new database and gets a new one
        if (sInstance == null || (sInstance.context != null && db != null && sInstance.context != db)) {
            sInstance = new ContactSyncManager();
        }
        if (sInstance.context == null && db != null) {
            sInstance.init(db);
        }
        return sInstance;
    }

    /** Starts following the friendrequest table; the first load runs at once. */
    synchronized void init(Context context) {
        // A second init is ignored, so the observer is registered only once per instance.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        // Registered before the first load, so a change during that load sets reloadPending
        // instead of being missed.
        this.context.getContentResolver().registerContentObserver(FriendRequestProvider.CONTENT_URI, true, observer);
        load();
    }

    public static void setCurrentPage(String page) {
        sCurrentPage = page;
    }

    public static String getCurrentPage() {
        return sCurrentPage;
    }

    public void addListener(FriendChangeListener l) {
        // Null and repeated listeners are ignored, so each listener is told once per load.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(FriendChangeListener l) {
        listeners.remove(l);
    }

    public List<FriendRequest> getFriendRequests() {
        return requests;
    }

    public FriendRequest getFriendRequest(int uid) {
        return byUid.get(uid);
    }

    /** Requests someone sent that were not read yet. */
    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isLoading() {
        return loading;
    }

    /** True once the requests were loaded after the start or the last reset. */
    public boolean isReady() {
        return ready;
    }

    public boolean isSyncing() {
        return ContactSyncState.isSyncing();
    }

    /** Loads the requests anew in the background; a load asked for while one runs follows it. */
    public void load() {
        final Context ctx = context;
        // Before init there is no context, and nothing is loaded.
        if (ctx == null) {
            return;
        }
        final int gen;
        synchronized (this) {
            // Example: three changes arrive during one load; all three only set reloadPending, so
            // one more load follows, not three.
            if (loading) {
                reloadPending = true;
                return;
            }
            loading = true;
            gen = generation;
        }
        // Runs on AsyncTask's shared serial executor, so it waits behind any task queued there
        // before it.
        new AsyncTask<Void, Void, List<FriendRequest>>() {
            private int unread;

            @Override
            protected List<FriendRequest> doInBackground(Void... params) {
                // The unread count and the list come from two separate queries on the same
                // context.
                unread = FriendRequestUtils.countUnread(ctx);
                return FriendRequestUtils.getAll(ctx);
            }

            @Override
            protected void onPostExecute(List<FriendRequest> result) {
                // A null result counts as an empty list, so loading is still cleared and listeners
                // still hear of it.
                onLoaded(result == null ? new ArrayList<FriendRequest>() : result, unread, gen);
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void onLoaded(List<FriendRequest> result, int unread, int gen) {
        HashMap<Integer, FriendRequest> map = new HashMap<Integer, FriendRequest>();
        for (FriendRequest r : result) {
            map.put(r.uid, r);
        }
        boolean again;
        boolean stale;
        synchronized (this) {
            // Even a stale result clears loading and honours reloadPending, so later loads aren't
            // blocked.
            stale = gen != generation;
            if (!stale) {
                requests = Collections.unmodifiableList(result);
                byUid = map;
                unreadCount = unread;
                ready = true;
            }
            loading = false;
            again = reloadPending;
            reloadPending = false;
        }
        // Listeners are called outside the lock, so a listener can call back into the manager.
        if (!stale) {
            for (FriendChangeListener l : listeners) {
                l.onFriendRequestsChanged(requests);
            }
        }
        if (again) {
            // The follow-up load reads the current generation, so after a clear it delivers fresh
            // data.
            load();
        }
    }

    /** Forgets the loaded requests (the table stays), as when the account goes. */
    public void clear() {
        synchronized (this) {
            // Marks any running load as stale, so its result can't bring back what was just
            // cleared.
            generation++;
            requests = Collections.emptyList();
            byUid = new HashMap<Integer, FriendRequest>();
            unreadCount = 0;
            ready = false;
        }
    }

    /** Forgets the loaded requests and the sync state, as on logout or kick-off. */
    public void reset() {
        clear();
        sCurrentPage = null;
        // Also ends the upload flag, so screens stop showing progress after logout.
        ContactSyncState.setSyncing(false);
    }
}
