/*
 * Posted by HkAddressResolveThread to hand its non-empty address list and seq to its listener's
 * onAddrResolved.
 */
package com.yy.sdk.lbs;

import java.util.ArrayList;

class NotifySuccessTask implements Runnable {
    final ArrayList addresses;
    final HkAddressResolveThread thread;

    NotifySuccessTask(HkAddressResolveThread thread, ArrayList arrayList) {
        this.thread = thread;
        this.addresses = arrayList;
    }

    @Override
    public void run() {
        this.thread.listener.onAddrResolved(this.thread.seq, this.addresses);
    }
}
