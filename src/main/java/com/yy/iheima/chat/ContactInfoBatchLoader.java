/*
 * Empties the adapter's pending contact uid collection into an array. It then asks for user info
 * on all of those uids in one pull, and BatchContactCallback redraws the list when the reply
 * arrives.
 */
package com.yy.iheima.chat;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.outlets.UserInfoPuller;

class ContactInfoBatchLoader implements Runnable {

    final ChatHistoryCursorAdapter adapter;

    ContactInfoBatchLoader(ChatHistoryCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        int[] uids;
        // The copy and the clear happen under the collection's own lock, so ids added by other
        // threads are kept for a later run. An empty collection returns without any request.
        synchronized (adapter.pendingContactIds) {
            int size = adapter.pendingContactIds.size();
            if (size == 0) {
                return;
            }
            uids = new int[size];
            int k = 0;
            for (int id : adapter.pendingContactIds) {
                uids[k++] = id;
            }
            adapter.pendingContactIds.clear();
        }
        try {
            UserInfoPuller.getInstance(adapter.context).pullUserInfoByUids(uids, new BatchContactCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
