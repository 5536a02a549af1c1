/*
 * Defers a host response to a HostRsp target: run forwards index, text, count and list in that
 * order to onHostResponse; count travels apart from the list and nothing here compares the two.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.HostRsp;

import java.util.List;

final class HostResponseCall implements Runnable {

    final HostRsp target;
    final int index;
    final String text;
    final int count;
    final List list;

    HostResponseCall(HostRsp target, int index, String text, int count, List list) {
        this.target = target;
        this.index = index;
        this.text = text;
        this.count = count;
        this.list = list;
    }

    @Override
    public void run() {
        try {
            target.onHostResponse(index, text, count, list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
