/*
 * Wraps an AppInfo callback in a binder stub the service can call. It passes the pin code result
 * or the failure reason to MainThreadDispatcher, then drops its reference to the callback.
 */
package com.yy.sdk.service;

import com.yy.iheima.outlets.MainThreadDispatcher;
import com.yy.sdk.lbs.AppInfo;

/**
 * Hands a pin code callback to the service and posts its one answer to the main thread.
 */
public class AppInfoWrapper extends AppInfo.AppInfoStub {
    private AppInfo callback;

    public AppInfoWrapper(AppInfo src) {
        callback = src;
    }

    @Override
    public void onGetPINSucceed(int seq, String smsTemplate, int replyType) {
        MainThreadDispatcher.postChannelTextResult(callback, seq, smsTemplate, replyType);
        callback = null;
    }

    @Override
    public void onGetPINFailed(int seq, int reason) {
        MainThreadDispatcher.postChannelPairResult(callback, seq, reason);
        callback = null;
    }
}
