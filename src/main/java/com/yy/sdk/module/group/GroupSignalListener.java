/*
 * Receives each incoming packet for a uri, logs the uri as unsigned, and passes the uri, buffer
 * and compress flag on to dispatchLineData with true as the last argument.
 */
package com.yy.sdk.module.group;

import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.util.Logger;

import java.nio.ByteBuffer;

/**
 * Handle line data received from signal
 */
class GroupSignalListener implements LinkdHandler {

    final GroupManager2 manager;

    GroupSignalListener(GroupManager2 groupManager2) {
        manager = groupManager2;
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean isCompress) {
        Logger.i("lorlator-group", "onData 1 uri=" + (0x0FFFFFFFFL & uri) + " hasHead=" + isCompress);
        manager.dispatchLineData(uri, data, isCompress, true);
    }
}
