/*
 * Decodes group-chat packets from the link and stream connections, turns pushed group messages
 * into YYMessage records stored in GroupMsgCache, and sends the requests that fetch missed,
 * offline and history messages. Each fetch request carries a seqId, and its response is routed by
 * that seq: through seqToChatId and chatIdToTime to the offline cache path, through seqToCallback
 * to a history callback, or otherwise to the missed-message path. seqFilter drops repeated
 * responses for the two response URIs it tracks. GroupUpdateForwarder and DelayedSeqTimeout reach
 * into msgStore and seqToCallback, so those fields stay package-private.
 */
package com.yy.sdk.module.msg;

import android.content.Context;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.network.ConnectionManager;
import com.yy.sdk.module.group.GroupManager2;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.ProtoSession;
import com.yy.sdk.protocol.groupchat.GroupEventPush;
import com.yy.sdk.protocol.groupchat.PMediaAckRes;
import com.yy.sdk.protocol.groupchat.PMediaGroupListRes;
import com.yy.sdk.protocol.groupchat.PMediaHeartbeatReq;
import com.yy.sdk.protocol.groupchat.PMediaReportReq;
import com.yy.sdk.protocol.groupchat.PMediaTimeReq;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;
import com.yy.sdk.service.ServiceCallback;
import com.yy.sdk.util.MainHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class GroupMsgManager extends MsgReader {

    /**
     * Maps an offline-fetch seq to the chat it was sent for; only requestOfflineMessages fills it,
     * and the matching response consumes the entry.
     */
    private HashMap<Integer, Long> seqToChatId = new HashMap<>();
    /**
     * Maps a chat id to the local timestamp sent with its pending offline request; that timestamp
     * is handed to cacheGroupMessages when the response arrives.
     */
    private HashMap<Long, Long> chatIdToTime = new HashMap<>();
    /**
     * History requests awaiting a reply; whichever comes first, the response or DelayedSeqTimeout,
     * removes the entry.
     */
    HashMap<Integer, ServiceCallback> seqToCallback = new HashMap<>();
    private Linkd sender;
    private AppConfig config;
    private GroupManager2 groupManager;
    GroupMsgCache msgStore;
    /**
     * Duplicate filter keyed by response URI; handleMissedMessagesRes consults it for 519811.
     */
    private ProtoSession seqFilter;

    public GroupMsgManager(Context context, Linkd sender, ConnectionManager streamer, AppConfig config, GroupManager2 groupManager, UserInfoManager userInfoFetcher, MessageManager msgManager) {
        this.context = context;
        this.sender = sender;
        this.config = config;
        this.groupManager = groupManager;
        this.msgManager = msgManager;
        this.userInfoFetcher = userInfoFetcher;
        // msgStore is built before the forwarder is registered, because the forwarder writes into
        // msgStore on every group update.
        this.msgStore = new GroupMsgCache(this, this.context, this.config, this.msgManager);
        this.groupManager.dispatchRegisterListener(new GroupUpdateForwarder(this));
        // 518019 pushes are accepted from both the link and the stream connection; the two
        // response URIs are accepted only from the link.
        this.sender.registerHandler(518019, this);
        this.sender.registerHandler(519811, this);
        this.sender.registerHandler(518531, this);
        streamer.registerHandler(518019, this);
        this.seqFilter = new ProtoSession();
        this.seqFilter.register(519811, 100);
        this.seqFilter.register(518531, 100);
    }

    public void reset() {
        BigoLog.debug("bigo-message", "GroupMsgCache reset.");
        // Re-registers both response URIs in seqFilter as the constructor does, then empties the
        // cache and the seq maps.
        this.seqFilter.unregister(519811);
        this.seqFilter.unregister(518531);
        this.seqFilter.register(519811, 100);
        this.seqFilter.register(518531, 100);
        this.msgStore.reset();
        this.seqToChatId.clear();
        this.seqToCallback.clear();
    }

    public void onCacheEvent(SignalMsgHandler handler) {
        this.msgStore.setListener(handler);
    }

    private void handleGroupMessage(GroupEventPush grpMsg) {
        int i = 0;
        // Masking with 4294967295L logs the int fields as unsigned 32-bit values, so -1 prints as
        // 4294967295.
        BigoLog.verbose("bigo-message", "GroupMsgReader handleGroupMessage sid:" + (grpMsg.sid & 4294967295L) + ", timestamp:" + (grpMsg.seqId & 4294967295L));
        // The remote group state is updated before any payload check, so it advances even when the
        // message itself is dropped below.
        this.groupManager.setRemoteGroup(grpMsg.sid, grpMsg.seqId);
        if (grpMsg.payload == null) {
            return;
        }
        // Flags above 5 are dropped; flag 5 marks a signal message and is recorded in i.
        if (grpMsg.flag > 5) {
            BigoLog.error("bigo-group", "GroupMsgReader handleGroupMessage return for msgtype(" + grpMsg.flag + ") unknown.");
            return;
        }
        if (grpMsg.flag == 5) {
            i = 1;
        }
        String sender = "";
        // Type 5 payloads are raw text; other types are wrapped in a chat record.
        if (i != 0) {
            sender = new String(grpMsg.payload);
        } else {
            // Other flags carry a little-endian OfflineChatRecord whose secondString holds the
            // message text; a decode failure drops the message.
            OfflineChatRecord record = new OfflineChatRecord();
            try {
                ByteBuffer buffer = ByteBuffer.wrap(grpMsg.payload);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                record.unmarshall(buffer);
                sender = record.secondString;
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
        }
        long chatId = 0;
        // opRes 1 triggers an ack built from sid, seqId and roomId. It is sent before the text is
        // parsed, so it goes out even if parsing fails below.
        if (grpMsg.opRes == 1) {
            PMediaHeartbeatReq ack = new PMediaHeartbeatReq();
            ack.appId = grpMsg.sid;
            ack.netType = grpMsg.seqId;
            ack.timestamp = grpMsg.roomId;
            sendGroupChatAck(ack);
        }
        try {
            // ChatUtils.makeLong packs sid and seqId into the chat id that also keys msgStore.
            chatId = ChatUtils.makeLong(grpMsg.sid, grpMsg.seqId);
            YYMessage msg = YYMessage.createFromTextOrNull(sender);
            if (msg == null) {
                BigoLog.error("bigo-message", "GroupMsgReader.handleGroupMessage parse fail:" + sender);
                return;
            }
            // Signal messages keep the raw payload bytes alongside the text.
            if (grpMsg.flag == 5) {
                msg.setSignalMsg(true);
                msg.signalData = grpMsg.payload;
            }
            msg.uid = grpMsg.timestamp;
            msg.chatId = chatId;
            msg.direction = 1;
            msg.status = 8;
            msg.content = sender;
            msg.time = grpMsg.roomId;
            msg.groupPreTime = grpMsg.msgId;
            msg.groupFlag = grpMsg.opRes;
            // seq is the clock truncated to int, so it can be negative and repeats about every
            // 49.7 days (2^32 ms).
            msg.seq = (int) System.currentTimeMillis();
            // The timestamp field holds the sender uid here. The local user's own messages are
            // skipped because onSendResult adds them.
            if (grpMsg.timestamp != this.config.getUid()) {
                this.msgStore.addMessage(msg, chatId);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void handleMissedMessagesRes(PMediaGroupListRes res) {
        BigoLog.verbose("bigo-message", "GroupMsgReader handleGetMissedGroupChatMessageRes sid:" + (res.resCode & 4294967295L) + ", total:" + res.pageIndex + ", size:" + res.groupList.size() + ", seq:" + res.total);
        // The response's total field carries the request seqId. A repeated response for a seq is
        // dropped before any state changes.
        if (this.seqFilter.isDuplicate(519811, res.total)) {
            BigoLog.verbose("bigo-group", "handleGetMissedGroupChatMessage return for seq is duplicate. seqId:" + res.total);
            return;
        }
        this.groupManager.setRemoteGroup(res.resCode, res.groupId);
        // Routing order: an offline-fetch seq is checked first, then a history callback. Anything
        // unmatched, such as a reply to requestMissedMessage, goes to handleMissedRes.
        Long chatId = (Long) this.seqToChatId.remove(Integer.valueOf(res.total));
        if (chatId != null) {
            Long localTs = (Long) this.chatIdToTime.remove(chatId);
            // This relies on requestOfflineMessages having stored the chat's local timestamp
            // together with the seq entry.
            this.msgStore.cacheGroupMessages(res, localTs.longValue());
            return;
        }
        ServiceCallback callback = (ServiceCallback) this.seqToCallback.remove(Integer.valueOf(res.total));
        if (callback != null) {
            this.msgStore.handleHistoryRes(res, callback);
        } else {
            this.msgStore.handleMissedRes(res);
        }
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean compress) {
        BigoLog.verbose("bigo-message", "GroupMsgReader onData uri:" + uri + ", hasHead:" + compress);
        // Byte order is set before skipHeader and unmarshall read any fields. compress marks a
        // packet that still carries its header.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (compress) {
            ProtoPacker.skipHeader(data);
        }
        GroupEventPush grpMsg;
        if (uri == 518019) {
            grpMsg = new GroupEventPush();
            try {
                grpMsg.unmarshall(data);
                handleGroupMessage(grpMsg);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 519811) {
            PMediaGroupListRes res = new PMediaGroupListRes();
            try {
                res.unmarshall(data);
                handleMissedMessagesRes(res);
            } catch (InvalidProtocolData e2) {
                e2.printStackTrace();
            }
        } else if (uri == 518531) {
            PMediaAckRes res2 = new PMediaAckRes();
            try {
                res2.unmarshall(data);
            } catch (InvalidProtocolData e22) {
                e22.printStackTrace();
            }
        }
    }

    private void sendGetMissedMessage(long chatId, long localTs, long serverTs, int seqId, short hisNum, short direction, boolean resLimit) {
        PMediaReportReq req = new PMediaReportReq();
        // The chat id is split back into its group sid and high int. The two timestamps, the count
        // and the direction travel in the req fields uid, timestamp, netType and platform.
        req.appId = ChatUtils.getGroupSid(chatId);
        req.roomId = ChatUtils.getHighInt(chatId);
        req.seqNo = seqId;
        req.uid = localTs;
        req.timestamp = serverTs;
        req.netType = hisNum;
        req.platform = direction;
        BigoLog.verbose("bigo-message", "GroupMsgReader sendGetMissedGroupChatMessage chatId:" + chatId + " , time1:" + localTs + " , time2:" + serverTs + " , seqId:" + seqId + " , maxCount:" + hisNum + " reverse:" + direction);
        // With resLimit set, the send also passes 519811, the list-response URI that onData
        // handles.
        if (resLimit) {
            this.sender.send(ProtoPacker.pack(519555, req), 519811);
        } else {
            this.sender.send(ProtoPacker.pack(519555, req));
        }
    }

    public void clearRequests(long chatId, boolean all) {
        int seqKey = 0;
        // With all set to false, only the first seq mapped to chatId is removed. If none matches,
        // seqKey stays 0 and any entry for seq 0 is removed instead.
        if (!all) {
            for (Map.Entry<Integer, Long> entry : this.seqToChatId.entrySet()) {
                if (((Long) entry.getValue()).longValue() == chatId) {
                    seqKey = ((Integer) entry.getKey()).intValue();
                    break;
                }
            }
            this.seqToChatId.remove(Integer.valueOf(seqKey));
            this.chatIdToTime.remove(Long.valueOf(chatId));
            return;
        }
        this.seqToChatId.clear();
        this.chatIdToTime.clear();
    }

    public void requestMissedMessage(long chatId, long localTs, long serverTs, int seqId, short maxCount) {
        BigoLog.verbose("bigo-message", "GroupMsgReader requestGetMissedMessage chatId:" + chatId + " , time1:" + localTs + " , time2:" + serverTs + " , seqId:" + seqId + " , maxCount:" + maxCount);
        // Sent with direction 0 and no seq bookkeeping, so the response reaches handleMissedRes
        // through the fallback in handleMissedMessagesRes.
        sendGetMissedMessage(chatId, localTs, serverTs, seqId, maxCount, (short) 0, false);
    }

    /**
     * The chatId map gives each chat its server timestamp and localTs gives its local one, so
     * every key of chatId needs an entry in localTs. Pending offline requests are dropped first,
     * so their late responses fall through to the missed-message path.
     */
    public void requestOfflineMessages(HashMap<Long, Long> chatId, HashMap<Long, Long> localTs) {
        BigoLog.verbose("bigo-message", "GroupMsgReader requestGroupOfflineMessage size(" + chatId.size() + ")");
        this.seqToChatId.clear();
        this.chatIdToTime.clear();
        for (Map.Entry<Long, Long> entry : chatId.entrySet()) {
            Long chatIdValue = (Long) entry.getKey();
            short count = (short) 20;
            int seqId = this.msgStore.nextSeqId();

            int sid = ChatUtils.getGroupSid(chatIdValue.longValue());
            long ts1 = ((Long) localTs.get(chatIdValue)).longValue();
            long ts2 = ((Long) chatId.get(chatIdValue)).longValue();

            // Nothing stored locally yet: fetch the latest few messages from the start.
            if (ts1 == ts2 && GroupDbUtils.getLastTextMsgTs(this.context, sid) == 0) {
                ts1 = 0;
                count = (short) 10;
                ts2++;
            } else {
                ts2++;
            }
            // The upper bound is one past the server time. Example: local 900 and server 1000 ask
            // for up to 20 messages between 900 and 1001; equal times of 1000 with no stored text
            // ask for 10 between 0 and 1001.
            sendGetMissedMessage(chatIdValue.longValue(), ts1, ts2, seqId, count, (short) 1, true);
            this.seqToChatId.put(Integer.valueOf(seqId), chatIdValue);
            this.chatIdToTime.put(chatIdValue, Long.valueOf(ts1));
            // Cancels msgStore's pending task for this chat once its request has been sent.
            this.msgStore.cancelTask(chatIdValue.longValue());
        }
    }

    public void requestServerHistory(long gid, long timestamp, long rid, short rnum, ServiceCallback callback) {
        BigoLog.verbose("bigo-message", "GroupMsgReader requestServerHistoryMessage gid(" + gid + ") time1(" + timestamp + ") time2(" + rid + ") maxCount(" + rnum + ")");
        int seqId = this.msgStore.nextSeqId();
        sendGetMissedMessage(gid, timestamp, rid, seqId, rnum, (short) 1, true);
        // The callback is stored before the timeout is posted. After
        // ConnectionTimeouts.requestTimeout, DelayedSeqTimeout reports error 13 unless the
        // response has removed the callback first; a response that arrives after that falls
        // through to handleMissedRes.
        this.seqToCallback.put(Integer.valueOf(seqId), callback);
        MainHandler.getHandler().postDelayed(new DelayedSeqTimeout(this, seqId), ConnectionTimeouts.requestTimeout);
    }

    public void sendGroupChatAck(PMediaHeartbeatReq ack) {
        BigoLog.verbose("bigo-message", "GroupMsgReader sendGroupChatMessageAck sendtime:" + ack.timestamp);
        // Acks are sent without an expected response URI.
        this.sender.send(ProtoPacker.pack(519299, ack));
    }

    public void sendLastTimeUpdate(PMediaTimeReq req) {
        BigoLog.verbose("bigo-message", "GroupMsgReader sendUpdateUpdateGroupChatMessageLastTime sid:" + (req.appId & 4294967295L) + ", lastTime:" + req.timestamp);
        // Passes 518531 as the expected response, which seqFilter also tracks.
        this.sender.send(ProtoPacker.pack(518275, req), 518531);
    }

    public void updateLastTime(long chatId) {
        BigoLog.verbose("bigo-message", "GroupMsgReader updateUpdateGroupChatMessageLastTime chatId:" + chatId);
        this.msgStore.requestMissedMessages(chatId);
    }

    public void addChats(HashSet<Long> groups) {
        this.msgStore.waitFetchOfflineMsg(groups);
    }

    public void removeChats(HashSet<Long> groups) {
        this.msgStore.handleOfflineMsgs(groups);
    }

    /**
     * Adds the local user's sent message to the cache, covering the echo that handleGroupMessage
     * skips.
     */
    public void onSendResult(YYMessage msg) {
        BigoLog.verbose("bigo-message", "GroupMsgReader handleSendGroupMessageRes chatId:" + msg.chatId + ", preTs(" + msg.groupPreTime + ") sendTs(" + msg.time + ")");
        this.msgStore.addMessage(msg, msg.chatId);
    }

    /**
     * Implemented by GroupUpdateForwarder, which the constructor registers with GroupManager2.
     */
    public interface GroupUpdateListener {
        void onGroupUpdate(long gid, long lastMsgTimeStamp);
    }
}
