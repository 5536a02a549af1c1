/*
 * Adapts a PullResListener into a Binder Stub. The pull result (free calls, active status, coupon
 * amount, remaining virtual SIM count and a subsidy map) or a status code is forwarded with the
 * listener to MainThreadDispatcher, and then the listener is dropped.
 */
package com.yy.sdk.dialback;

import java.util.Map;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class UserCallbackPullListenerAdapter extends PullResListener.Stub {
    private PullResListener mListener;

    public UserCallbackPullListenerAdapter(PullResListener l) {
        this.mListener = l;
    }

    public void onPullResult(int freeCallNum, int activeStatus, int couponAmount, int virtualSimLeftNum, Map subsidyRateTimeBlock) {
        // The map is passed through as received.
        MainThreadDispatcher.postDialbackMapResult(this.mListener, freeCallNum, activeStatus, couponAmount, virtualSimLeftNum, subsidyRateTimeBlock);
        this.mListener = null;
    }

    public void onStatus(int status) {
        MainThreadDispatcher.postDialbackStatus(this.mListener, status);
        // Cleared after either callback, so a second callback passes null as the listener.
        this.mListener = null;
    }
}
