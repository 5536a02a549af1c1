/*
 * Relays verify-order results to the wrapped VerifyOrderCallback through MainThreadDispatcher:
 * success posts status, count and total price, and failure posts status and a long, the path
 * UserInfoFacade.verifyOrder uses with code 9.
 */
package com.yy.iheima.outlets;

import com.yy.sdk.module.purchase.VerifyOrderCallback;

final class UserInfoCallbackAdapter extends VerifyOrderCallback.VerifyOrderCallbackAdapter {

    final VerifyOrderCallback callback;

    UserInfoCallbackAdapter(VerifyOrderCallback cb) {
        callback = cb;
    }

    @Override
    public void onSuccess(int ord_status, int merchandize_count, long total_price) {
        MainThreadDispatcher.postPayIntsResult(callback, ord_status, merchandize_count, total_price);
    }

    @Override
    public void onFailed(int status, long lucky_amount) {
        MainThreadDispatcher.postPayLongResult(callback, status, lucky_amount);
    }

}
