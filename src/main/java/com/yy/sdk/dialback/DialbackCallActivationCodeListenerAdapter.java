/*
 * Wraps an ActivationCodeResListener in a new Binder Stub. The one result it receives is passed
 * with the listener to MainThreadDispatcher, after which the listener reference is cleared.
 */
package com.yy.sdk.dialback;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class DialbackCallActivationCodeListenerAdapter extends ActivationCodeResListener.Stub {
    private ActivationCodeResListener mListener;

    public DialbackCallActivationCodeListenerAdapter(ActivationCodeResListener l) {
        this.mListener = l;
    }

    public void onResult(int status, int activationCode) {
        MainThreadDispatcher.postDialbackPair(this.mListener, status, activationCode);
        // A repeated onResult would pass null as the listener.
        this.mListener = null;
    }
}
