/*
 * Timeout action that ends the current call with a recorded stop reason unless there is no call or
 * it is already terminated. In every case it then clears timeoutScheduled.
 */
package com.yy.sdk.call;

import com.yy.sdk.call.data.CallState;

class CallResetTask implements Runnable {
    final CallController service;

    CallResetTask(CallController service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.currentCall != null && service.currentCall.getState() != CallState.TERMINATED) {
            service.callStats.getStat().stopCallReason = 512;
            service.terminateWithCause(512, 5376);
        }
        service.timeoutScheduled = false;
    }
}
