/*
 * Fails a pending batch user-group fetch: the entry for seqId is taken out of the manager's map
 * and, if it holds a PendingBatchFetch, that fetch's own callback gets code 13 with the gids it
 * asked for.
 */
package com.yy.sdk.module.group;

import com.yy.sdk.util.Logger;

class BatchGetUserGroupTimeout implements Runnable {

    final int seqId;
    final GroupManager2 manager;

    BatchGetUserGroupTimeout(GroupManager2 groupManager2, int id) {
        manager = groupManager2;
        seqId = id;
    }

    public void run() {
        GroupManager2.PendingRequest pendingRequest;
        synchronized (manager.pendingRequests) {
            // The remove happens under the map's lock. If the entry is already gone, remove
            // returns null and nothing is reported.
            pendingRequest = manager.pendingRequests.remove(Integer.valueOf(seqId));
        }
        if ((pendingRequest != null) && (pendingRequest.data instanceof GroupManager2.PendingBatchFetch)) {
            Logger.i("lorlator-group", "[GroupManager]startBatchGetUserGroupByNameV2Timeout timeout seqId:" + (0xFFFFFFFFL & seqId));
            GroupManager2.PendingBatchFetch pendingBatchFetch = (GroupManager2.PendingBatchFetch) pendingRequest.data;
            if (pendingBatchFetch.callback != null) {
                pendingBatchFetch.callback.onResult(13, pendingBatchFetch.gids);
            }
        }
    }
}
