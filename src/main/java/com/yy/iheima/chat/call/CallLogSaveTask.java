package com.yy.iheima.chat.call;

import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.datatypes.CallLogRecord;

/**
 * Marks the chat of a call log record as read
 */
class CallLogSaveTask implements Runnable {

    final P2pCallManager manager;
    final CallLogRecord record;

    CallLogSaveTask(P2pCallManager manager, CallLogRecord record) {
        this.manager = manager;
        this.record = record;
    }

    /**
     * Runs as a posted task; it needs the manager's context to be set.
     */
    @Override
    public void run() {
        CallLogHelper.markChatRead(manager.mContext, record.chatId);
    }
}
