/*
 * Keep-alive loop for the current call, reposted on the controller's main handler every 1000 ms
 * while the call id is positive. Each run increments a shared ping counter that signalling events
 * reset. The call is ended as idle, and listeners get event 6, once more than eight pings pass
 * without a reset or when the UI ping fails.
 */
package com.yy.sdk.call;

import com.yy.sdk.call.data.CallDetails;
import com.yy.sdk.call.data.CallState;
import com.yy.sdk.outlet.CallLet;
import com.yy.sdk.util.Logger;

class CallPingTask implements Runnable {
    final CallController service;

    CallPingTask(CallController service) {
        this.service = service;
    }

    @Override
    public void run() {
        Logger.v("lorlator-call", "ping CallAlive");
        // A non-positive id, such as the -1 that CallSession.reset sets, ends the loop, because
        // nothing reposts the task.
        if (service.currentCall.getFlags() > 0) {
            int count = service.pingCount.incrementAndGet();
            if (count > 8) {
                Logger.v("lorlator-call", "mCallPingCount exceed CALL_PING_LIMIT: " + service.currentCall.getFlags());
                service.callStats.getStat().stopCallReason = 4864;
                service.notifyCallIdle(service.currentCall.getFlags(), 9728, true);
                service.notifyCallListeners(6);
                return;
            }
            // From the third unanswered ping through the eighth, listeners are registered again on
            // every run.
            if (count > 2) {
                service.registerListeners();
            }
            if (!CallLet.onUIPing(service.currentCall.getFlags())) {
                service.currentCall.details.endCause = CallDetails.CallEndCause.FAILURE;
                service.currentCall.setState(CallState.TERMINATED);
                service.callStats.getStat().stopCallReason = 1280;
                service.notifyCallIdle(service.currentCall.getFlags(), 9984, true);
                service.notifyCallListeners(6);
                return;
            }
            // Reposting only on the success path means either termination branch above stops the
            // loop.
            service.mainHandler.postDelayed(service.pingTask, 1000);
        }
    }
}
