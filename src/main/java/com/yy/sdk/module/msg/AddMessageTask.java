/*
 * Accepts one incoming group message on the main handler thread. While the sid is in the cache's
 * waiting set, the message is parked in that sid's pending list. Otherwise it goes straight into
 * the cache's ordering and delivery path.
 */
package com.yy.sdk.module.msg;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.util.BigoLog;

import java.util.Vector;

class AddMessageTask implements Runnable {
    final GroupMsgCache cache;
    final YYMessage message;
    final long sid;

    AddMessageTask(GroupMsgCache cache, YYMessage msg, long sid) {
        this.cache = cache;
        this.message = msg;
        this.sid = sid;
    }

    @Override
    public void run() {
        BigoLog.verbose("bigo-message", "addGroupMessage time:" + this.message.time + ", preTime:" + this.message.groupPreTime + ", sid:" + (((long) ChatUtils.getGroupSid(this.sid)) & 4294967295L) + ", text:" + this.message.content);
        // EnableOnlineTask takes the sid out of waitingSids and then replays the list built here.
        if (this.cache.waitingSids.containsKey(Long.valueOf(this.sid))) {
            Vector<YYMessage> vector = (Vector) this.cache.pendingMessages.get(Long.valueOf(this.sid));
            if (vector == null) {
                vector = new Vector();
                this.cache.pendingMessages.put(Long.valueOf(this.sid), vector);
            }
            vector.add(this.message);
            return;
        }
        this.cache.handleMessage(this.message, this.sid);
    }
}
