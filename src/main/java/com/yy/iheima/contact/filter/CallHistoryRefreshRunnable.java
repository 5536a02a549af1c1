/*
 * Drains the adapter's set of pending user ids into an array and requests their profiles in one
 * batch. CallHistoryRefreshCallback redraws the list when the answers arrive. pendingIds is
 * guarded by its own lock, so the copy and the clear happen under that lock, and the pull starts
 * only after the lock is released.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;

import java.util.Iterator;

class CallHistoryRefreshRunnable implements Runnable {
    final FilterCallHistoryCursorAdapter adapter;

    CallHistoryRefreshRunnable(FilterCallHistoryCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        int[] uids;
        synchronized (this.adapter.pendingIds) {
            int count = this.adapter.pendingIds.size();
            // With nothing queued, the run ends without making a request.
            if (count == 0) {
                return;
            }
            uids = new int[count];
            int index = 0;
            Iterator iterator = this.adapter.pendingIds.iterator();
            while (iterator.hasNext()) {
                int next = index + 1;
                uids[index] = (Integer) iterator.next();
                index = next;
            }
            // Because the clear happens under the same lock as the copy, no id can be added
            // between them. Ids added later stay in the set for the next run.
            this.adapter.pendingIds.clear();
        }
        try {
            UserInfoPuller.getInstance(this.adapter.context).pullUserInfoByUids(uids, new CallHistoryRefreshCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
