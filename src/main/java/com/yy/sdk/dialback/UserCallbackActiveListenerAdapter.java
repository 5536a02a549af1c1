/*
 * Adapts an ActiveResListener into a Binder Stub. The activation result (status, free-call count,
 * rate string, rate id, balance) or a bare status is forwarded with the listener to
 * MainThreadDispatcher, and then the listener is cleared.
 */
package com.yy.sdk.dialback;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class UserCallbackActiveListenerAdapter extends ActiveResListener.Stub {
    private ActiveResListener mListener;

    public UserCallbackActiveListenerAdapter(ActiveResListener l) {
        this.mListener = l;
    }

    public void onActiveResult(int status, int freeCallNum, String callRateStr, int callRateId, int balance) {
        MainThreadDispatcher.postDialbackDetail(this.mListener, status, freeCallNum, callRateStr, callRateId, balance);
        // After this runs, a following onStatus would pass null to the dispatcher.
        this.mListener = null;
    }

    public void onStatus(int status) {
        MainThreadDispatcher.postDialbackCode(this.mListener, status);
        this.mListener = null;
    }
}
