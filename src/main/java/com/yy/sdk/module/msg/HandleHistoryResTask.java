/*
 * Turns one server history reply into stored rows. run derives the chat id from the reply and
 * splits the items into signals, which go to cache.parseHistoryMsg, and chat messages, which are
 * parsed by CacheGroupMessagesTask.parse. It then batch-inserts the messages and reports through
 * the optional ServiceCallback.
 */
package com.yy.sdk.module.msg;

import android.os.RemoteException;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ServerHistoryDao;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.sdk.protocol.groupchat.GroupDataPush;
import com.yy.sdk.protocol.groupchat.PMediaGroupListRes;
import com.yy.sdk.service.ServiceCallback;
import com.yy.iheima.util.BigoLog;

import java.util.Vector;

/**
 * A page of a group chat's server history (the reply to GroupMsgManager.requestServerHistory):
 * the chat messages go to the history table (read; our own ones as sent), the signals become
 * history notices, and the caller is told how many messages were stored.
 */
class HandleHistoryResTask implements Runnable {
    final GroupMsgCache cache;
    final PMediaGroupListRes res;
    final ServiceCallback callback;

    HandleHistoryResTask(GroupMsgCache cache, PMediaGroupListRes res, ServiceCallback callback) {
        this.cache = cache;
        this.res = res;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The chat id is built by ChatUtils.makeLong from the reply's resCode and groupId.
        long chatId = ChatUtils.makeLong(this.res.resCode, this.res.groupId);
        int myUid = this.cache.accountInfo.getUid();
        Vector<YYMessage> messages = new Vector<YYMessage>();
        for (GroupDataPush it : this.res.groupList) {
            // Signals with a payload never reach parse, so they are never counted in the success
            // total.
            if (it.flag == (short) 5 && it.payload != null) {
                this.cache.parseHistoryMsg(it.payload);
                continue;
            }
            YYMessage message = CacheGroupMessagesTask.parse(it, chatId);
            if (message == null) {
                continue;
            }
            // Our own messages are switched to direction 0 with status 3; the others keep the
            // direction 1 that parse sets and get status 7 in place of 8.
            if (it.sid == myUid) {
                message.direction = (byte) 0;
                message.status = (byte) 3;
            } else {
                message.status = (byte) 7;
            }
            messages.add(message);
        }
        // Any exception from the insert, including one thrown by onSuccess, is reported as
        // onError(1); a failing error callback is only printed.
        try {
            ServerHistoryDao.batchInsertMessages(this.cache.context, messages, chatId);
            if (this.callback != null) {
                this.callback.onSuccess(messages.size());
            }
        } catch (Exception e) {
            BigoLog.error("bigo-message", "GroupMsgCache save server history fail", e);
            try {
                if (this.callback != null) {
                    this.callback.onError(1);
                }
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }
}
