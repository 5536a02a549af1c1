/*
 * Turns a UserInfoPuller result for one uid into a NameCallback call. A null map, an empty map, a
 * missing entry or a pull error all report onError(8). On success the name is sent as bytes in the
 * default charset, and "" + name turns a null name into the text "null". A RemoteException from
 * the callback is printed, not rethrown.
 */
package com.yy.iheima.chatroom;

import android.os.RemoteException;
import android.util.Log;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.sdk.service.NameCallback;

import java.util.HashMap;

class ContactPullCallback implements UserInfoPuller.UserInfoCallback {

    ContactPullCallback(ChatRoomFragment fragment, int uid, NameCallback callback) {
        roomFragment = fragment;
        this.uid = uid;
        this.callback = callback;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> usetInfoList) {
        try {
            if (usetInfoList == null || usetInfoList.isEmpty() || usetInfoList.get(Integer.valueOf(uid)) == null) {
                callback.onError(8);
                return;
            }
            Log.i(ChatRoomFragment.TAG, "queryOrPullUserName onPullDone name=" + ((ContactInfoStruct) usetInfoList.get(Integer.valueOf(uid))).name);
            callback.onSuccess(("" + ((ContactInfoStruct) usetInfoList.get(Integer.valueOf(uid))).name).getBytes());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        try {
            callback.onError(8);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    final ChatRoomFragment roomFragment;
    final int uid;
    final NameCallback callback;
}
