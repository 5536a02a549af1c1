/*
 * Listener for a user-info search by number that turns binder replies into calls on a
 * SearchCallback, run through the outlet's main handler. A batch reply becomes ContactInfoStruct
 * objects delivered by ContactResultTask, while a single-uid change is reported to the callback as
 * onTimeout through EmptyContactResultTask.
 */
package com.yy.iheima.outlets;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.module.userinfo.ContactStructBuilder;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

class ContactQueryCallback implements AppUserInfoListener {
    final UserInfoPuller.SearchCallback callback;
    final UserInfoPuller outlet;
    /**
     * Kept so the searched number can be echoed back to onSearched with the results.
     */
    final String number;

    ContactQueryCallback(UserInfoPuller userInfoPuller, UserInfoPuller.SearchCallback searchCallback, String str) {
        this.outlet = userInfoPuller;
        this.callback = searchCallback;
        this.number = str;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoChanged(int i) throws RemoteException {
        // No result objects are built here; a single-uid change only triggers the timeout path.
        if (this.callback != null) {
            this.outlet.mainHandler.post(new EmptyContactResultTask(this));
        }
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] appUserInfoMapArr) throws RemoteException {
        // Expects appUserInfoMapArr to be at least as long as uids. The structs are built before
        // the null check, so the work happens even when no callback is set.
        int count = uids.length;
        ContactInfoStruct[] result = new ContactInfoStruct[count];
        for (int i = 0; i < count; i++) {
            result[i] = ContactStructBuilder.build(this.outlet.context, uids[i], appUserInfoMapArr[i]);
        }
        if (this.callback != null) {
            this.outlet.mainHandler.post(new ContactResultTask(this, count, result));
        }
    }
}
