/*
 * Handles the reply to a phone-to-uid query for one phone number. If a uid is found, it asks
 * UserOutlets for that user's state through NonVoipUserStateListener, which reports to the same
 * status listener. A query error, or no uid for the number, reports onStatus(false, 0, 0).
 */
package com.yy.iheima.util;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.outlets.UserOutlets;
import com.yy.sdk.module.userinfo.IUserInfoCallback;

final class NonVoipPhoneListener implements IUserInfoCallback {
    final long phoneNo;
    final CallUtils.CallStatusListener statusListener;
    
    NonVoipPhoneListener(long phone, CallUtils.CallStatusListener listener) {
        phoneNo = phone;
        statusListener = listener;
    }
    
    @Override
    public IBinder asBinder() {
        return null;
    }
    
    @Override
    public void onPhoneQueryError(int res) throws RemoteException {
        BigoLog.verbose("mark", "checkTryNonVoIP phoneNo="+phoneNo+", queryUserUidViaPhone err="+res);
        statusListener.onStatus(false, 0, 0);
    }
    
    @Override
    public void onPhoneQueryResult(long[] phones, int[] peerUids) throws RemoteException {
        int uid = 0;
        if(phones != null && peerUids != null) {
            // Only the first matching phone is used. If that match has no uid at the same index in
            // peerUids, uid stays 0.
            for (int i = 0; i < phones.length; i++) {
                if (phones[i] == phoneNo) {
                    if(peerUids.length>i)
                        uid = peerUids[i];
                    break;
                }
            }
        }
        // The mask logs the uid as unsigned, so -1 appears as 4294967295.
        BigoLog.verbose("mark", "checkTryNonVoIP phoneNo="+phoneNo+", queryUserUidViaPhone peerUid="+(uid&0xFFFFFFFFL));
        if (uid == 0) {
            statusListener.onStatus(false, 0, 0);
            return;
        } else {
            // If queryUserState throws, the stack trace is printed and the status listener is not
            // called.
            try {
                UserOutlets.queryUserState(uid, new NonVoipUserStateListener(this, uid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
