/*
 * Handles the user-info fetch that follows a response to an add-me operation. The first returned
 * info for the response's peer is written into RelationCache with the boolean flag set to false.
 * Unlike the add-buddy path, no notification is posted. A failed fetch is only logged with its
 * reason and the peer uid.
 */
package com.yy.sdk.module.friend;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.cache.RelationCache;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.friend.PCS_AddMeOpRes;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.util.Logger;

class AddMeOpInfoCallback implements AppUserInfoListener {
    final BuddyManager owner;
    final PCS_AddMeOpRes response;

    AddMeOpInfoCallback(BuddyManager manager, PCS_AddMeOpRes response) {
        this.owner = manager;
        this.response = response;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
        // A batch whose first uid is not the peer, or one that is empty or null, leaves the cache
        // untouched.
        if (uids != null && uids.length > 0 && uids[0] == this.response.peerUid) {
            RelationCache.getInstance(this.owner.context).updateUserInfo(this.response.peerUid, infos[0], false, this.owner.contactModule);
        }
    }

    @Override
    public void onUserInfoChanged(int reason) throws RemoteException {
        Logger.e("orbitsdk-app", "BuddyManager.handleAddMeOpRes fetch uinfo failed:" + reason + ",uid:" + this.response.peerUid);
    }
}
