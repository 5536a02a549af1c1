/*
 * Posted by WtAddrResolveThread to hand its resolved address list and seq to its callback's
 * onAddrResolved.
 */
package com.yy.sdk.lbs;

import java.util.ArrayList;

class NotifyAddressesListTask implements Runnable {
    final WtAddrResolveThread thread;
    final ArrayList addresses;

    NotifyAddressesListTask(WtAddrResolveThread thread, ArrayList arrayList) {
        this.thread = thread;
        this.addresses = arrayList;
    }

    @Override
    public void run() {
        this.thread.callback.onAddrResolved(this.thread.seq, this.addresses);
    }
}
