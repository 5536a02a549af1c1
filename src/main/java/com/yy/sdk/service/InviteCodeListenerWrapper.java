/*
 * Wraps a ServiceStateListener in a binder stub for the service. It sends the text and code, or
 * the reason, to MainThreadDispatcher and then drops its reference to the listener.
 */
package com.yy.sdk.service;

import com.yy.iheima.outlets.MainThreadDispatcher;

/**
 * Hands an invite code listener to the service and posts its one answer (the code and its
 * status, or a reason code) to the main thread.
 */
public class InviteCodeListenerWrapper extends ServiceStateListener.ServiceStateListenerStub {
    private ServiceStateListener listener;

    public InviteCodeListenerWrapper(ServiceStateListener src) {
        listener = src;
    }

    @Override
    public void onSuccess(String text, int code) {
        MainThreadDispatcher.postServiceTextResult(listener, text, code);
        listener = null;
    }

    @Override
    public void onError(int reason) {
        MainThreadDispatcher.postServiceStateResult(listener, reason);
        listener = null;
    }
}
