/*
 * Keeps one-to-one chat messages in sequence order per chat before handing them to
 * ChatMsgHandler.saveMessage. Each message carries its own seq and prevSeq, the seq of the message
 * before it. A message whose prevSeq matches the chat's last saved seq is saved at once and
 * advances that seq. A message that leaves a gap is cached, and a missed-message request goes out
 * through sendMsgStatus. handleMissedResult chains the reply's messages by seq and merges them
 * into the cache; flushCache then saves the unbroken run that starts at the last saved seq. When
 * the stored seq is -1, messages are saved without ordering.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.os.SystemClock;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.protocol.imchat.ChatMessage;
import com.yy.sdk.protocol.imchat.MissedChatMessageRes;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class One2OneMsgCache {
    private Context context;
    private ChatMsgHandler callback;
    /**
     * Per chat, the messages waiting for the gap before them to be filled, kept in the order
     * insertSorted produces.
     */
    private Map<Long, ArrayList<YYMessage>> messageCacheMap = new HashMap<Long, ArrayList<YYMessage>>();
    /**
     * Per chat, the seq up to which messages have been saved in order; loaded lazily from
     * ChatUtils.getReceiveSeq and persisted through ChatUtils.setReceiveSeq.
     */
    private Map<Long, Integer> lastSeqMap = new HashMap<Long, Integer>();
    /**
     * Outstanding missed-message requests, keyed by request id; an entry is removed when its reply
     * is handled.
     */
    private Map<Integer, PendingRequest> requestMap = new HashMap<Integer, PendingRequest>();
    // keep the request Id incremental
    private int requestCounter = 0;
    /**
     * A matching request younger than this is not sent again.
     */
    private static final int REQUEST_TIMEOUT_MS = 5000;
    private static final short RETRY_LIMIT = 150;

    public One2OneMsgCache(Context context, ChatMsgHandler callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Seeds the counter from the current time truncated to int when it is zero or negative, as on
     * first use or after incrementing past Integer.MAX_VALUE. It then returns the counter and
     * increments it.
     */
    private int nextRequestId() {
        if (requestCounter <= 0) {
            requestCounter = (int) System.currentTimeMillis();
        }
        return requestCounter++;
    }

    public void addMessage(long chatId, YYMessage msg) {
        // prevSeq 0 bypasses ordering, and the message is saved directly.
        if (msg.prevSeq == 0) {
            callback.saveMessage(msg, chatId);
            return;
        }

        if (!lastSeqMap.containsKey(chatId)) {
            lastSeqMap.put(chatId, ChatUtils.getReceiveSeq(context, chatId));
        }
        int curLastSeq = lastSeqMap.get(chatId);

        // Gap case: the message does not follow the last saved seq, for example last seq 10 and
        // prevSeq 12. It is cached, and flushCache requests the missing range. A stored seq of -1
        // turns ordering off.
        if (msg.prevSeq != curLastSeq && curLastSeq != -1) {
            // cache
            ArrayList<YYMessage> chatCache = messageCacheMap.get(chatId);
            if (chatCache == null) {
                chatCache = new ArrayList<YYMessage>();
                messageCacheMap.put(chatId, chatCache);
            }
            insertSorted(msg, chatCache);
            flushCache(chatId, 0);
            BigoLog.info("bigo-message", "One2OneMsgCache checkMessageCache mMessageCacheMap size:" + messageCacheMap.size());
        } else {
            // show
            callback.saveMessage(msg, chatId);

            // Keeps the larger seq, so a late older message does not move the cursor back.
            int lastSeq = (msg.seq > curLastSeq) ? msg.seq : curLastSeq;
            lastSeqMap.put(chatId, lastSeq);
            ChatUtils.setReceiveSeq(context, chatId, lastSeq);
        }
    }

    /**
     * Bulk arrival. When ordering is known, every message is marked prevSeq -2 (unchained) and
     * appended unsorted to the cache. A missed-message request then starts from the last saved
     * seq.
     */
    public void addMessages(long chatId, List<YYMessage> msgs) {
        if (!lastSeqMap.containsKey(chatId)) {
            lastSeqMap.put(chatId, ChatUtils.getReceiveSeq(context, chatId));
        }
        int lastSeq = lastSeqMap.get(chatId);
        if (lastSeq == -1) {
            for (YYMessage msg : msgs) {
                callback.saveMessage(msg, chatId);
            }
            return;
        }

        for (YYMessage msg : msgs) {
            msg.prevSeq = -2;
        }

        ArrayList<YYMessage> chatCache = messageCacheMap.get(chatId);
        if (chatCache == null) {
            chatCache = new ArrayList<YYMessage>();
            messageCacheMap.put(chatId, chatCache);
        }

        chatCache.addAll(msgs);
        int uidLow = ChatUtils.getLowInt(chatId);
        requestMissedMessage(uidLow, lastSeq);
    }

    public void handleMissedResult(MissedChatMessageRes result) {

        // A reply whose request id is unknown, for example one already handled, is ignored.
        if (!requestMap.containsKey(result.requestId)) {
            return;
        }

        Collections.sort(result.messages, new MissedMsgComparator(this));

        int curRequestPrevSeq = requestMap.get(result.requestId).msgId;
        // Reverses the -1 to 0 mapping done in requestMissedMessage, so the first missed message
        // of a request sent from no stored seq gets prevSeq -1.
        if (curRequestPrevSeq == 0) {
            curRequestPrevSeq = -1;
        }
        requestMap.remove(result.requestId);

        long chatId = ChatUtils.toUnsignedLong(result.uid);

        if (!lastSeqMap.containsKey(chatId)) {
            lastSeqMap.put(chatId, ChatUtils.getReceiveSeq(context, chatId));
        }
        int lastSeq = lastSeqMap.get(chatId);

        ArrayList<YYMessage> chatCache = messageCacheMap.get(chatId);
        if (chatCache == null) {
            chatCache = new ArrayList<YYMessage>();
            messageCacheMap.put(chatId, chatCache);
        }

        ArrayList<YYMessage> missedMsgs = new ArrayList<YYMessage>();
        int missedLastSeq = -1;
        for (int i = 0; i < result.messages.size(); i++) {
            ChatMessage rec = result.messages.get(i);
            OfflineChatRecord recordData = new OfflineChatRecord();
            ByteBuffer wrap = ByteBuffer.wrap(rec.data);
            wrap.order(ByteOrder.LITTLE_ENDIAN);
            try {
                recordData.unmarshall
                        (wrap);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                continue;
            }
            YYMessage msg = YYMessage.createFromTextOrNull(recordData.secondString);
            if (msg == null) {
                BigoLog.error("bigo-message", "One2OneMsgCache.handleGetMissedMessageResult " +
                        "parse failed:" + recordData.secondString);
                continue;
            }
            msg.uid = result.uid;
            msg.chatId = chatId;
            msg.seq = rec.seq;
            msg.direction = 1;
            msg.status = 8;
            msg.content = recordData.secondString;
            msg.time = NetworkUtil.toLocalTime(rec.time);
            msg.serverSeq = msg.seq;
            // Chains the messages: the first gets the request's start seq and each later one the
            // seq before it. For example, start 10 with seqs 11 and 12 gives prevSeq 10 and 11.
            msg.prevSeq = curRequestPrevSeq;
            curRequestPrevSeq = msg.seq;
            missedLastSeq = (msg.seq > missedLastSeq) ? msg.seq : missedLastSeq;
            missedMsgs.add(msg);
        }

        // Only messages newer than the last saved seq are cached. insertSorted updates an exact
        // seq-and-time duplicate in place instead of adding it.
        for (int i = missedMsgs.size() - 1; i >= 0; i--) {
            YYMessage msg = missedMsgs.get(i);
            if (msg.seq > lastSeq) {
                // ignore if not newer than the last received seq
                insertSorted(missedMsgs.get(i), chatCache);
            }
        }

        // A reply that is empty, or whose highest seq equals the last saved seq, gives -1, which
        // flushCache treats as "all retrieved".
        missedLastSeq = (missedLastSeq != lastSeq) ? missedLastSeq : -1;
        flushCache(chatId, missedLastSeq);
    }

    /**
     * Asks the server for messages after lastSeq. It skips the send if a request with the same uid
     * and start seq went out less than five seconds ago; an older one is resent under its existing
     * id.
     */
    private void requestMissedMessage(int uid, int lastSeq) {

        int prevSeq = (lastSeq == -1) ? 0 : lastSeq;

        long now = SystemClock.uptimeMillis();
        PendingRequest pr = null;
        for (Map.Entry<Integer, PendingRequest> entry
                : requestMap.entrySet()) {
            if (entry.getValue().uid == uid && entry.getValue().msgId == prevSeq) {
                pr = entry.getValue();
                // resend after 5 seconds
                if (pr.sendTime + REQUEST_TIMEOUT_MS > now) {
                    BigoLog.info("bigo-message", "One2OneMsgCache requestGetMissedMessage already send");
                    return;
                }
                break;
            }
        }

        if (pr != null) {
            pr.sendTime = now;
        } else {
            pr = new PendingRequest();
            pr.requestId = nextRequestId();
            pr.chatId = ChatUtils.toUnsignedLong(uid);
            pr.uid = uid;
            pr.msgId = prevSeq;
            pr.sendTime = now;
            requestMap.put(pr.requestId, pr);
        }

        callback.sendMsgStatus(pr.requestId, pr.uid, prevSeq, RETRY_LIMIT);
    }

    /**
     * Saves the run of cached messages that continues from the last saved seq. The walk takes each
     * message whose prevSeq equals the current seq and makes its seq the new current seq. It stops
     * at missedLastSeq or at the first break; prevSeq -2 entries are taken unless missedLastSeq is
     * 0.
     */
    private void flushCache(long chatId, int missedLastSeq) {
        if (!lastSeqMap.containsKey(chatId)) {
            lastSeqMap.put(chatId, ChatUtils.getReceiveSeq(context, chatId));
        }
        int lastSeq = lastSeqMap.get(chatId);

        int maxSeq = 0;
        int curSeq = lastSeq;
        ArrayList<YYMessage> chatCache = messageCacheMap.get(chatId);
        ArrayList<YYMessage> toMoreThannMax = new ArrayList<YYMessage>();

        for (YYMessage msg : chatCache) {
            if (msg.prevSeq == -2) {
                if (missedLastSeq != 0) {
                    toMoreThannMax.add(msg);
                } else {
                    // addMessage passes 0, so there an unchained bulk message ends the run.
                    break;
                }
            } else if (msg.prevSeq == curSeq) {
                maxSeq = msg.seq;
                toMoreThannMax.add(msg);
                curSeq = msg.seq;
                if (msg.seq == missedLastSeq) {
                    break;
                }
            } else {
                break;
            }
        }

        // -1 means the server has nothing more, so every cached message is saved regardless of
        // gaps.
        if (missedLastSeq == -1 && chatCache.size() > 0) {
            BigoLog.debug("bigo-message", "All messages retrieved, but cached "
                    + chatCache.size());
            toMoreThannMax.clear();
            toMoreThannMax.addAll(chatCache);
        }

        // The cursor moves only when a chained message was taken. A run of only unchained entries
        // stays cached unless missedLastSeq is -1.
        if (maxSeq != 0) {
            lastSeqMap.put(chatId, maxSeq);
            ChatUtils.setReceiveSeq(context, chatId, maxSeq);
            for (YYMessage msg : toMoreThannMax) {
                callback.saveMessage(msg, chatId);
                chatCache.remove(msg);
            }
        } else if (missedLastSeq == -1) {
            for (YYMessage msg : toMoreThannMax) {
                callback.saveMessage(msg, chatId);
                chatCache.remove(msg);
            }
        }

        // Entries left over mean a gap remains, so the next request starts from the end of the
        // saved run.
        if (chatCache.size() > 0) {
            int uidLow = ChatUtils.getLowInt(chatId);
            requestMissedMessage(uidLow, curSeq);
        } else {
            messageCacheMap.remove(chatId);
        }
    }

    /**
     * Inserts before the first chained entry (prevSeq >= 0) with a larger seq, or before an
     * equal-seq entry with a larger prevSeq. An entry with equal seq and time gets the new prevSeq
     * instead of a duplicate. Unchained entries never stop the scan; for example, seq 11 goes
     * between [seq 20 prevSeq -2] and [seq 12 prevSeq 11].
     */
    private void insertSorted(YYMessage newMsg, List<YYMessage> array) {
        int i = 0;
        int len = array.size();
        boolean replace = false;
        for (; i < len; ++i) {
            if (newMsg.seq < array.get(i).seq && array.get(i).prevSeq >= 0) {
                break;
            } else if (newMsg.seq == array.get(i).seq
                    && array.get(i).time == newMsg.time) {
                // same seq AND time
                array.get(i).prevSeq = newMsg.prevSeq;
                replace = true;
            } else if (newMsg.seq == array.get(i).seq
                    && newMsg.prevSeq < array.get(i).prevSeq) {
                break;
            }
        }
        if (!replace) {
            array.add(i, newMsg);
        }
    }

    /**
     * One outstanding missed-message request: msgId holds the start seq it was sent with, and
     * sendTime the uptimeMillis of its last send.
     */
    static class PendingRequest {
        int requestId;
        int uid;
        long chatId;
        int msgId;
        long sendTime;
    }
}
