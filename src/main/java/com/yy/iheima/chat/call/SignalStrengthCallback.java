/*
 * Receives results of a tel-rate query made for one peer. Results are dropped when peerId no
 * longer matches manager.mPhoneNumber; TextUtils.equals treats two nulls as equal. Otherwise the
 * first rate is stored in mDialResult and sent to every listener through onNetworkState. Errors
 * are ignored and asBinder returns null.
 */
package com.yy.iheima.chat.call;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.sdk.dialback.QueryTelRateResListener;

/**
 * Tel rate query result receiver
 */
class SignalStrengthCallback implements QueryTelRateResListener {

    final String peerId;
    final P2pCallManager manager;

    SignalStrengthCallback(P2pCallManager manager, String peerId) {
        this.manager = manager;
        this.peerId = peerId;
    }

    @Override
    public void onTelRates(String[] phoneList, int[] rateList) throws RemoteException {
        if (!TextUtils.equals(peerId, manager.mPhoneNumber)) {
            return;
        }

        // phoneList is only checked for null; rateList[0] is used whatever the length of
        // phoneList.
        if (phoneList == null || rateList == null || rateList.length <= 0) {
            return;
        }
        // Exceptions thrown by listeners are caught and printed, so one failing listener stops the
        // listeners after it from being notified.
        try {
            manager.mDialResult = rateList[0];
            if (P2pCallManager.sCallListeners != null) {
                for (int i = 0; i < P2pCallManager.sCallListeners.size(); i++) {
                    P2pCallManager.sCallListeners.get(i).onNetworkState(manager.mDialResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int rCode) throws RemoteException { }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
