/*
 * Takes the uids the adapter has queued for missing contact info and asks UserInfoPuller to fetch
 * them in one batch, with a ContactLoadCallback that redraws the adapter when info arrives.
 */
package com.yy.iheima.contact.filter;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.Iterator;

/** Loads the pending contacts who do not have info */
class PendingContactLoader implements Runnable {

    /** Adapter of filter searcher */
    final FilterChatHistoryCursorAdapter adapter;

    PendingContactLoader(FilterChatHistoryCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        int[] uids;
        // Copying and clearing within one lock section keeps a later run from sending the same
        // uids again; the pull itself happens outside the lock.
        synchronized (adapter.pendingContactIds) {
            int pendingCount = adapter.pendingContactIds.size();
            if (pendingCount == 0) {
                return;
            }
            uids = new int[pendingCount];
            Iterator iterator = adapter.pendingContactIds.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                uids[index] = (Integer) iterator.next();
                index++;
            }
            adapter.pendingContactIds.clear();
        }
        try {
            UserInfoPuller.getInstance(adapter.context).pullUserInfoByUids(
                    uids, new ContactLoadCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

}
