/*
 * Looks up the second lbs host's addresses on a background thread for one compare round, running
 * next to LbsAddrResolveThread with the same sequence number. In hardcode mode it resolves the
 * second fallback IP and caches nothing. Otherwise it reads the "WT_LBS" cache file, and only when
 * that yields nothing does it resolve wtHost by DNS and save a non-empty result. Success or
 * failure is posted to the manager's handler as a NotifyAddressesListTask or a
 * NotifyAddressesTask.
 */
package com.yy.sdk.lbs;

import android.text.TextUtils;

import com.yy.sdk.util.Logger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

class WtAddrResolveThread extends Thread {
    final LbsLinkManager manager;
    final int seq;
    final boolean hardcodeIp;
    final LbsLinkManager.AddrCallback callback;

    WtAddrResolveThread(LbsLinkManager manager, int seq, boolean hardcodeIp, LbsLinkManager.AddrCallback callback) {
        this.manager = manager;
        this.seq = seq;
        this.hardcodeIp = hardcodeIp;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList addrs = null;
        Logger.i("lorlator-lbs", "LbsLinkManager.start getLBSAddrs WT: seq=" + this.seq + " hardcodeIp=" + this.hardcodeIp);
        String host;
        InetAddress[] ia = null;
        // Requires two fallback IPs: modes 2 and 4 set none and the lbs server property sets only
        // one, so in those cases this resolver uses the cache and DNS path for wtHost instead.
        if (this.hardcodeIp && this.manager.fallbackIps.size() > 1) {
            try {
                host = (String) this.manager.fallbackIps.get(1);
                Logger.i("lorlator-lbs", "LbsLinkManager.start hard resolve:" + host);
                ia = InetAddress.getAllByName(host);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ia != null) {
                addrs = new ArrayList();
                addrs.addAll(Arrays.asList(ia));
            }
        } else if (!TextUtils.isEmpty("WT_LBS")) {
            addrs = this.manager.loadAddrs("WT_LBS");
            if (addrs == null) {
                try {
                    Logger.i("lorlator-lbs", "LbsLinkManager.start resolve:" + this.manager.wtHost);
                    ia = InetAddress.getAllByName(this.manager.wtHost);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (ia != null) {
                    addrs = new ArrayList();
                    addrs.addAll(Arrays.asList(ia));
                    if (!addrs.isEmpty()) {
                        this.manager.saveAddrs("WT_LBS", addrs);
                    }
                }
            }
        }

        // A lookup that throws leaves ia null, and an empty list also counts as failure, so both
        // end in NotifyAddressesTask.
        if (addrs != null && !addrs.isEmpty()) {
            Logger.i("lorlator-lbs", "LbsLinkManager.getLBSAddrs WT success: seq=" + this.seq);
            this.manager.handler.post(new NotifyAddressesListTask(this, addrs));
        } else {
            Logger.i("lorlator-lbs", "LbsLinkManager.getLBSAddrs WT failed: seq=" + this.seq + " hardcodeIp=" + this.hardcodeIp);
            this.manager.handler.post(new NotifyAddressesTask(this));
        }

    }
}
