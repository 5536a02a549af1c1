/*
 * Posted by requestMissedMessages; builds a timestamp request for the sid and sends it, doing
 * nothing when no last text time is known.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.protocol.groupchat.PMediaTimeReq;

class RequestMissedTask implements Runnable {
    final GroupMsgCache cache;
    final long sid;

    RequestMissedTask(GroupMsgCache cache, long sid) {
        this.cache = cache;
        this.sid = sid;
    }

    @Override
    public void run() {
        PMediaTimeReq req = this.cache.buildGroupMsgRequest(this.sid);
        if (req != null) {
            this.cache.sender.sendLastTimeUpdate(req);
        }
    }
}
