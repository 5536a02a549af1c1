/*
 * Receives the invite list pull for ShareToGainChargeActivity. A result refreshes the list and
 * ends the first-load state, while an error shows a load-failure toast only during the first load.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import java.util.List;

import sg.bigo.R;

class ShareGainDialbackCallback implements com.yy.sdk.dialback.AppShareInvitePullListener {

    final ShareToGainChargeActivity activity;

    ShareGainDialbackCallback(ShareToGainChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onError(int code) throws RemoteException {
        // Later errors are silent because isFirstTime is cleared after the first successful pull.
        if (activity.isFirstTime) {
            Toast.makeText(activity.getApplicationContext(), R.string.load_share_state_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onInvitesPulled(List contacts, List unused, List unused2) throws RemoteException {
        // A null list or a finished activity leaves both isFirstTime and the list unchanged.
        if (contacts != null && !activity.isFinished()) {
            activity.isFirstTime = false;
            activity.refreshInviteList(contacts);
        }
    }

}
