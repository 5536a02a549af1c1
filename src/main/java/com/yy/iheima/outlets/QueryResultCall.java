/*
 * Delivers a successful user-info query as a String array and an int array, passed unchanged and
 * uncopied to onFetchSuccess when run executes; a RemoteException there is printed and swallowed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.userinfo.QueryResultCallback;

final class QueryResultCall implements Runnable {

    final QueryResultCallback target;
    final String[] stringArgs;
    final int[] ints;

    QueryResultCall(QueryResultCallback target, String[] stringArgs, int[] ints) {
        this.target = target;
        this.stringArgs = stringArgs;
        this.ints = ints;
    }

    @Override
    public void run() {
        try {
            target.onFetchSuccess(stringArgs, ints);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
