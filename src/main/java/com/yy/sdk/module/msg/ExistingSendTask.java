/*
 * Runnable that sendExistingAsync posts to the handler; when it runs, it passes the message to
 * MessageSender.runResendExisting to be queued again.
 */
package com.yy.sdk.module.msg;

import com.yy.iheima.datatypes.YYMessage;

class ExistingSendTask implements Runnable {
    final MessageSender sender;
    final YYMessage message;

    ExistingSendTask(MessageSender sender, YYMessage msg) {
        this.sender = sender;
        this.message = msg;
    }

    @Override
    public void run() {
        MessageSender.runResendExisting(this.sender, this.message);
    }
}
