/*
 * Inserts the record into the call log under its own chatId, using CallLogHelper and
 * manager.mContext. A RemoteException or OperationApplicationException is logged under the
 * manager's tag and printed, so the failed insert is dropped without a retry. Any other exception
 * propagates to whoever runs the task.
 */
package com.yy.iheima.chat.call;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.util.BigoLog;

/**
 * Inserts call log record
 */
class WriteCallLogTask implements Runnable {

    final P2pCallManager manager;
    final CallLogRecord record;

    WriteCallLogTask(P2pCallManager manager, CallLogRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            CallLogHelper.insertWithChatId(manager.mContext, record, record.chatId);
        } catch (RemoteException e) {
            BigoLog.error(P2pCallManager.TAG, "P2pCallManager writeLog RemoteException");
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            BigoLog.error(P2pCallManager.TAG, "P2pCallManager writeLog OperationApplicationException");
            e.printStackTrace();
        }
    }
}
