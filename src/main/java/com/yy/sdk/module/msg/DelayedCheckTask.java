/*
 * Runs once for each scheduled chat. Clearing the chat from scheduledSids first lets a new check
 * be scheduled, and then requestMissedMessages sends the request.
 */
package com.yy.sdk.module.msg;

/**
 * 30 s after a chat's last message: tells the server the last text time seen, so that anything
 * missed since comes as a missed-message reply.
 */
class DelayedCheckTask implements Runnable {
    final GroupMsgCache cache;
    final long sid;

    DelayedCheckTask(GroupMsgCache cache, long sid) {
        this.cache = cache;
        this.sid = sid;
    }

    @Override
    public void run() {
        this.cache.scheduledSids.remove(Long.valueOf(this.sid));
        this.cache.requestMissedMessages(this.sid);
    }
}
