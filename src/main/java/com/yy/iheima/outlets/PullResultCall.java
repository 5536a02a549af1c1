/*
 * Holds a pull result, four ints and a Map, for deferred delivery to onPullResult; the Map is
 * stored by reference, so its contents when run executes, not at construction, are what the
 * listener receives, and RemoteException is printed.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.PullResListener;

import java.util.Map;

final class PullResultCall implements Runnable {

    final PullResListener target;
    final int index;
    final int code;
    final int count;
    final int extra;
    final Map map;

    PullResultCall(PullResListener target, int index, int code, int count, int extra, Map map) {
        this.target = target;
        this.index = index;
        this.code = code;
        this.count = count;
        this.extra = extra;
        this.map = map;
    }

    @Override
    public void run() {
        try {
            target.onPullResult(index, code, count, extra, map);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
