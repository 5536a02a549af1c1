/*
 * Receives the reply to a uid-based user-info query, builds a uid-to-contact map and hands it to
 * the caller's UserInfoCallback on the main thread. Every outcome is posted to the puller's main
 * handler. Missing id or data arrays post an InfoFailedTask, and a full batch posts an
 * InfoResultTask with the map. onUserInfoChanged posts an InfoErrorTask, so that path also reaches
 * onError.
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

class UserInfoResponse implements AppUserInfoListener {

    final UserInfoPuller owner;
    final UserInfoPuller.UserInfoCallback callback;

    UserInfoResponse(UserInfoPuller puller, UserInfoPuller.UserInfoCallback callback) {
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
            owner.mainHandler.post(new InfoFailedTask(this));
            return;
        }

        HashMap<Integer, ContactInfoStruct> idContacts = new HashMap<>();

        int len = idList.length;
        // users is read by idList's index, so it must be at least as long as idList. A duplicated
        // uid keeps only its last contact.
        for (int i = 0; i < len; ++i) {
            int uid = idList[i];
            AppUserInfoMap info = users[i];
            ContactInfoStruct contact =
                    ContactStructBuilder.build(owner.context, uid, info);
            idContacts.put(uid, contact);

            if (BuildFlags.debug)
                BigoLog.info("bigo-app", "[user info]uid:" + uid + " => " + contact);
        }

        owner.mainHandler.post(new InfoResultTask(this, idContacts));
    }

    @Override
    public void onUserInfoChanged(int i) throws RemoteException {
        owner.mainHandler.post(new InfoErrorTask(this));
    }
}
