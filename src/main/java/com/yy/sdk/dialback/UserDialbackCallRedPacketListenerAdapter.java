/*
 * Adapts a RedPacketResListener into a Binder Stub. A red-packet result (status, amount, id) or a
 * plain status is forwarded with the listener to MainThreadDispatcher, and the listener is then
 * cleared.
 */
package com.yy.sdk.dialback;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class UserDialbackCallRedPacketListenerAdapter extends RedPacketResListener.Stub {
    private RedPacketResListener mListener;

    public UserDialbackCallRedPacketListenerAdapter(RedPacketResListener l) {
        this.mListener = l;
    }

    public void onRedPacketResult(int status, int amount, String redPacketId) {
        MainThreadDispatcher.postDialbackTextResult(this.mListener, status, amount, redPacketId);
        // Once this has run, a following onStatus hands null to the dispatcher, and the same holds
        // the other way round.
        this.mListener = null;
    }

    public void onStatus(int status) {
        MainThreadDispatcher.postDialbackResult(this.mListener, status);
        this.mListener = null;
    }
}
