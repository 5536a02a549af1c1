/*
 * Listens for the result of a dial-back pull request and, on any result, calls the activity's
 * onUILastDeinit. If the service is unbound it logs the error instead. Status updates are ignored
 * and no binder is supplied.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.dialback.PullResListener;

import java.util.Map;

class DialbackChargeCallback implements PullResListener {
    final DialbackChargeInfoActivity activity;

    DialbackChargeCallback(DialbackChargeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatus(int status) throws RemoteException {

    }

    @Override
    public void onPullResult(int sid, int errLinkd, int errVal, int pullSeq, Map values)
            throws RemoteException {
        // The sid, error codes, sequence and values are not read; every result leads to the same
        // call.
        try {
            activity.onUILastDeinit();
        } catch (YYServiceUnboundException e) {
            BigoLog.error(DialbackChargeInfoActivity.TAG, "fetchChargeInfo error", e);
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
