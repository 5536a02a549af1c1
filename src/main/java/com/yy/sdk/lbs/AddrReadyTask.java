/*
 * Runnable that hands a resolver's looked-up address list, with the resolver's sequence number, to
 * that resolver's callback when the handler runs it.
 */
package com.yy.sdk.lbs;

import java.util.ArrayList;

class AddrReadyTask implements Runnable {
    final LbsAddrResolveThread resolver;
    final ArrayList addrs;

    AddrReadyTask(LbsAddrResolveThread resolver, ArrayList addrs) {
        this.resolver = resolver;
        this.addrs = addrs;
    }

    @Override
    public void run() {
        this.resolver.callback.onAddrResolved(this.resolver.seq, this.addrs);
    }
}
