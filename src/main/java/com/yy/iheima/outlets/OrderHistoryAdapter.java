/*
 * Relays purchase history results to the wrapped HistoryOrderCallback through
 * MainThreadDispatcher: success posts resCode and the order array, and failure posts resCode
 * alone, the same path UserInfoFacade uses with code 9.
 */
package com.yy.iheima.outlets;

import com.yy.sdk.module.purchase.HistoryOrderCallback;
import com.yy.sdk.protocol.purchase.HistoryOrderInfo;

final class OrderHistoryAdapter extends HistoryOrderCallback.HistoryOrderCallbackAdapter {

    final HistoryOrderCallback callback;

    OrderHistoryAdapter(HistoryOrderCallback cb) {
        callback = cb;
    }

    @Override
    public void onSuccess(int resCode, HistoryOrderInfo[] result) {
        MainThreadDispatcher.postOrderHistory(callback, resCode, result);
    }

    @Override
    public void onFailed(int resCode) {
        MainThreadDispatcher.postOrderStatus(callback, resCode);
    }

}
