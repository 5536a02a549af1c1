/*
 * Relays one user-info fetch result to the wrapped listener through MainThreadDispatcher, posting
 * either the three int values or the error code, then drops its reference to the listener.
 */
package com.yy.sdk.module.friend;

import com.yy.iheima.outlets.MainThreadDispatcher;

public class FriendCallbackForwarder extends FetchUserInfoListener.Stub {
    private FetchUserInfoListener listener;

    public FriendCallbackForwarder(FetchUserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUserInfo(int uid, int risk, int type) {
        MainThreadDispatcher.postTripleIntResult(this.listener, uid, risk, type);
        this.listener = null;
    }

    @Override
    public void onError(int err) {
        MainThreadDispatcher.postFetchIntResult(this.listener, err);
        this.listener = null;
    }
}
