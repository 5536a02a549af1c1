/*
 * Starts a buddy-list sync cycle. It records the start time, in uptime milliseconds, on the
 * manager, then asks the user-info manager for the buddy list, with results routed back through
 * BuddyListFetchCallback.
 */
package com.yy.sdk.module.friend;

import android.os.SystemClock;

import com.yy.iheima.util.BigoLog;

class FetchBuddyListTask implements Runnable {
    final BuddyListManager manager;

    FetchBuddyListTask(BuddyListManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (BigoLog.DEBUG_ENABLED) {
            BigoLog.info("nova-contact", "BuddyListMgr#fetching buddy list begin....");
        }
        this.manager.lastFetchTime.set(SystemClock.uptimeMillis());
        this.manager.protocolManager.fetchBuddyList(new BuddyListFetchCallback(this));
    }
}
