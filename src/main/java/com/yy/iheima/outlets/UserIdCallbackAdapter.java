/*
 * Relays order-id results to the wrapped OrderIdCallback through MainThreadDispatcher: success
 * posts resCode and the long id, and failure posts resCode alone, as UserInfoFacade.getOrderId
 * does with code 9.
 */
package com.yy.iheima.outlets;

import com.yy.sdk.module.purchase.OrderIdCallback;

final class UserIdCallbackAdapter extends OrderIdCallback.OrderIdCallbackAdapter {

    final OrderIdCallback callback;

    UserIdCallbackAdapter(OrderIdCallback cb) {
        callback = cb;
    }

    @Override
    public void onSuccess(int resCode, long result) {
        MainThreadDispatcher.postAccountLongResult(callback, resCode, result);
    }

    @Override
    public void onFailed(int resCode) {
        MainThreadDispatcher.postAccountCodeResult(callback, resCode);
    }
}
