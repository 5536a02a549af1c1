/*
 * Runs a debounced batch fetch of owner profiles for RecentRoomAdapter rows. The adapter's
 * getOwnerContact queues unknown uids and posts this task 500 ms later. run sends all queued uids
 * in one request, and OwnerInfoFetchCallback applies the reply.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;

import java.util.Iterator;

class OwnerInfoFetchTask implements Runnable {
    final RecentRoomAdapter.RecentRoomHolder holder;
    
    OwnerInfoFetchTask(RecentRoomAdapter.RecentRoomHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public void run() {
        int[] uids;
        // The snapshot and clear happen under the lock the adapter adds under, so a uid queued
        // meanwhile waits for the next post instead of being dropped.
        synchronized (holder.adapter.pendingUids) {
            int size = holder.adapter.pendingUids.size();
            if (size == 0) return;

            uids = new int[size];
            Iterator<Integer> iterator = holder.adapter.pendingUids.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                uids[i] = iterator.next();
                i++;
            }
            holder.adapter.pendingUids.clear();
        }
        try {
            UserInfoPuller.getInstance(holder.adapter.context).pullUserInfoByUids(uids, new OwnerInfoFetchCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
