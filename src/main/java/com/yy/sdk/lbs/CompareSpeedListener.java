/*
 * Collects the address answers of one speed-comparison round run by LbsLinkManager and decides
 * what happens next. An answer counts only if its seq matches manager.compareSeq, and each one
 * lowers manager.pendingResolvers. A resolved list is logged, passed through
 * NetworkUtil.getRandomAddresses and handed to doConnect. A failed resolution, or a connect that
 * doConnect refuses, is counted in countResponse, which ends the round once manager.linkCount
 * answers have failed.
 */
package com.yy.sdk.lbs;

import com.yy.sdk.linkd.DebugLog;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

import java.net.InetAddress;
import java.util.ArrayList;

class CompareSpeedListener implements LbsLinkManager.AddrCallback {
    /**
     * Counts the answers of this round that ended without a connection, either a failed resolution
     * or doConnect returning false; nothing in this class resets it.
     */
    private int successCount;
    final LbsLinkManager manager;
    /**
     * True when this round already uses the hardcoded addresses, so a full failure ends with
     * reportConnectResult(false) instead of starting another round.
     */
    final boolean useHardcodedIp;

    CompareSpeedListener(LbsLinkManager manager, boolean useHardcodedIp) {
        this.manager = manager;
        this.useHardcodedIp = useHardcodedIp;
    }

    @Override
    public void onAddrResolved(int seq, ArrayList<InetAddress> addresses) {
        DebugLog.log("linkd-debug", "[LbsLinkManager]getLBSAddrs success");
        Logger.i("lorlator-lbs", "LbsLinkManager.compareSpeed onGetSuccess seq=" + seq + " hardcodeIp=" + this.useHardcodedIp);
        // Only the current round counts; a late answer from a round replaced by a newer compareSeq
        // is dropped without touching any state.
        if (seq == this.manager.compareSeq.get()) {
            this.manager.pendingResolvers--;
            // Another link of this round has already connected, so these addresses are not tried;
            // pendingResolvers has still been lowered above.
            synchronized (this.manager.linkLock) {
                if (this.manager.connectedLink != null) {
                    return;
                }
            }
            if (Logger.ENABLED && addresses != null && addresses.size() > 0) {
                StringBuilder textBuf = new StringBuilder();
                textBuf.append("LbsLinkManager.onGetSuccess:");
                for (int i = 0; i < addresses.size(); i++) {
                    textBuf.append(" (").append(addresses.get(i)).append(") ");
                }
                Logger.i("lorlator-lbs", textBuf.toString());
                BuildFlags.appendLog("lorlator-lbs", textBuf.toString());
            }
            // doConnect gets the list returned by NetworkUtil.getRandomAddresses in DEFAULT_MODE,
            // not the resolver's own list, which is only logged.
            ArrayList<InetAddress> addrs = NetworkUtil.getRandomAddresses(addresses, LbsLinkManager.DEFAULT_MODE);
            if (Logger.ENABLED && addrs != null && addrs.size() > 0) {
                StringBuilder textBuf2 = new StringBuilder();
                textBuf2.append("LbsLinkManager.getRandomAddress:");
                for (int i2 = 0; i2 < addrs.size(); i2++) {
                    textBuf2.append(" (").append(addrs.get(i2)).append(") ");
                }
                Logger.i("lorlator-lbs", textBuf2.toString());
                BuildFlags.appendLog("lorlator-lbs", textBuf2.toString());
            }
            // A false return counts as a failed answer; on true nothing is counted here, and the
            // outcome is left to the connect attempt.
            if (!this.manager.doConnect(addrs)) {
                countResponse(seq);
            }
        }
    }

    @Override
    public void onAddrResolveFailed(int seq) {
        DebugLog.log("linkd-debug", "[LbsLinkManager]getLBSAddrs failed");
        if (seq == this.manager.compareSeq.get()) {
            this.manager.pendingResolvers--;
            countResponse(seq);
        }
    }

    // Once every link of this round has failed, retry with hardcoded addresses or report failure.
    private void countResponse(int seq) {
        if (seq == this.manager.compareSeq.get()) {
            this.successCount++;
            // With manager.linkCount at 2, the first failure leaves successCount at 1 and returns;
            // the second makes it 2, and the round either retries with hardcoded addresses or
            // reports failure.
            if (this.successCount < this.manager.linkCount) {
                return;
            }
            if (!this.useHardcodedIp) {
                this.manager.compareSpeed(true);
            } else {
                this.manager.reportConnectResult(false);
            }
        }
    }
}
