/*
 * Wraps a QueryTelRateResListener in a Binder Stub. Results or errors are forwarded with the
 * listener to MainThreadDispatcher, and the listener is then cleared.
 */
package com.yy.sdk.dialback;

import android.os.RemoteException;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class QueryTelRateResListenerAdapter extends QueryTelRateResListener.Stub {
    QueryTelRateResListener mListener;

    public QueryTelRateResListenerAdapter(QueryTelRateResListener listener) {
        this.mListener = listener;
    }

    public void onTelRates(String[] crates, int[] orates) throws RemoteException {
        // The arrays are handed on as received, without copying.
        MainThreadDispatcher.postDialbackNamesIds(this.mListener, crates, orates);
        this.mListener = null;
    }

    public void onError(int err) throws RemoteException {
        MainThreadDispatcher.postDialbackNameResult(this.mListener, err);
        // Clearing after either callback means any later callback gets null in place of the
        // listener.
        this.mListener = null;
    }
}
