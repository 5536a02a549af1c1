/*
 * Ends the current call when a phone call arrives, unless the call has not started or is already
 * terminated, recording the stop reason first if a stat exists.
 */
package com.yy.sdk.call;

import com.yy.sdk.call.data.CallState;
import com.yy.sdk.util.Logger;

class PhoneCallDropTask implements Runnable {
    final CallController service;

    PhoneCallDropTask(CallController service) {
        this.service = service;
    }

    @Override
    public void run() {
        // currentCall must be non-null here, since there is no null check before reading its
        // state.
        if (service.currentCall.getState() == CallState.UNKNOWN
                || service.currentCall.getState() == CallState.TERMINATED) {
            return;
        }
        if (service.callStats.getStat() != null) {
            service.callStats.getStat().stopCallReason = 768;
        }
        service.terminateWithCause(768, 6144);
        Logger.w("CallEnsureHelper", "#drop yycall session as a phone call comes.");
    }
}
