/*
 * Runs a debounced batch fetch of owner profiles for RoomListAdapter rows. It drains the adapter's
 * shared pendingUids set and sends the queued uids in one pullUserInfoByUids request.
 * MemberInfoFetchCallback then applies the reply to this task's holder.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;

import java.util.Iterator;

class MemberInfoFetchTask implements Runnable {
    final RoomListAdapter.RoomListHolder holder;
    
    MemberInfoFetchTask(RoomListAdapter.RoomListHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        int[] uids;
        // Copying and clearing under the same lock that getOwnerContact adds under means no uid is
        // lost or sent twice; a task from another holder that runs later finds the set empty and
        // returns.
        synchronized (holder.adapter.pendingUids) {
            if (holder.adapter.pendingUids.isEmpty()) return;
            uids = new int[holder.adapter.pendingUids.size()];
            Iterator iterator = holder.adapter.pendingUids.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                uids[i] = (Integer) iterator.next();
                i ++;
            }
            holder.adapter.pendingUids.clear();
        }
        try {
            UserInfoPuller.getInstance(holder.adapter.context).pullUserInfoByUids(uids, new MemberInfoFetchCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
