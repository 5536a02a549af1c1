/*
 * Carries an acknowledgement or timeout result from onData to the handler thread. There, run
 * passes the key, status, server seq and group send times to updateMessageStatus, which removes
 * the pending task and persists the status.
 */
package com.yy.sdk.module.msg;

class StatusUpdateTask implements Runnable {
    final MessageSender sender;
    final MessageSender.MessageKey key;
    final int status;
    final int serverSeq;
    final long groupMsgPreSendTime;
    final long groupMsgSendTime;

    StatusUpdateTask(MessageSender sender, MessageSender.MessageKey key, int status, int serverSeq, long groupMsgPreSendTime, long groupMsgSendTime) {
        this.sender = sender;
        this.key = key;
        this.status = status;
        this.serverSeq = serverSeq;
        this.groupMsgPreSendTime = groupMsgPreSendTime;
        this.groupMsgSendTime = groupMsgSendTime;
    }

    @Override
    public void run() {
        this.sender.updateMessageStatus(this.key, this.status, this.serverSeq, this.groupMsgPreSendTime, this.groupMsgSendTime);
    }
}
