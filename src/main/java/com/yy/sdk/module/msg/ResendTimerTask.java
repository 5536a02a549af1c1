/*
 * Repeating timer body: each run sends at most one due message, then reposts itself 100 ms later
 * while any key is still pending.
 */
package com.yy.sdk.module.msg;

class ResendTimerTask implements Runnable {
    final MessageSender sender;

    ResendTimerTask(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        this.sender.sendNext();
        if (!this.sender.pendingKeys.isEmpty()) {
            this.sender.handler.postDelayed(this.sender.resendRunnable, 100);
        }
    }
}
