/*
 * Handles the service reply to a nickname change. On success it saves the name in config and in
 * the local contact row for the uid; on failure it only logs.
 */
package com.yy.iheima.settings;

import android.content.ContentValues;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.Logger;

import sg.bigo.content.ContactProvider;

class NickNameUpdateCallback implements ServiceCallback2 {
    final BusinessCardActivity activity;
    final String nickName;
    final int uid;

    NickNameUpdateCallback(BusinessCardActivity activity, String nickName, int uid) {
        this.activity = activity;
        this.nickName = nickName;
        this.uid = uid;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        Logger.i(BusinessCardActivity.TAG, "update user nick name success");
        // An unbound service only skips the config write; the provider update below still runs.
        try {
            ConfigOutlets.setNickName(nickName);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put("name", nickName);
        // The selection matches the uid column against the quoted uid, so only this user's row
        // gets the new name.
        activity.getContentResolver().update(ContactProvider.ContactInfoUris.CONTENT_URI,
                values, "uid=\"" + uid + "\"", null);
    }

    @Override
    public void onFailure(int error) throws RemoteException {
        Logger.i(BusinessCardActivity.TAG, "update user nick name failed");
    }
}
