/*
 * Receives one-to-one chat traffic, turns each message into a YYMessage and stores it in a
 * One2OneMsgCache owned by this handler. onData decodes packets by uri. For 3360 it calls
 * handleMultiRouteChat, which acks and then unpacks the embedded OfflineChatRecord. For 6432 it
 * calls handleGetMissedGroupChatMessage. handleOfflineMessages applies the same decoding to a
 * batch and groups results per chat before storing. One ProtoSession suppresses repeated
 * sequences, under key 3360 for live messages and key 180 for offline ones, and resetSeqFilters
 * clears both histories.
 */
package com.yy.sdk.module.msg;

import android.content.Context;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.network.ConnectionManager;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.ProtoSession;
import com.yy.sdk.protocol.imchat.ChatMessageQuery;
import com.yy.sdk.protocol.imchat.ChatMessageWithFlags;
import com.yy.sdk.protocol.imchat.ChatSeqWithPriority;
import com.yy.sdk.protocol.imchat.MissedChatMessageRes;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;
import com.yy.sdk.protocol.offline.OfflineMessage;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor fills the inherited context, msgManager and userInfoFetcher. filter is read in
 * handleOfflineMessages but is not set in this class.
 */
public class ChatMsgHandler extends MsgReader {
    /**
     * Cache that keeps decoded messages per chat id; it is given this handler when built.
     */
    private One2OneMsgCache chatStorage;
    private AppConfig config;
    private Linkd sender;
    /**
     * Duplicate filter shared by the live path (key 3360) and the offline path (key 180), and also
     * queried under 519811 for missed-message results.
     */
    private ProtoSession seqDeduper;

    public ChatMsgHandler(Context context, Linkd sender, ConnectionManager dispatcher, AppConfig config, UserInfoManager fetcher, MessageManager msgManager) {
        this.context = context;
        this.sender = sender;
        this.config = config;
        this.msgManager = msgManager;
        this.userInfoFetcher = fetcher;
        this.chatStorage = new One2OneMsgCache(context, this);
        // 3360 carries one-to-one chat messages, 6432 the missed-message results
        this.sender.registerHandler(3360, this);
        this.sender.registerHandler(6432, this);
        // The dispatcher also feeds 3360 into the same onData, so live chat can arrive from either
        // source and still passes through one duplicate check.
        dispatcher.registerHandler(3360, this);
        this.seqDeduper = new ProtoSession();
        // resetSeqFilters repeats exactly these two registrations, so a change here must be
        // mirrored there.
        this.seqDeduper.register(3360, 100);
        this.seqDeduper.register(180, 100);
    }

    /**
     * Unregistering and re-registering both keys drops their history, so a seq seen before is
     * accepted again afterwards.
     */
    public void resetSeqFilters() {
        this.seqDeduper.unregister(3360);
        this.seqDeduper.unregister(180);
        this.seqDeduper.register(3360, 100);
        this.seqDeduper.register(180, 100);
    }

    /**
     * Packets whose uid equals our own uid are ignored. Other packets are acked first, then
     * decoded, checked for duplicates and stored.
     */
    private void handleMultiRouteChat(ChatMessageWithFlags msg) {
        if (msg.uid != this.config.getUid()) {
            // The ack echoes the sender (fromUid), the seq and our app id. It goes out before the
            // payload is checked, so even an empty message is acknowledged.
            ChatSeqWithPriority sequ = new ChatSeqWithPriority();
            sequ.uid = (int) msg.fromUid;
            sequ.seq = msg.seq;
            sequ.firstInt2 = this.config.getAppId();
            // A nonzero prevSeq marks the ack as priority and, further down, turns that value
            // into the stored prevSeq.
            if (msg.prevSeq != 0) {
                sequ.setPriority((byte) 1);
            }
            this.sender.send(ProtoPacker.pack(3616, sequ));
            if (msg.payload == null) {
                BigoLog.error("acme-chat", "handleMultiRouteChatMsg return for msg.text is null.");
                return;
            }
            OfflineChatRecord offChatRecord = new OfflineChatRecord();
            ByteBuffer bb = ByteBuffer.wrap(msg.payload);
            // The embedded record is little-endian like the outer packet.
            bb.order(ByteOrder.LITTLE_ENDIAN);
            try {
                offChatRecord.unmarshall(bb);
                // For type 7 the && short-circuits, so isDuplicate is never called and such
                // messages are neither checked nor recorded. Other messages are dropped when the
                // seq/uid pair is reported as seen.
                if (YYMessage.getMessageType(offChatRecord.secondString) != 7 && this.seqDeduper.isDuplicate(3360, msg.seq, msg.uid)) {
                    BigoLog.verbose("acme-group", "handleMultiRouteChatMsg return for seq is duplicate. seqId:" + msg.seq + ", uid:" + msg.uid);
                    return;
                }
                try {
                    // uid is widened as unsigned, e.g. -2 becomes 4294967294, and that value is
                    // the chat id used by the cache.
                    long friendUid = ChatUtils.toUnsignedLong(msg.uid);
                    YYMessage tmp = YYMessage.createFromTextOrNull(offChatRecord.secondString);
                    if (tmp == null) {
                        BigoLog.error("acme-message", "One2OneMsgReader.handleMultiRouteChatMsg parse failed:" + offChatRecord.secondString);
                        return;
                    }
                    // The author is fromUid while the chat is keyed by msg.uid. direction 1 and
                    // status 8 match the offline path's initial values.
                    tmp.uid = (int) msg.fromUid;
                    tmp.chatId = friendUid;
                    tmp.seq = msg.seq;
                    tmp.direction = 1;
                    tmp.status = 8;
                    tmp.content = offChatRecord.secondString;
                    tmp.time = NetworkUtil.toLocalTime((long) msg.sendTime);
                    // serverSeq and prevSeq are set only when prevSeq is nonzero; otherwise
                    // they keep whatever createFromTextOrNull gave them.
                    if (msg.prevSeq != 0) {
                        tmp.serverSeq = tmp.seq;
                        tmp.prevSeq = msg.prevSeq;
                    }
                    this.chatStorage.addMessage(friendUid, tmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (InvalidProtocolData e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The cache receives a missed-message result once per requestId; a repeated requestId is
     * logged and ignored.
     */
    private void handleGetMissedGroupChatMessage(MissedChatMessageRes mmres) {
        if (!this.seqDeduper.isDuplicate(519811, mmres.requestId)) {
            this.chatStorage.handleMissedResult(mmres);
        } else {
            BigoLog.verbose("acme-group", "handleGetMissedGroupChatMessage return for seq is duplicate. seq:" + mmres.requestId);
        }
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean uncompress) {
        // The buffer's order is set to little-endian before decoding. The header is skipped only
        // when uncompress is true, as SignalMsgHandler requests. Uris other than 3360 and 6432 are
        // ignored.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (uncompress) {
            ProtoPacker.skipHeader(data);
        }
        ChatMessageWithFlags chatFlagMsg;
        if (uri == 3360) {
            chatFlagMsg = new ChatMessageWithFlags();
            try {
                chatFlagMsg.unmarshall(data);
                handleMultiRouteChat(chatFlagMsg);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 6432) {
            MissedChatMessageRes mmres = new MissedChatMessageRes();
            try {
                mmres.unmarshall(data);
                handleGetMissedGroupChatMessage(mmres);
            } catch (InvalidProtocolData e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reports a message status as a ChatMessageQuery under uri 6176, taking the app id and our uid
     * from config; no reply is awaited here.
     */
    public void sendMsgStatus(int msgId, int convType, int seq, short msgStatus) {
        ChatMessageQuery msg = new ChatMessageQuery();
        msg.firstInt = this.config.getAppId();
        msg.fourthInt = msgId;
        msg.thirdInt = convType;
        msg.secondInt = this.config.getUid();
        msg.fifthInt = seq;
        msg.shortField = msgStatus;
        this.sender.send(ProtoPacker.pack(6176, msg));
    }

    /**
     * Null entries and null payloads are logged and skipped. Accepted messages are collected per
     * chat id so the cache gets one addMessages call per chat rather than one per message.
     */
    public void handleOfflineMessages(List<OfflineMessage> offmsgs) {
        Map<Long, List<YYMessage>> map = new HashMap<>();
        for (OfflineMessage msg : offmsgs) {
            if (msg == null || msg.payload == null) {
                BigoLog.error("acme-message", "processIMText null msg");
            } else {
                OfflineChatRecord offChatRecord = new OfflineChatRecord();
                ByteBuffer bb = ByteBuffer.wrap(msg.payload);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                try {
                    offChatRecord.unmarshall(bb);
                    // Same rule as the live path but under key 180: type 7 skips the check, and
                    // other messages are dropped on a repeated seq/uid pair.
                    if (YYMessage.getMessageType(offChatRecord.secondString) != 7 && this.seqDeduper.isDuplicate(180, msg.seq, msg.uid)) {
                        BigoLog.verbose("acme-group", "processIMText return for seq is duplicate, seqId:" + msg.seq + ", uid:" + msg.uid);
                        continue;
                    }
                    try {
                        long friendUid = ChatUtils.toUnsignedLong(msg.uid);
                        YYMessage tmp = YYMessage.createFromTextOrNull(offChatRecord.secondString);
                        if (tmp == null) {
                            BigoLog.error("acme-message", "One2OneMsgReader.processOfflineIMText parse fail:" + offChatRecord.secondString);
                        } else {
                            // Unlike the live path, the author uid here is msg.uid itself, the
                            // same value the chat id is built from.
                            tmp.uid = msg.uid;
                            tmp.chatId = friendUid;
                            tmp.seq = msg.seq;
                            tmp.direction = 1;
                            tmp.status = 8;
                            tmp.content = offChatRecord.secondString;
                            tmp.time = NetworkUtil.toLocalTime((long) msg.time);
                            // A message is kept when there is no filter or when filter.accept
                            // returns false; a true result drops it.
                            if (this.filter == null || !this.filter.accept(tmp, friendUid)) {
                                // This overrides the status set above: 7 when the chat id equals
                                // the manager's sid, otherwise 8.
                                if (friendUid == this.msgManager.getSid()) {
                                    tmp.status = 7;
                                } else {
                                    tmp.status = 8;
                                }
                                if (!map.containsKey(friendUid)) {
                                    map.put(friendUid, new ArrayList<>());
                                }
                                map.get(friendUid).add(tmp);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (InvalidProtocolData e2) {
                    // A record that cannot be unmarshalled is logged and skipped, and the rest of
                    // the batch continues.
                    BigoLog.error("acme-message", "processIMText parse failed:", e2);
                }
            }
        }
        // Nothing reaches the cache until the whole batch has been parsed.
        for (Map.Entry<Long, List<YYMessage>> entry : map.entrySet()) {
            this.chatStorage.addMessages(entry.getKey().longValue(), entry.getValue());
        }
    }
}
