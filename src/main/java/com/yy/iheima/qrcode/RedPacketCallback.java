/*
 * Pull-result listener for the red-packet screen. Any pull result opens the activity's radar
 * whatever its arguments are, and status updates are ignored.
 */
package com.yy.iheima.qrcode;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.dialback.PullResListener;

import java.util.Map;

class RedPacketCallback implements PullResListener {
    final QRCodeRedPacketActivity activity;

    RedPacketCallback(QRCodeRedPacketActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onPullResult(int oC, int ver, int sessionId, int step, Map items) throws RemoteException {
        activity.openRadar();
    }

    @Override
    public void onStatus(int status) throws RemoteException {
    }
}
