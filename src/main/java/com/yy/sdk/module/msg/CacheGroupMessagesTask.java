/*
 * Applies a batch of offline group messages to the shared GroupMsgCache state. run drops the chat
 * from pendingTasks, filters and forwards each parsed item, raises the stored last text time, and
 * then releases the chat's held live messages through enableOnlineHandle. parse is shared with
 * HandleHistoryResTask to turn one push item into a YYMessage.
 */
package com.yy.sdk.module.msg;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.protocol.groupchat.GroupDataPush;
import com.yy.sdk.protocol.groupchat.PMediaGroupListRes;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;
import com.yy.iheima.util.BigoLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The messages a group chat got while this client was offline (the reply to
 * GroupMsgManager.requestOfflineMessages): those after the local last time that others sent are
 * stored or dispatched, the chat's last text time moves to the newest one, and the chat stops
 * waiting, so the live messages held meanwhile are handled after them.
 */
class CacheGroupMessagesTask implements Runnable {
    final GroupMsgCache cache;
    final long chatId;
    final PMediaGroupListRes res;
    final long localTs;

    CacheGroupMessagesTask(GroupMsgCache cache, long chatId, PMediaGroupListRes res, long localTs) {
        this.cache = cache;
        this.chatId = chatId;
        this.res = res;
        this.localTs = localTs;
    }

    @Override
    public void run() {
        // This is done first, so the entry is gone even though enableOnlineHandle runs only at the
        // end.
        this.cache.pendingTasks.remove(Long.valueOf(this.chatId));
        long maxTs = 0;
        int myUid = this.cache.accountInfo.getUid();
        for (GroupDataPush it : this.res.groupList) {
            YYMessage message = parse(it, this.chatId);
            // Items at or before localTs are skipped: with localTs 1000, msgId 1000 is dropped and
            // 1001 is kept.
            if (message == null || it.msgId <= this.localTs) {
                continue;
            }
            // maxTs is raised before the own-uid check, so our own messages still advance the last
            // text time even though they are neither saved nor dispatched.
            maxTs = Math.max(maxTs, it.msgId);
            if (it.sid == myUid) {
                continue;
            }
            if (message.isSignalMsg()) {
                this.cache.listener.dispatchSignal(message.signalData);
            } else {
                this.cache.sender.saveMessage(message, this.chatId);
            }
        }
        Long last = this.cache.lastTextTimes.get(Long.valueOf(this.chatId));
        // The value only moves forward: a cached 1500 stays when maxTs is 1200, and a maxTs of 0
        // means no new item and writes nothing. The database copy is updated together with the
        // in-memory map.
        if (maxTs != 0 && (last == null || last.longValue() < maxTs)) {
            this.cache.lastTextTimes.put(Long.valueOf(this.chatId), Long.valueOf(maxTs));
            GroupDbUtils.setLastTextMsgTs(this.cache.context, ChatUtils.getGroupSid(this.chatId), maxTs);
        }
        // This runs even when the batch is empty or every item was filtered out, so the chat never
        // stays waiting.
        this.cache.enableOnlineHandle(this.chatId);
    }

    /**
     * One pushed group message as an incoming, unread YYMessage of the chat; type 5 is a signal
     * (raw text), other types carry a chat record. Null for an empty, unknown or unreadable item.
     */
    static YYMessage parse(GroupDataPush it, long chatId) {
        // Flags above 5 are rejected before decoding, and every other flag except 5 goes through
        // the record path.
        if (it.payload == null || it.flag > (short) 5) {
            return null;
        }
        String chatString;
        if (it.flag == (short) 5) {
            chatString = new String(it.payload);
        } else {
            OfflineChatRecord record = new OfflineChatRecord();
            try {
                ByteBuffer buffer = ByteBuffer.wrap(it.payload);
                // The record is decoded little-endian from the whole payload, and only its
                // secondString is used as the message text.
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                record.unmarshall(buffer);
            } catch (InvalidProtocolData e) {
                BigoLog.error("bigo-message", "GroupMsgCache parse group message fail", e);
                return null;
            }
            chatString = record.secondString;
        }
        // A null secondString, or text that createFromTextOrNull cannot read, gives null, and
        // callers then skip the item.
        YYMessage message = chatString == null ? null : YYMessage.createFromTextOrNull(chatString);
        if (message == null) {
            return null;
        }
        message.setSignalMsg(it.flag == (short) 5);
        message.uid = it.sid;
        message.chatId = chatId;
        message.direction = (byte) 1;
        message.status = (byte) 8;
        message.content = chatString;
        // signalData keeps the raw payload for both kinds; for a record it holds the encoded
        // bytes, not the text.
        message.signalData = it.payload;
        message.time = it.msgId;
        // seq is the current millisecond clock cut to 32 bits by the int cast, so it can be
        // negative and is shared by items parsed in the same millisecond.
        message.seq = (int) System.currentTimeMillis();
        return message;
    }
}
