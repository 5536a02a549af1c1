/*
 * One shared receiver turns network and server link broadcasts into short toasts. Activities are
 * held weakly: attach adds one and registers the receiver on the application context on first use.
 * detach drops it along with any collected ones and unregisters when none remain.
 * onActivityResumed picks the activity that shows the toasts, so without it nothing is shown.
 */
package com.yy.iheima.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

/**
 * Debug aid: while activities are attached it follows the network and the server link and shows
 * each change on the activity in front.
 */
public class ConnectivityMonitor extends BroadcastReceiver {

    private static ConnectivityMonitor sInstance;
    private final Context mContext;
    /**
     * Duplicates are allowed: attaching the same activity twice adds two entries, and one detach
     * removes both.
     */
    private final List<WeakReference<Activity>> mAttached = new ArrayList<WeakReference<Activity>>();
    /**
     * Holds only the most recently resumed activity; nothing here clears it on pause.
     */
    private WeakReference<Activity> mResumed;
    private boolean mRegistered;

    private ConnectivityMonitor(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Created lazily under the class lock. The first caller's context is reduced to the
     * application context, and later contexts are ignored.
     */
    public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConnectivityMonitor(context);
        }
        return sInstance;
    }

    public void attach(Activity activity) {
        mAttached.add(new WeakReference<Activity>(activity));
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("sg.bigo.action.LINKD_CONN_CHANGE");
            mContext.registerReceiver(this, filter);
            mRegistered = true;
        }
    }

    public void detach(Activity activity) {
        // Walks backward so that removals do not shift entries still to be visited.
        for (int i = mAttached.size() - 1; i >= 0; i--) {
            Activity a = mAttached.get(i).get();
            if (a == null || a == activity) {
                mAttached.remove(i);
            }
        }
        if (mAttached.isEmpty() && mRegistered) {
            mContext.unregisterReceiver(this);
            mRegistered = false;
        }
    }

    public void onActivityResumed(Activity activity) {
        mResumed = new WeakReference<Activity>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity front = mResumed == null ? null : mResumed.get();
        // No toast when no activity has been resumed yet, when it was collected, or when it is
        // finishing.
        if (front == null || front.isFinishing()) {
            return;
        }
        int text;
        if ("sg.bigo.action.LINKD_CONN_CHANGE".equals(intent.getAction())) {
            text = R.string.monitor_link_changed;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Any broadcast other than the link action counts as a network change and is judged by
            // the active network at this moment, not by the intent extras.
            text = info != null && info.isConnected() ? R.string.monitor_network_up : R.string.monitor_network_down;
        }
        Toast.makeText(front, text, Toast.LENGTH_SHORT).show();
    }
}
