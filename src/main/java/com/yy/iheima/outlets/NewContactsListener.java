/*
 * Handles replies for newly found buddies by turning each reply entry into a contact and saving
 * the whole batch to the contact store, with no callback to a caller.
 * UserInfoPuller.handleBuddyVersions registers it for uids missing from the stored friend
 * versions.
 */
package com.yy.iheima.outlets;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ContactDao;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.module.userinfo.ContactStructBuilder;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.ArrayList;
import java.util.List;

class NewContactsListener implements AppUserInfoListener {

    final UserInfoPuller puller;

    NewContactsListener(UserInfoPuller puller) {
        this.puller = puller;
    }

    @Override
    public void onUserInfoBatchChanged(int[] idList, AppUserInfoMap[] users)
            throws RemoteException {

        List<ContactInfoStruct> infoList = new ArrayList<>();
        // idList and users are parallel arrays, so users must hold at least idList.length entries,
        // with entry i describing uid idList[i].
        int len = idList.length;
        for (int i = 0; i < len; ++i) {
            int uid = idList[i];
            AppUserInfoMap info = users[i];
            ContactInfoStruct contact = ContactStructBuilder.build(puller.context, uid, info);
            infoList.add(contact);
        }

        BigoLog.info("bigo-app", "added new contacts:" + infoList);
        // The batch is saved directly on the thread that delivers this callback; nothing is posted
        // to the main handler.
        ContactDao.addOrUpdateContacts(puller.context, infoList);
    }

    @Override
    public void onUserInfoChanged(int i) throws RemoteException {

    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
