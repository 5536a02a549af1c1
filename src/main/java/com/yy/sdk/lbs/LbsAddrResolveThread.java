/*
 * Looks up the primary lbs host's addresses on a background thread for one compare round, tagged
 * with the round's sequence number. In hardcode mode it resolves the first fallback IP and caches
 * nothing. Otherwise it reads the cached "LBS" address file, and only when that yields nothing
 * does it resolve primaryHost by DNS and save a non-empty result. The outcome is posted to the
 * manager's handler as an AddrReadyTask or AddrFailedTask, so the callback runs on the handler's
 * thread, not on this one.
 */
package com.yy.sdk.lbs;

import android.text.TextUtils;

import com.yy.sdk.util.Logger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

class LbsAddrResolveThread extends Thread {
    final LbsLinkManager manager;
    final int seq;
    final boolean hardcodeIp;
    final LbsLinkManager.AddrCallback callback;

    LbsAddrResolveThread(LbsLinkManager manager, int seq, boolean hardcodeIp, LbsLinkManager.AddrCallback callback) {
        this.manager = manager;
        this.seq = seq;
        this.hardcodeIp = hardcodeIp;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList addrs = null;
        Logger.i("lorlator-lbs", "LbsLinkManager.start getLBSAddrs: seq=" + this.seq + " hardcodeIp=" + this.hardcodeIp);
        String host;
        InetAddress[] ia = null;
        // Hardcode mode needs at least one fallback IP; modes 2 and 4 set none, so there it drops
        // to the cache and DNS path below.
        if (this.hardcodeIp && this.manager.fallbackIps.size() > 0) {
            try {
                host = (String) this.manager.fallbackIps.get(0);
                Logger.i("lorlator-lbs", "LbsLinkManager.start hard resolve:" + host);
                ia = InetAddress.getAllByName(host);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ia != null) {
                addrs = new ArrayList();
                addrs.addAll(Arrays.asList(ia));
            }
        } else if (!TextUtils.isEmpty("LBS")) {
            addrs = this.manager.loadAddrs("LBS");
            // A cached list, even one saved by an earlier round, is used without a fresh lookup;
            // reportConnectResult deletes this cache when a round fails.
            if (addrs == null) {
                try {
                    Logger.i("lorlator-lbs", "LbsLinkManager.start resolve:" + this.manager.primaryHost);
                    ia = InetAddress.getAllByName(this.manager.primaryHost);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (ia != null) {
                    addrs = new ArrayList();
                    addrs.addAll(Arrays.asList(ia));
                    if (!addrs.isEmpty()) {
                        this.manager.saveAddrs("LBS", addrs);
                    }
                }
            }
        }

        // A lookup that throws leaves ia null, and an empty list also counts as failure, so both
        // end in AddrFailedTask.
        if (addrs != null && !addrs.isEmpty()) {
            Logger.i("lorlator-lbs", "LbsLinkManager.getLBSAddrs success: seq=" + this.seq);
            this.manager.handler.post(new AddrReadyTask(this, addrs));
        } else {
            Logger.i("lorlator-lbs", "LbsLinkManager.getLBSAddrs failed: seq=" + this.seq);
            this.manager.handler.post(new AddrFailedTask(this));
        }

    }
}
