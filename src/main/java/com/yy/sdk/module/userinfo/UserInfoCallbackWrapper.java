/*
 * Receives a phone lookup's answer on a binder thread and reposts it through MainThreadDispatcher,
 * so the wrapped IUserInfoCallback runs its result and error methods on the main thread.
 */
package com.yy.sdk.module.userinfo;

import com.yy.iheima.outlets.MainThreadDispatcher;

/**
 * Hands a phone-number query's answer from the service to the app's IUserInfoCallback on the
 * main thread.
 */
public class UserInfoCallbackWrapper extends IUserInfoCallback.Stub {
    private final IUserInfoCallback callback;

    public UserInfoCallbackWrapper(IUserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPhoneQueryResult(long[] phones, int[] uids) {
        MainThreadDispatcher.postCallIdsResult(this.callback, phones, uids);
    }

    @Override
    public void onPhoneQueryError(int code) {
        MainThreadDispatcher.postCallIntResult(this.callback, code);
    }
}
