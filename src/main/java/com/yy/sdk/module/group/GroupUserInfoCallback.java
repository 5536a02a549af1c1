/*
 * Feeds a GroupFetchCallback from user-info events. A batch of uids with their infos becomes one
 * uid-to-contact map, handed over in a single onUsersFetched call, and a single-user change is
 * turned into onFetchComplete.
 */
package com.yy.sdk.module.group;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.module.userinfo.ContactStructBuilder;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.Logger;

import java.util.HashMap;

/**
 * Converts fetched user infos into contacts and hands them to the fetch callback.
 */
class GroupUserInfoCallback implements AppUserInfoListener {

    final GroupDBHandler owner;
    final GroupDBHandler.GroupFetchCallback callback;

    GroupUserInfoCallback(GroupDBHandler groupDBHandler, GroupDBHandler.GroupFetchCallback groupFetchCallback) {
        owner = groupDBHandler;
        callback = groupFetchCallback;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] userInfos) throws RemoteException {
        final HashMap<Integer, ContactInfoStruct> contactsMap = new HashMap<Integer, ContactInfoStruct>();
        // uids and userInfos are read pair by pair up to uids.length, so userInfos needs at least
        // as many entries. A uid listed twice keeps only its last contact in the map.
        for (int i = 0, len = uids.length; i < len; ++i) {
            ContactInfoStruct cs = ContactStructBuilder.build(owner.context, uids[i], userInfos[i]);
            contactsMap.put(uids[i], cs);
            if (BuildFlags.DEBUG) {
                Logger.d("lorlator-group", "group db:[user info]uid:" + uids[i] + " => " + cs);
            }
        }
        if (callback != null) {
            callback.onUsersFetched(contactsMap);
        }
    }

    @Override
    public void onUserInfoChanged(int uid) throws RemoteException {
        if (callback != null) {
            callback.onFetchComplete();
        }
    }
}
