/*
 * Releases each listed chat through enableOnlineHandle in the set's iteration order; a null set
 * does nothing, and an empty set loops zero times.
 */
package com.yy.sdk.module.msg;

import java.util.HashSet;

/**
 * The offline messages of these chats are in: each stops waiting and handles its held live
 * messages.
 */
class HandleOfflineMsgsTask implements Runnable {
    final GroupMsgCache cache;
    final HashSet<Long> sids;

    HandleOfflineMsgsTask(GroupMsgCache cache, HashSet<Long> sids) {
        this.cache = cache;
        this.sids = sids;
    }

    @Override
    public void run() {
        if (this.sids == null) {
            return;
        }
        for (Long sid : this.sids) {
            this.cache.enableOnlineHandle(sid);
        }
    }
}
