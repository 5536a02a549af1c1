package com.yy.iheima.outlets;

import com.yy.sdk.module.friend.FindNeighborListener;
import com.yy.sdk.protocol.friend.NeighborInfo;

/**
 * Binder stub that forwards each callback to the wrapped listener through MainThreadDispatcher post
 * helpers instead of calling it directly.
 */
final class FriendNeighborCallback extends FindNeighborListener.Stub {

    final FindNeighborListener outer;

    FriendNeighborCallback(FindNeighborListener outer) {
        this.outer = outer;
    }

    @Override
    public void onNeighborsFound(NeighborInfo[] neighbors) {
        MainThreadDispatcher.postNeighborList(outer, neighbors);
    }

    @Override
    public void onFindComplete() {
        MainThreadDispatcher.postFriendRefresh(outer);
    }

    @Override
    public void onFindFailed(int errCode) {
        MainThreadDispatcher.postFriendIntResult(outer, errCode);
    }
}
