/*
 * Runnable posted by MicStatusAdapter that drains its pending uid set and pulls their user infos
 * in one batch, redrawing the adapter through ContactFetchCallback.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;

class PendingContactFetcher implements Runnable {
    final MicStatusAdapter adapter;
    PendingContactFetcher(MicStatusAdapter micStatusAdapter) {
        adapter = micStatusAdapter;
    }

    @Override
    public void run() {
        // While fetching is disabled the uids stay queued for a later run.
        if (adapter.fetchEnabled.get()) {
            int[] uids = null;
            synchronized (adapter.pendingUids) {
                int size = adapter.pendingUids.size();

                if (size != 0) {
                    uids = new int[size];
                    int idx = 0;
                    for (int uid : adapter.pendingUids) {
                        uids[idx++] = uid;
                    }
                    // Copy and clear happen under the lock; the pull runs outside it so
                    // findContact is not blocked meanwhile.
                    adapter.pendingUids.clear();
                }
            }

            if (uids != null) {
                try {
                    UserInfoPuller.getInstance(adapter.context)
                            .pullUserInfoByUids(uids, new ContactFetchCallback(this));
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
