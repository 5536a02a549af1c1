/*
 * Pull-result listener for ShareToGainChargeActivity. Whatever the pull returns, it only calls
 * onInviteRejected, and status updates are ignored.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

class ShareGainAdCallback implements com.yy.sdk.dialback.PullResListener {

    final ShareToGainChargeActivity activity;

    ShareGainAdCallback(ShareToGainChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onStatus(int status) throws RemoteException {
    }

    @Override
    public void onPullResult(int invite_limit, int activated_count, int invite_count, int openAdsBtn, Map adConf) throws RemoteException {
        // All the counts, the button flag and adConf are discarded.
        activity.onInviteRejected();
    }
}
