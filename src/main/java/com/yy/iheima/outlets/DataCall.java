/*
 * Stores an index and a string for a DataListener and, on run, calls onData with them in that
 * order; a RemoteException is reported only by printing.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.DataListener;

final class DataCall implements Runnable {

    final DataListener target;
    final int index;
    final String text;

    DataCall(DataListener target, int index, String text) {
        this.target = target;
        this.index = index;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            target.onData(index, text);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
