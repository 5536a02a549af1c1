package com.yy.iheima.outlets;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.module.userinfo.AppUserInfoListener;

import java.util.ArrayList;

/**
 * Turns batch user-info change events into one broadcast that asks the contact list to refresh the
 * changed uids, sent through the owning puller's context. Single-uid change events are received
 * but produce nothing.
 */
class ContactRefreshCallback implements AppUserInfoListener {

    final UserInfoPuller owner;

    ContactRefreshCallback(UserInfoPuller _owner) {
        owner = _owner;
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] userinfo) throws RemoteException {
        // Boxes the uid array into an ArrayList because the Intent extra takes an ArrayList of
        // Integer. An empty array still sends a broadcast with an empty list, and the info maps
        // passed alongside are not used.
        ArrayList<Integer> infoArray = new ArrayList<Integer>();
        for (int i = 0; i < uids.length; i++) {
            infoArray.add(uids[i]);
        }
        Intent intent = new Intent("sg.bigo.action.CONTACT_LIST_NEED_REFRESH");
        intent.putIntegerArrayListExtra("NeedRefreshUid", infoArray);
        owner.context.sendBroadcast(intent);
    }
    
    @Override
    public void onUserInfoChanged(int uid) throws RemoteException {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
