/*
 * Tel-rate failure path: run passes the saved code to onError of the QueryTelRateResListener,
 * printing any RemoteException instead of letting it escape run.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.QueryTelRateResListener;

final class TelRatesErrorCall implements Runnable {

    final QueryTelRateResListener target;
    final int code;

    TelRatesErrorCall(QueryTelRateResListener target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            target.onError(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
