/*
 * Runs after the server accepts a new nickname for the given uid. It stores the name in config,
 * then writes it into the name column of the local contact provider rows for that uid. A failure
 * report is ignored.
 */
package com.yy.iheima.settings;

import android.content.ContentValues;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.content.ContactProvider;

class NickNameCallback implements ServiceCallback2 {

    final ProfileSettingActivity activity;
    final String nickName;
    final int uid;

    NickNameCallback(ProfileSettingActivity profileActivity, String name, int ruid) {
        activity = profileActivity;
        nickName = name;
        uid = ruid;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        BigoLog.info(ProfileSettingActivity.TAG, "update user nick name success");
        // An unbound service only skips the config write; the provider row is still updated.
        try {
            ConfigOutlets.setNickName(nickName);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put("name", nickName);
        // The selection quotes the uid, for example uid="12345", and only rows with that uid have
        // their name replaced.
        activity.getContentResolver().update(ContactProvider.ContactInfoUris.CONTENT_URI, values, "uid=\"" + uid
                + "\"", null);
    }

    /**
     * On failure, neither config nor the provider row changes, and nothing is logged.
     */
    @Override
    public void onFailure(int errorCode) throws RemoteException {
    }
}
