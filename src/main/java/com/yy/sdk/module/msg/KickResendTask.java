/*
 * Runnable that calls kickResend on the handler thread after sendMessage queues a message.
 */
package com.yy.sdk.module.msg;

class KickResendTask implements Runnable {
    final MessageSender sender;

    KickResendTask(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        this.sender.kickResend();
    }
}
