/*
 * Applies a server reply to a missed-message request on the main handler thread, unless the sid is
 * still waiting for offline messages. Each item is decoded and skipped when it is not newer than
 * the last text time. Otherwise it becomes a YYMessage that is dispatched or saved unless this
 * account sent it. Afterwards the last text time moves up to the last item's time. The ResendEntry
 * found by packet.total is marked answered when pageIndex equals the item count, and the resend
 * loop is scheduled when pageIndex exceeds it.
 */
package com.yy.sdk.module.msg;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.protocol.groupchat.GroupDataPush;
import com.yy.sdk.protocol.groupchat.PMediaGroupListRes;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class HandleMissedResTask implements Runnable {
    final GroupMsgCache cache;
    final PMediaGroupListRes packet;

    HandleMissedResTask(GroupMsgCache cache, PMediaGroupListRes packet) {
        this.cache = cache;
        this.packet = packet;
    }

    @Override
    public void run() {
        GroupMsgCache.ResendEntry resend;
        // Built the same way as the key in cacheGroupMessages, so the two refer to the same sid.
        long sid = ChatUtils.makeLong(this.packet.resCode, this.packet.groupId);
        long maxTs = 0;
        long time = 0;
        // A reply for a sid in the waiting set is ignored in full.
        if (!this.cache.waitingSids.containsKey(Long.valueOf(sid))) {
            if (!this.cache.lastTextTimes.containsKey(Long.valueOf(sid))) {
                // The value read from GroupDbUtils is cached even when it is 0, so later replies
                // skip the lookup.
                time = GroupDbUtils.getLastTextMsgTs(this.cache.context, this.packet.resCode);
                this.cache.lastTextTimes.put(Long.valueOf(sid), Long.valueOf(time));
            } else {
                time = ((Long) this.cache.lastTextTimes.get(Long.valueOf(sid))).longValue();
            }
            // packet.total is treated as the seq id of the request, which is the key resendMap
            // uses.
            resend = (GroupMsgCache.ResendEntry) this.cache.resendMap.get(Integer.valueOf(this.packet.total));
            for (GroupDataPush it : this.packet.groupList) {
                long sendTime = it.msgId;
                // Set before any skip, so maxTs ends as the time of the last item in the list
                // rather than the largest.
                maxTs = sendTime;
                if (it.payload != null) {
                    // Flags above 5 are logged and skipped; flag 5 marks a signal message.
                    if (it.flag > (short) 5) {
                        BigoLog.error("bigo-group", "GroupMsgReader handleGetMissedGroupChatMessageRes msgtype(" + ((int) it.flag) + ") unknown.");
                    } else {
                        boolean isSignal;
                        String chatString;
                        if (it.flag == (short) 5) {
                            isSignal = true;
                        } else {
                            isSignal = false;
                        }
                        if (isSignal) {
                            // Signal payloads are read as text in the platform default charset;
                            // other payloads are unmarshalled little-endian, and the text comes
                            // from secondString.
                            chatString = new String(it.payload);
                        } else {
                            OfflineChatRecord record = new OfflineChatRecord();
                            try {
                                ByteBuffer buffer = ByteBuffer.wrap(it.payload);
                                buffer.order(ByteOrder.LITTLE_ENDIAN);
                                record.unmarshall(buffer);
                                chatString = record.secondString;
                            } catch (InvalidProtocolData e) {
                                e.printStackTrace();
                                // A payload that fails to decode skips only this item.
                                continue;
                            }
                        }
                        // Only strictly newer items are used. For example, with a last time of
                        // 1000, an item at 1000 is ignored and one at 1001 is handled.
                        if (time >= sendTime || (resend != null && resend.seq != this.packet.total)) {
                            BigoLog.verbose("bigo-message", "GroupMsgCache GetMissedRes ignore sid:" + (this.packet.resCode & 4294967295L) + ", message:" + chatString + ", lastTextMsgTs:" + time + ", sendTime:" + sendTime);
                        } else {
                            try {
                                YYMessage message = YYMessage.createFromTextOrNull(chatString);
                                if (message == null) {
                                    BigoLog.error("bigo-message", "GroupMsgCache.handleGetMissedGroupChatMessageRes parse fail:" + chatString);
                                } else {
                                    if (it.flag == (short) 5) {
                                        message.setSignalMsg(true);
                                    }
                                    // These fields are filled from the push item whatever the
                                    // parsed text held, and time comes from msgId so that it
                                    // matches the ordering used by the cache.
                                    message.uid = it.sid;
                                    message.chatId = sid;
                                    message.direction = (byte) 1;
                                    message.status = (byte) 8;
                                    message.content = chatString;
                                    message.signalData = it.payload;
                                    message.time = it.msgId;
                                    message.seq = (int) System.currentTimeMillis();
                                    BigoLog.verbose("bigo-message", "handleGetMissedGroupChatMessageRes msg time:" + message.time + ", sid:" + (((long) ChatUtils.getGroupSid(sid)) & 4294967295L) + ", sender:" + (it.sid & 4294967295L) + ", myUid:" + (this.cache.accountInfo.getUid() & 4294967295L));
                                    if (it.sid != this.cache.accountInfo.getUid()) {
                                        if (message.isSignalMsg()) {
                                            this.cache.listener.dispatchSignal(message.signalData);
                                        } else {
                                            this.cache.sender.saveMessage(message, sid);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // The time only moves forward; an empty list leaves maxTs at 0 and nothing is written.
            if (!(maxTs == 0 || time >= maxTs)) {
                this.cache.lastTextTimes.put(Long.valueOf(sid), Long.valueOf(maxTs));
                GroupDbUtils.setLastTextMsgTs(this.cache.context, this.packet.resCode, maxTs);
            }
            // resend may be null when no request matches packet.total.
            if (!(resend == null || this.packet.pageIndex != this.packet.groupList.size())) {
                resend.resReceived = true;
            }
            if (this.packet.pageIndex > this.packet.groupList.size()) {
                this.cache.scheduleResend();
            }
        }
    }
}
