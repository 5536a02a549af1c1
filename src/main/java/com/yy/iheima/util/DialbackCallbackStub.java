/*
 * Turns the reply to a single-number rate query into one ChargeListener call. It uses only the
 * first number and rate, and caches that rate.
 */
package com.yy.iheima.util;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.sdk.dialback.QueryTelRateResListener;

final class DialbackCallbackStub implements QueryTelRateResListener {
    final CallUtils.CallChargeCache.ChargeListener listener;

    DialbackCallbackStub(CallUtils.CallChargeCache.ChargeListener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onTelRates(String[] calls, int[] rates) throws RemoteException {
        int status = 0;
        try {
            // A null or empty reply reports status 1 with rate -1 for an empty number, and nothing
            // is cached.
            if (calls == null || rates == null || calls.length <= 0 || rates.length <= 0) {
                if (this.listener != null) {
                    this.listener.onChargeResult("", 1, -1);
                }
                return;
            }
            if (this.listener != null) {
                CallUtils.CallChargeCache.ChargeListener chargeListener = this.listener;
                String str = calls[0];
                // Status stays 0 unless the rate is negative: rate 45 gives status 0, and rate -1
                // gives status 1.
                if (rates[0] < 0) {
                    status = 1;
                }
                chargeListener.onChargeResult(str, status, rates[0]);
                // Caching happens only after the listener call, and only when a listener is
                // present.
                CallUtils.CallChargeCache.putCache(calls[0], Integer.valueOf(rates[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int resCode) throws RemoteException {
    }
}
