/*
 * Handles the user-info fetch that follows a response to our own add-buddy request. When the info
 * for the response's peer arrives, it is written into RelationCache with the boolean flag set to
 * true. If the response carries reason bytes, a friend-added notice is shown with them as text. A
 * failed fetch is only logged with its reason and the peer uid.
 */
package com.yy.sdk.module.friend;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.cache.RelationCache;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.friend.PCS_AddBuddyRes;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.util.Logger;

class AddBuddyInfoCallback implements AppUserInfoListener {
    final BuddyManager owner;
    final PCS_AddBuddyRes response;

    AddBuddyInfoCallback(BuddyManager manager, PCS_AddBuddyRes response) {
        this.owner = manager;
        this.response = response;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
        // Only the first entry is matched against the peer uid; an empty, null or unrelated batch
        // leaves the cache unchanged.
        if (uids != null && uids.length > 0 && uids[0] == this.response.peerUid) {
            RelationCache.getInstance(this.owner.context).updateUserInfo(this.response.peerUid, infos[0], true, this.owner.contactModule);
            if (this.response.reason != null && this.response.reason.length > 0) {
                NotificationHelper.notifyFriendAdded(this.owner.context, new String(this.response.reason));
            }
        }
    }

    @Override
    public void onUserInfoChanged(int reason) throws RemoteException {
        Logger.e("orbitsdk-app", "BuddyManager.handleAddBuddyRes fetch uinfo failed:" + reason + ",uid:" + this.response.peerUid);
    }
}
