/*
 * Adapts a PullInviteResListener into a Binder Stub. The uid and time arrays, or a status code, go
 * to MainThreadDispatcher with the listener, which is then cleared.
 */
package com.yy.sdk.dialback;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class UserCallbackPullInviteListenerAdapter extends PullInviteResListener.Stub {
    private PullInviteResListener mListener;

    public UserCallbackPullInviteListenerAdapter(PullInviteResListener l) {
        this.mListener = l;
    }

    public void onPullInvites(long[] uids, int[] times) {
        MainThreadDispatcher.postDialbackIds(this.mListener, uids, times);
        // The one-shot clearing applies across both methods: a second callback of either kind
        // passes null.
        this.mListener = null;
    }

    public void onStatus(int status) {
        MainThreadDispatcher.postDialbackIntResult(this.mListener, status);
        this.mListener = null;
    }
}
