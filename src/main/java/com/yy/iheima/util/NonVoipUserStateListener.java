/*
 * Second step after a phone number has been mapped to a uid. It turns the user state reply into a
 * status report for the NonVoipPhoneListener's listener, using the platform derived from the app
 * field and the uid that was found.
 */
package com.yy.iheima.util;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.outlets.UserOutlets;
import com.yy.sdk.module.friend.FetchUserInfoListener;
import com.yy.sdk.protocol.ProtocolUtil;

class NonVoipUserStateListener implements FetchUserInfoListener {
    final NonVoipPhoneListener outer;
    final int uid;
    
    NonVoipUserStateListener(NonVoipPhoneListener outer, int uid) {
        this.outer = outer;
        this.uid = uid;
    }
    
    @Override
    public IBinder asBinder() {
        return null;
    }
    
    
    @Override
    public void onError(int error) throws RemoteException {
        // An error is reported the same way as a phone with no matching uid: false, platform 0,
        // uid 0.
        BigoLog.verbose("mark", "checkTryNonVoIP phoneNo="+outer.phoneNo+", queryUserState err="+error);
        outer.statusListener.onStatus(false, 0, 0);
    }
    
    @Override
    public void onUserInfo(int state, int userApp, int extra) throws RemoteException {
        int peerPlatform = ProtocolUtil.getPlatform(userApp);
        // Only STATUS_NOT_FOUND and STATUS_FOUND set the first onStatus argument to true; any
        // other state passes false.
        boolean voip = state == UserOutlets.STATUS_NOT_FOUND
                || state == UserOutlets.STATUS_FOUND;
        outer.statusListener.onStatus(voip, peerPlatform, uid);
        BigoLog.verbose("mark", "checkTryNonVoIP phoneNo="+outer.phoneNo+", queryUserState res="+state + ", uver="+userApp);
    }
}
