/*
 * Iterates over a snapshot of the waiting keys, so the map may change while enableOnlineHandle
 * releases each chat.
 */
package com.yy.sdk.module.msg;

import java.util.ArrayList;

/**
 * The offline group messages did not all come within a second of waitFetchOfflineMsg: every chat
 * still waiting handles its held live messages now.
 */
class FetchTimeoutTask implements Runnable {
    final GroupMsgCache cache;

    FetchTimeoutTask(GroupMsgCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        for (Long sid : new ArrayList<Long>(this.cache.waitingSids.keySet())) {
            this.cache.enableOnlineHandle(sid);
        }
    }
}
