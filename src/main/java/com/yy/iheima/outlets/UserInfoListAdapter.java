/*
 * Relays product-list results to the wrapped ProductListCallback through MainThreadDispatcher:
 * success posts resCode with the string array, and failure posts resCode alone, as
 * UserInfoFacade.getProductList does with code 9.
 */
package com.yy.iheima.outlets;

import com.yy.sdk.module.purchase.ProductListCallback;

final class UserInfoListAdapter extends ProductListCallback.ProductListCallbackAdapter {

    final ProductListCallback callback;

    UserInfoListAdapter(ProductListCallback cb) {
        callback = cb;
    }

    @Override
    public void onSuccess(int resCode, String[] result) {
        MainThreadDispatcher.postAccountNamesResult(callback, resCode, result);
    }

    @Override
    public void onFailed(int resCode) {
        MainThreadDispatcher.postAccountIntResult(callback, resCode);
    }

}
