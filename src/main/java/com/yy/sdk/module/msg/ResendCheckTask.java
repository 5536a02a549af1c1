/*
 * resendScheduled is reset first, so no tick counts as pending while this one runs and
 * scheduleResend can be called again. The loop ends on the first tick that finds resendMap empty.
 */
package com.yy.sdk.module.msg;

/**
 * One tick of the missed-message resend loop (every 100 ms while requests are open): resends or
 * gives up on each open request, and ticks again while any is left.
 */
class ResendCheckTask implements Runnable {
    final GroupMsgCache cache;

    ResendCheckTask(GroupMsgCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        this.cache.resendScheduled = false;
        this.cache.handleResendMessages();
        if (!this.cache.resendMap.isEmpty()) {
            this.cache.scheduleResend();
        }
    }
}
