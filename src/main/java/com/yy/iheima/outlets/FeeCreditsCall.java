/*
 * Bundles a fee-credits answer, an index plus three ints, for deferred delivery; run passes them
 * to onFeeCredits in field order, so codeA, codeB and codeC must be given in the listener's
 * parameter order.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.QueryFeeCreditsListener;

final class FeeCreditsCall implements Runnable {

    final QueryFeeCreditsListener target;
    final int index;
    final int codeA;
    final int codeB;
    final int codeC;

    FeeCreditsCall(QueryFeeCreditsListener target, int index, int codeA, int codeB, int codeC) {
        this.target = target;
        this.index = index;
        this.codeA = codeA;
        this.codeB = codeB;
        this.codeC = codeC;
    }

    @Override
    public void run() {
        try {
            target.onFeeCredits(index, codeA, codeB, codeC);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
