/*
 * Deferred error report for a fee-credits query: the single code given to the constructor reaches
 * onError when run executes, and a RemoteException is printed rather than rethrown.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.QueryFeeCreditsListener;

final class FeeCreditsErrorCall implements Runnable {

    final QueryFeeCreditsListener target;
    final int code;

    FeeCreditsErrorCall(QueryFeeCreditsListener target, int code) {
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
