/*
 * Reports a failed user-info query: run passes the stored code to onFetchFailed of the
 * QueryResultCallback and prints any RemoteException instead of propagating it.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.userinfo.QueryResultCallback;

final class QueryErrorCall implements Runnable {

    final QueryResultCallback target;
    final int code;

    QueryErrorCall(QueryResultCallback target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            target.onFetchFailed(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
