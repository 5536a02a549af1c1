/*
 * Forwards a ServiceCallback2 outcome to the main thread as a flag plus a code, with code 0 on
 * success, then drops the callback so any later call forwards null.
 */
package com.yy.sdk.service;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class StatusCallbackWrapper extends ServiceCallback2.ServiceCallbackAdapter {
    private ServiceCallback2 callback;

    public StatusCallbackWrapper(ServiceCallback2 src) {
        callback = src;
    }

    @Override
    public void onSuccess() {
        MainThreadDispatcher.postFlagOrCode(callback, true, 0);
        callback = null;
    }

    @Override
    public void onFailure(int result) {
        MainThreadDispatcher.postFlagOrCode(callback, false, result);
        callback = null;
    }
}
