/*
 * Relays cancel-order results to the wrapped CancelOrderCallback through MainThreadDispatcher,
 * using one post method for success and another for failure, each carrying a single long.
 */
package com.yy.iheima.outlets;

import com.yy.sdk.module.purchase.CancelOrderCallback;

final class ProfileCallbackAdapter extends CancelOrderCallback.CancelOrderCallbackAdapter {

    final CancelOrderCallback callback;

    ProfileCallbackAdapter(CancelOrderCallback cb) {
        callback = cb;
    }

    @Override
    public void onSuccess(long result) {
        MainThreadDispatcher.postLongEvent(callback, result);
    }

    @Override
    public void onFailed(long result) {
        MainThreadDispatcher.postLongEventAlt(callback, result);
    }

}
