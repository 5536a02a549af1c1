/*
 * Deferred retry for a call-end report. It resends the payload and log data through the manager
 * only when the call log has no record under the bill id decoded from the payload.
 */
package com.yy.sdk.dialback;

import com.yy.iheima.content.CallLogHelper;

class PendingPayloadRetryTask implements Runnable {
    final DialbackCallManager manager;
    final byte[] payload;
    final byte[] xlogData;

    PendingPayloadRetryTask(DialbackCallManager manager, byte[] payload, byte[] xlogData) {
        this.manager = manager;
        this.payload = payload;
        this.xlogData = xlogData;
    }

    public void run() {
        // new String(byte[]) decodes the payload using the platform default charset.
        if (!CallLogHelper.existsByBillId(this.manager.context, new String(this.payload))) {
            this.manager.sendDialbackCallEnd(this.payload, this.xlogData);
        }
    }
}
