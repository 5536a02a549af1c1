/*
 * Wraps a settings query callback in a binder stub for the service. It forwards the key and value
 * arrays, or the failure code, to MainThreadDispatcher and then drops its reference.
 */
package com.yy.sdk.service;

import com.yy.iheima.outlets.MainThreadDispatcher;
import com.yy.sdk.module.userinfo.QueryResultCallback;

/**
 * Hands a settings query callback to the service and posts its one answer to the main thread.
 */
public class ConfigListenerWrapper extends QueryResultCallback.Stub {
    private QueryResultCallback callback;

    public ConfigListenerWrapper(QueryResultCallback src) {
        callback = src;
    }

    @Override
    public void onFetchSuccess(String[] keys, int[] values) {
        MainThreadDispatcher.postQueryNamesIds(callback, keys, values);
        callback = null;
    }

    @Override
    public void onFetchFailed(int code) {
        MainThreadDispatcher.postQueryIntResult(callback, code);
        callback = null;
    }
}
