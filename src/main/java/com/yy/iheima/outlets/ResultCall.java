/*
 * Success path for a ResultListener: run hands the captured string to onSuccess, and any
 * RemoteException from that call is only printed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.ResultListener;

final class ResultCall implements Runnable {

    final ResultListener target;
    final String text;

    ResultCall(ResultListener target, String text) {
        this.target = target;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            target.onSuccess(text);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
