/*
 * Receives one batch of buddy details requested by BuddyListManager.fetchBuddyDetails. All batches
 * of one request share a single pending set. Each arrival caches its infos and removes its own uid
 * list from the set. The arrival that leaves the set empty starts the black-list fetch, the last
 * stage of the cycle. A failed batch hands its reason to onFetchDetailFailed.
 */
package com.yy.sdk.module.friend;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.HashSet;
import java.util.List;

class BuddyDetailFetchCallback implements AppUserInfoListener {
    final BuddyListManager manager;
    final List pendingUids;
    final HashSet lock;

    BuddyDetailFetchCallback(BuddyListManager manager, HashSet pendingSet, List uids) {
        this.manager = manager;
        this.lock = pendingSet;
        this.pendingUids = uids;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
        this.manager.cacheUserInfo(uids, infos);
        synchronized (this.lock) {
            // HashSet finds the list by equality and hash, so the uid list must not change after
            // it was added, or this removal misses it and the set never empties.
            this.lock.remove(this.pendingUids);
            if (this.lock.isEmpty()) {
                if (BigoLog.DEBUG_ENABLED) {
                    BigoLog.info("nova-contact", "fetching buddy list finished!!!");
                }
                this.manager.fetchBlackList();
            }
        }
    }

    @Override
    public void onUserInfoChanged(int reason) throws RemoteException {
        this.manager.onFetchDetailFailed(reason);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
