/*
 * Wraps a DataListener in a binder stub for the service. It sends the code and text, or the
 * reason, to MainThreadDispatcher and then drops its reference to the listener.
 */
package com.yy.sdk.service;

import com.yy.iheima.outlets.MainThreadDispatcher;

/**
 * Hands an auth token listener to the service and posts its one answer (a code and the token, or
 * a reason code) to the main thread.
 */
public class AuthTokenListenerWrapper extends DataListener.DataListenerStub {
    private DataListener listener;

    public AuthTokenListenerWrapper(DataListener src) {
        listener = src;
    }

    @Override
    public void onData(int code, String text) {
        MainThreadDispatcher.postServiceCodeText(listener, code, text);
        listener = null;
    }

    @Override
    public void onError(int reason) {
        MainThreadDispatcher.postServiceCodeResult(listener, reason);
        listener = null;
    }
}
