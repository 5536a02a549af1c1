/*
 * Caches, through RelationCache, the profiles handed back for uids found by BuddyManager's
 * blacklist sync, using the owner's context and contactModule. A failed fetch is only logged.
 */
package com.yy.sdk.module.friend;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.cache.RelationCache;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.util.Logger;

/**
 * Caches the profiles of the blocked users the blacklist sync found without a record.
 */
class BlackListInfoCallback implements AppUserInfoListener {
    final BuddyManager owner;

    BlackListInfoCallback(BuddyManager manager) {
        this.owner = manager;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
        // uids[i] is paired with infos[i], so infos must be at least as long as uids.
        for (int i = 0; i < uids.length; i++) {
            RelationCache.getInstance(this.owner.context).updateUserInfo(uids[i], infos[i], false, this.owner.contactModule);
        }
    }

    @Override
    public void onUserInfoChanged(int reason) throws RemoteException {
        Logger.e("orbitsdk-app", "BuddyManager.handleGetBlackListRes fetch uinfo failed:" + reason);
    }
}
