/*
 * Base for link-data handlers that store incoming messages. saveMessage and saveMessages first ask
 * the shared filter whether a message is already handled, then set status 7 when the chat matches
 * MessageManager's sid and 8 otherwise, insert into the message database and, for chats other than
 * sid, hand a message to the manager's delayed notification. Missed-call messages take a separate
 * path into the call log, skipping duplicates by call-session seq and, for senders with no stored
 * contact, fetching user info first and saving from UserInfoFetchCallback.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYMissCallMessage;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.userinfo.MemberFields;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.service.NotificationHelper;

import java.util.Vector;

public abstract class MsgReader implements LinkdHandler {
    protected Context context;
    protected UserInfoManager userInfoFetcher;
    protected MessageManager msgManager;
    protected MessageFilter filter;

    public void setFilter(MessageFilter filter) {
        this.filter = filter;
    }

    protected void saveMessage(YYMessage msg, long chatId) {
        BigoLog.verbose("bigo-message", "MsgReader saveMessage sid:" + (0xffffffffL & ChatUtils.getGroupSid(chatId)));
        // A null filter means every message is stored.
        if (filter == null || !filter.accept(msg, chatId)) {
            // Uses the message's own chatId here; the chatId parameter only reaches the filter and
            // the log.
            if (msg.chatId == msgManager.getSid()) {
                msg.status = 7;
            } else {
                msg.status = 8;
            }
            // trySaveMissCall returns true for every missed-call message, even when it drops or
            // defers it, so those never reach the chat table.
            if (!trySaveMissCall(msg)) {
                try {
                    MessageDbUtils.insertMessageInChat(context, msg, msg.chatId);
                    if (msg.chatId != msgManager.getSid()) {
                        msgManager.updatePendingNotify(msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean trySaveMissCall(YYMessage msg) {
        if (!(msg instanceof YYMissCallMessage)) {
            return false;
        }
        YYMissCallMessage missCallMsg = (YYMissCallMessage) msg;
        CallLogRecord record = new CallLogRecord();
        record.seq = missCallMsg.getDrscId();
        record.type = missCallMsg.getInitCallType();
        record.direction = 1;
        record.date = missCallMsg.time;
        record.duration = 0;
        // When called from saveMessage, status 8 means the chat was not the current sid, so the
        // record counts as read only for the current chat.
        record.isRead = missCallMsg.status != 8;
        record.endReason = 6;
        record.uid = missCallMsg.getSenderUid();
        record.chatId = ChatUtils.toUnsignedLong(record.uid);
        BigoLog.verbose("bigo-message", "MsgReader saveYYMissCallMessage callType(" + record.type + ") endreason(" + record.endReason + ")");
        // A seq equal to the manager's drscId is dropped.
        if (msgManager.getDrscId() == record.seq) {
            BigoLog.info("bigo-message", "MsgReader saveYYMissCallMessage return as the seq(" + record.seq + ") is the same for last callsession curDrscId(" + msgManager.getDrscId() + ")");
            return true;
        }
        if (CallLogHelper.hasMissedCallWithSeq(context, record.uid, record.seq)) {
            BigoLog.info("bigo-message", "MsgReader saveYYMissCallMessage return uid(" + (0xffffffffL & record.uid) + ") seq(" + record.seq + ") curDrscId(" + msgManager.getDrscId() + ")");
            return true;
        }
        // Unknown sender: the save is deferred to UserInfoFetchCallback, which saves this same
        // record once the fetch reports a batch change.
        if (ContactInfoUtils.getContactInfo(context, record.uid) == null) {
            userInfoFetcher.fetchUserInfo(new int[] {record.uid}, MemberFields.CONTACT_FIELDS, new UserInfoFetchCallback(this, record));
            return true;
        }
        saveMissCallMessage(context, record, record.chatId);
        return true;
    }

    /**
     * The context and chatId parameters are not used. The stored this.context and record.chatId are
     * used instead.
     */
    public void saveMissCallMessage(Context context, CallLogRecord record, long chatId) {
        try {
            CallLogHelper.insertWithChatId(this.context, record, record.chatId);
        } catch (RemoteException e) {
            BigoLog.error("bigo-message", "MsgReader saveYYMissCallMessage RemoteException");
            e.printStackTrace();
        } catch (OperationApplicationException e2) {
            BigoLog.error("bigo-message", "MsgReader saveYYMissCallMessage OperationApplicationException");
            e2.printStackTrace();
        }
        // Runs even when the insert threw, since both exceptions are caught above.
        NotificationHelper.notifyMissedCall(this.context, record);
    }

    /**
     * Batch variant of saveMessage. Messages claimed by the filter are skipped, and the rest get
     * status 7 or 8.
     */
    protected void saveMessages(Vector<YYMessage> msgs, long chatId) {
        Vector<YYMessage> toSave = new Vector<YYMessage>();
        for (YYMessage msg : msgs) {
            if (filter != null && filter.accept(msg, chatId)) {
                continue;
            }
            // Unlike saveMessage, status comes from the chatId parameter, not from each message's
            // own chatId.
            if (chatId == msgManager.getSid()) {
                msg.status = 7;
            } else {
                msg.status = 8;
            }
            toSave.add(msg);
        }
        // Returns only when every message was claimed by the filter; an empty input does not take
        // this return.
        if (!msgs.isEmpty() && toSave.isEmpty()) {
            return;
        }
        try {
            MessageDbUtils.batchInsertMessages(context, toSave, chatId);
            if (chatId != msgManager.getSid()) {
                // One notification candidate per batch: the last saved message.
                msgManager.updatePendingNotify(toSave.lastElement());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Implemented by MessageFilterAdapter, which delegates to MessageManager.shouldSave.
     */
    public interface MessageFilter {
        // Returns true when the message has been handled and must not be stored.
        boolean accept(YYMessage msg, long chatId);
    }
}
