/*
 * Relays the service's single answer to a wrapped ServiceCallback on the main thread: onSuccess
 * posts the result through postServiceIntResult, and onError posts the reason through
 * postIntEvent.
 */
package com.yy.sdk.service;

import com.yy.iheima.outlets.MainThreadDispatcher;

/**
 * Hands a ServiceCallback to the service and posts its one answer to the main thread.
 */
public class ServiceCallbackWrapper extends ServiceCallback.ServiceCallbackStub {
    private ServiceCallback callback;

    public ServiceCallbackWrapper(ServiceCallback src) {
        callback = src;
    }

    @Override
    public void onSuccess(int result) {
        MainThreadDispatcher.postServiceIntResult(callback, result);
        // Drops the reference once the answer is posted.
        callback = null;
    }

    @Override
    public void onError(int reason) {
        MainThreadDispatcher.postIntEvent(callback, reason);
        callback = null;
    }
}
