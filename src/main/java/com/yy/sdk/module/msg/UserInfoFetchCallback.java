/*
 * Completes a missed-call save deferred by MsgReader.trySaveMissCall once user info has been
 * fetched.
 */
package com.yy.sdk.module.msg;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

class UserInfoFetchCallback implements AppUserInfoListener {
    final MsgReader reader;
    final CallLogRecord missCall;

    UserInfoFetchCallback(MsgReader reader, CallLogRecord record) {
        this.reader = reader;
        this.missCall = record;
    }

    @Override
    public IBinder asBinder() {
        // No binder backs this listener.
        return null;
    }

    @Override
    public void onUserInfoChanged(int uid) throws RemoteException {
        // Logs a failure only; the deferred missed call is not saved on this path.
        BigoLog.error("bigo-message", "MsgReader fetchUserInfo failed!");
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] maps) throws RemoteException {
        BigoLog.error("signup_star", "onFetchSucceed");
        // Saves the stored record whatever the uids and maps contain.
        this.reader.saveMissCallMessage(this.reader.context, this.missCall, this.missCall.chatId);
    }
}
