/*
 * Resolves the lbs host addresses for one round on its own thread, since InetAddress.getAllByName
 * blocks, and posts the outcome to manager.handler as a NotifySuccessTask or NotifyFailureTask so
 * the listener runs on that handler's thread. With useHardcodedHost it resolves the third entry of
 * manager.fallbackIps. Otherwise it uses the list cached under "HK_LBS", or resolves
 * manager.hkHost and caches a non-empty result.
 */
package com.yy.sdk.lbs;

import android.text.TextUtils;

import com.yy.sdk.util.Logger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

class HkAddressResolveThread extends Thread {
    final LbsLinkManager.AddrCallback listener;
    final LbsLinkManager manager;
    final int seq;
    final boolean useHardcodedHost;

    HkAddressResolveThread(LbsLinkManager manager, int seq, boolean useHardcodedHost, LbsLinkManager.AddrCallback listener) {
        this.manager = manager;
        this.seq = seq;
        this.useHardcodedHost = useHardcodedHost;
        this.listener = listener;
    }

    @Override
    public void run() {
        InetAddress[] addrs = null;
        Logger.i("lorlator-lbs", "LbsLinkManager.start getLBSAddrs HK: seq=" + this.seq);
        ArrayList<InetAddress> addresses = null;
        // fallbackIps.get(2) needs at least three entries; with fewer, a hardcoded round falls
        // through to the cached or hkHost path below.
        if (this.useHardcodedHost && this.manager.fallbackIps.size() > 2) {
            InetAddress[] addrArray = null;
            try {
                String host = (String) this.manager.fallbackIps.get(2);
                Logger.i("lorlator-lbs", "LbsLinkManager.start hard resolve:" + host);
                addrArray = InetAddress.getAllByName(host);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (addrArray != null) {
                addresses = new ArrayList();
                addresses.addAll(Arrays.asList(addrArray));
            }
        } else if (!TextUtils.isEmpty("HK_LBS")) {
            ArrayList<InetAddress> addresses2 = this.manager.loadAddrs("HK_LBS");
            if (addresses2 == null) {
                try {
                    Logger.i("lorlator-lbs", "LbsLinkManager.start resolve:" + this.manager.hkHost);
                    addrs = InetAddress.getAllByName(this.manager.hkHost);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (addrs != null) {
                    addresses = new ArrayList();
                    addresses.addAll(Arrays.asList(addrs));
                    // Only a non-empty result is saved, so the cache never hands an empty list to
                    // a later round.
                    if (!addresses.isEmpty()) {
                        this.manager.saveAddrs("HK_LBS", addresses);
                    }
                }
            } else {
                // A cache hit skips DNS entirely and passes the cached list on to the listener.
                addresses = addresses2;
            }
        }
        // Null and empty are both treated as failure, so the listener's onAddrResolved never
        // receives an empty list from this thread.
        if (addresses == null || addresses.isEmpty()) {
            Logger.i("lorlator-lbs", "LbsLinkManager.getLBSAddrs HK failed: seq=" + this.seq);
            this.manager.handler.post(new NotifyFailureTask(this));
            return;
        }
        Logger.i("lorlator-lbs", "LbsLinkManager.getLBSAddrs HK success: seq=" + this.seq);
        this.manager.handler.post(new NotifySuccessTask(this, addresses));
    }
}
