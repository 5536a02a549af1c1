/*
 * Adapts a QueryFeeCreditsListener into a Binder Stub. Each callback passes its values and the
 * wrapped listener to a MainThreadDispatcher method chosen by callback shape, then sets the
 * listener to null.
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class QueryFeeCreditsListenerAdapter extends QueryFeeCreditsListener.Stub {
    QueryFeeCreditsListener mListener;

    public QueryFeeCreditsListenerAdapter(QueryFeeCreditsListener listener) {
        this.mListener = listener;
    }

    /**
     * All four credit values are forwarded unchanged, in the order received.
     */
    public void onFeeCredits(int monthFeeCredit, int shareFeeCredit, int invitePushFeeCredit, int inviteResultFeeCredit) throws RemoteException {
        MainThreadDispatcher.postDialbackQuad(this.mListener, monthFeeCredit, shareFeeCredit, invitePushFeeCredit, inviteResultFeeCredit);
        this.mListener = null;
    }

    public void onError(int err) throws RemoteException {
        MainThreadDispatcher.postDialbackSimple(this.mListener, err);
        // After onFeeCredits or onError has run once, any further callback hands null to the
        // dispatcher.
        this.mListener = null;
    }
}
