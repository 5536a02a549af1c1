/*
 * Drains the fragment's set of queued uids and requests their user info in one batch, with
 * OwnerContactCallback receiving the result. It does nothing while the fragment is not visible, so
 * queued uids wait for a later run.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;

import java.util.Iterator;

class PendingUidFlusher implements Runnable {
    final ChatRoomFragment fragment;

    @Override // java.lang.Runnable
    public void run() {
        if (!this.fragment.mVisible.get()) {
            return;
        }
        int[] iArr = null;
        // Take a snapshot of the queued uids and empty the queue.
        synchronized (this.fragment.mPendingUids) {
            int size = this.fragment.mPendingUids.size();
            // An empty queue returns before any request is made.
            if (size == 0) {
                return;
            }
            iArr = new int[size];
            int i = 0;
            Iterator<Integer> it = this.fragment.mPendingUids.iterator();
            while (it.hasNext()) {
                iArr[i] = it.next().intValue();
                i++;
            }
            // Clearing inside the same lock as the copy means uids added by other threads after
            // the copy stay queued for the next run.
            this.fragment.mPendingUids.clear();
        }
        try {
            UserInfoPuller.getInstance(this.fragment.getActivity()).pullUserInfoByUids(iArr, new OwnerContactCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    PendingUidFlusher(ChatRoomFragment chatRoomFragment) {
        this.fragment = chatRoomFragment;
    }
}
