/*
 * Ends the offline-fetch wait for one sid on the main handler thread. It drops the sid from the
 * waiting set and clears the sender's requests for it. It then replays every message
 * AddMessageTask parked for the sid, in arrival order, through handleMessage.
 */
package com.yy.sdk.module.msg;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.util.BigoLog;

import java.util.Iterator;
import java.util.Vector;

class EnableOnlineTask implements Runnable {
    final GroupMsgCache cache;
    final long sid;

    EnableOnlineTask(GroupMsgCache cache, long sid) {
        this.cache = cache;
        this.sid = sid;
    }

    @Override
    public void run() {
        BigoLog.verbose("bigo-message", "GroupMsgCache enableOnLineMessageHandle sid:" + (((long) ChatUtils.getGroupSid(this.sid)) & 4294967295L));
        this.cache.waitingSids.remove(Long.valueOf(this.sid));
        this.cache.sender.clearRequests(this.sid, false);
        // remove both returns the list and detaches it from the map, so each parked message is
        // replayed once.
        Vector<YYMessage> vector = (Vector) this.cache.pendingMessages.remove(Long.valueOf(this.sid));
        if (vector != null) {
            Iterator it = vector.iterator();
            while (it.hasNext()) {
                this.cache.handleMessage((YYMessage) it.next(), this.sid);
            }
        }
    }
}
