/*
 * Posted by updateLastTime; raises the sid's last text time in memory and in GroupDbUtils to the
 * given time, and never lowers it.
 */
package com.yy.sdk.module.msg;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;

class UpdateLastTimeTask implements Runnable {
    final GroupMsgCache cache;
    final long sid;
    final long time;

    UpdateLastTimeTask(GroupMsgCache cache, long sid, long time) {
        this.cache = cache;
        this.sid = sid;
        this.time = time;
    }

    @Override
    public void run() {
        Long last = (Long) this.cache.lastTextTimes.get(Long.valueOf(this.sid));
        // A missing entry counts as older. For example, a stored 500 with a time of 400 leaves
        // both unchanged.
        if (last == null || last.longValue() < this.time) {
            this.cache.lastTextTimes.put(Long.valueOf(this.sid), Long.valueOf(this.time));
            GroupDbUtils.setLastTextMsgTs(this.cache.context, ChatUtils.getGroupSid(this.sid), this.time);
        }
    }
}
