/*
 * Relays a ResultListener's outcome to the main thread through MainThreadDispatcher, the token on
 * success or the code on error, then drops the reference so any later callback forwards null.
 */
package com.yy.sdk.service;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class ResultCallbackWrapper extends ResultListener.ResultListenerStub {
    private ResultListener callback;

    public ResultCallbackWrapper(ResultListener src) {
        callback = src;
    }

    @Override
    public void onSuccess(String token) {
        MainThreadDispatcher.postStringResult(callback, token);
        callback = null;
    }

    @Override
    public void onError(int result) {
        MainThreadDispatcher.postSessionIntResult(callback, result);
        callback = null;
    }
}
