/*
 * Receives offline message batches from the line and passes non-null lists to the manager's
 * offlineReader; a null list is logged with size 0 and dropped.
 */
package com.yy.sdk.module.msg;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.network.LineDataListener;
import com.yy.sdk.protocol.offline.OfflineMessage;

import java.util.List;

class OfflineDataListener implements LineDataListener {
    final MessageManager manager;

    OfflineDataListener(MessageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onOfflineData(int uri, List<OfflineMessage> offline) {
        // uri is masked to print as unsigned.
        BigoLog.verbose("bigo-message", "onOfflineData uri:" + (0xffffffffL & uri) + ", size:" + (offline == null ? 0 : offline.size()));
        if (offline != null) {
            this.manager.offlineReader.handleOfflineMessages(offline);
        }
    }
}
