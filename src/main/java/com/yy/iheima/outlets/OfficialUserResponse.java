/*
 * Receives the reply to an official-account query and converts it into a uid-to-contact map for
 * the caller's callback. Each outcome is posted to the puller's main handler, so callers see
 * results on the main thread. A missing id or data array posts an OfficialFailedTask, a full batch
 * posts an OwnerMapCallbackTask carrying the map, and onUserInfoChanged posts an
 * OwnerReadyNotifyTask.
 */
package com.yy.iheima.outlets;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.module.userinfo.ContactStructBuilder;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.util.BuildFlags;

import java.util.HashMap;

class OfficialUserResponse implements AppUserInfoListener {

    final UserInfoPuller owner;
    final UserInfoPuller.UserInfoCallback callback;

    OfficialUserResponse(UserInfoPuller puller, UserInfoPuller.UserInfoCallback callback) {
        this.owner = puller;
        this.callback = callback;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoBatchChanged(int[] idList, AppUserInfoMap[] users)
            throws RemoteException {
        if (idList == null || users == null) {
            owner.mainHandler.post(new OfficialFailedTask(this));
            return;
        }

        HashMap<Integer, ContactInfoStruct> idContacts = new HashMap<>();

        int len = idList.length;
        // Entries are matched by index, so users must be at least as long as idList. A uid
        // repeated in idList keeps only its last contact; for example, ids {7, 7} yield one map
        // entry.
        for (int i = 0; i < len; ++i) {
            int uid = idList[i];

            AppUserInfoMap info = users[i];
            ContactInfoStruct contact =
                    ContactStructBuilder.build(owner.context, uid, info);
            idContacts.put(uid, contact);

            if (BuildFlags.debug)
                BigoLog.info("bigo-app", "[user info]official uid:" + uid + " => " + contact);
        }

        owner.mainHandler.post(new OwnerMapCallbackTask(this, idContacts));
    }

    @Override
    public void onUserInfoChanged(int i) throws RemoteException {
        // dispatch to the main thread.
        owner.mainHandler.post(new OwnerReadyNotifyTask(this));
    }
}
