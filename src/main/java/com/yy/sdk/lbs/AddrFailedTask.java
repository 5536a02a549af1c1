/*
 * Runnable that tells the resolver's callback its lookup failed, passing the resolver's sequence
 * number.
 */
package com.yy.sdk.lbs;

class AddrFailedTask implements Runnable {
    final LbsAddrResolveThread resolver;

    AddrFailedTask(LbsAddrResolveThread resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        this.resolver.callback.onAddrResolveFailed(this.resolver.seq);
    }
}
