/*
 * Sends short texts to a peer user through linkd and tracks their delivery. sendTransparentMsg
 * packs a UserNamePacket under context 10696 inside a 2340 forward, keeps the packed buffer in
 * pendingMsgs and starts TransparentResendTask. A 10952 ack for that seq removes the pending entry
 * and reports status 200 to listeners. Incoming 10696 messages are deduplicated per sender, acked
 * back with their seq and handed to listeners as text. pendingMsgs is guarded by its own monitor,
 * shared with the resend task.
 */
package com.yy.sdk.module.msg;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Versioned;
import com.yy.sdk.proto.call.CallUidPacket;
import com.yy.sdk.proto.call.UserNamePacket;
import com.yy.sdk.proto.pcs.PacketHeader;
import com.yy.sdk.proto.pcs.PacketWithData;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class TransparentTransmitter {
    private static final int CHECK_INTERVAL_MS = 1000;
    private static final int MAX_PEERS = 100;
    private static final int MAX_SEQ_HISTORY = 200;
    static String logTag = "zetasdk-linkd";
    /**
     * True while checkTask is posted; changed only in the synchronized startCheckTask and
     * stopCheckTask.
     */
    private boolean checkTaskRunning;
    LinkdHandler linkdListener;
    AppConfig config;
    /**
     * A single TransparentResendTask instance, so removeCallbacks in stopCheckTask cancels exactly
     * what was posted.
     */
    Runnable checkTask;
    /**
     * Per-sender history of seqs already delivered, used to drop repeats; its size is bounded by
     * the eviction in checkAndRecordIncoming.
     */
    private Map<Integer, PeerRecord> peerRecords = new HashMap<>();
    Versioned protoHelper;
    Linkd linkdSender;
    /**
     * Messages sent but not yet acked or expired, in send order.
     */
    LinkedList<PendingMsg> pendingMsgs = new LinkedList<>();
    int seqCounter = 0;
    /**
     * Every beginBroadcast on this list is paired with finishBroadcast, as RemoteCallbackList
     * requires.
     */
    RemoteCallbackList<TransparentTransmitListener> listeners;

    /**
     * payload is the full packed 2340 buffer ready to resend, msgId is the seq it was sent with,
     * and nextResendTime advances by timeout/maxRetries after each resend.
     */
    static class PendingMsg {
        public int msgId;
        public ByteBuffer payload;
        public long sendTime;
        public long nextResendTime;
        public int timeout;
        public int maxRetries;
        public int version;
    }

    /**
     * lastSeen is a millisecond clock truncated to int; seqs holds the seqs already delivered from
     * that peer, oldest first.
     */
    static class PeerRecord {
        public int lastSeen;
        public LinkedList<Integer> seqs;
    }

    /**
     * Bodies with no payload or a context other than 10696 (message) or 10952 (ack) are rewound
     * and ignored.
     */
    void handleForwardToPeer(ByteBuffer data) {
        Logger.v(logTag, "TransparentTrasmitter handleForwardToPeer");
        PacketWithData pd = new PacketWithData();
        try {
            pd.unmarshall(data);
            if (pd.payload == null || (pd.ctxId != 10696 && pd.ctxId != 10952)) {
                ((Buffer) data).rewind();
                return;
            }
            ByteBuffer data2 = ByteBuffer.wrap(pd.payload);
            data2.order(ByteOrder.LITTLE_ENDIAN);
            // The sender's uid travels in sessionId, which encodeAndSend sets on the sending side.
            int peerUid = pd.header.sessionId;
            if (pd.ctxId == 10952) {
                Logger.v(logTag, "TransparentTrasmitter PTransparentMsgAck");
                CallUidPacket ack = new CallUidPacket();
                try {
                    ack.unmarshall(data2);
                    // The ack's uid field carries the acknowledged seq, and version -1 makes the
                    // lookup match by seq only. Acks for unknown or already expired seqs are
                    // ignored.
                    int msgId = takePendingSeq(-1, ack.uid);
                    if (msgId != -1) {
                        int i = this.listeners.beginBroadcast();
                        for (int j = 0; j < i; j++) {
                            TransparentTransmitListener listener = this.listeners.getBroadcastItem(j);
                            try {
                                listener.onTransparentData(msgId, 200);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        this.listeners.finishBroadcast();
                        return;
                    }
                    return;
                } catch (InvalidProtocolData e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            Logger.v(logTag, "TransparentTrasmitter PTransparentMsg");
            UserNamePacket msg = new UserNamePacket();
            try {
                msg.unmarshall(data2);
                // A null result means this sender's seq was already seen, so the repeat gets
                // neither an ack nor a listener call.
                String name = checkAndRecordIncoming(msg);
                if (name != null) {
                    // The ack returns the same seq (tarUid) to the sender, which matches it
                    // against its pending messages.
                    sendTransparentAck(peerUid, msg.tarUid);
                    int i2 = this.listeners.beginBroadcast();
                    for (int k = 0; k < i2; k++) {
                        TransparentTransmitListener listener2 = this.listeners.getBroadcastItem(k);
                        try {
                            listener2.onTransparentText(peerUid, name);
                        } catch (RemoteException e3) {
                            e3.printStackTrace();
                        }
                    }
                    this.listeners.finishBroadcast();
                }
            } catch (InvalidProtocolData e22) {
                e22.printStackTrace();
            }
        } catch (InvalidProtocolData e222) {
            e222.printStackTrace();
        }
    }

    public TransparentTransmitter(AppConfig config, Linkd sender, Versioned protoHelper) {
        this.config = config;
        this.linkdSender = sender;
        this.protoHelper = protoHelper;
        this.listeners = new RemoteCallbackList<>();
        this.checkTask = new TransparentResendTask(this);
        this.linkdListener = new TransparentLinkdListener(this);
        this.linkdSender.registerHandler(2340, this.linkdListener);
    }

    public void registerListener(TransparentTransmitListener listener) {
        this.listeners.register(listener);
    }

    public void unregisterListener(TransparentTransmitListener listener) {
        this.listeners.unregister(listener);
    }

    /**
     * Returns the text when msg.tarUid is new for msg.srcUid, otherwise null.
     */
    private String checkAndRecordIncoming(UserNamePacket msg) {
        boolean exists;
        int now = (int) System.currentTimeMillis();
        PeerRecord rec = this.peerRecords.get(msg.srcUid);
        if (rec == null) {
            rec = new PeerRecord();
            exists = false;
        } else {
            exists = true;
        }
        if (rec.seqs == null) {
            rec.seqs = new LinkedList<>();
        }
        if (rec.seqs.contains(msg.tarUid)) {
            return null;
        }
        // Trimming happens before the add, so a sender's history holds at most 201 seqs.
        if (rec.seqs.size() > 200) {
            rec.seqs.removeFirst();
        }
        rec.seqs.add(msg.tarUid);
        synchronized (this.peerRecords) {
            LinkedList<Integer> toRemove = new LinkedList<>();
            // Eviction runs only when a new sender joins a table already above 100 entries, which
            // keeps the table at or below 101.
            if (!exists && this.peerRecords.size() > 100) {
                // drop peers not seen within a day, or else the one idle the longest
                int maxInterval = 0;
                Integer key = 0;
                for (Integer k : this.peerRecords.keySet()) {
                    int interval = now - this.peerRecords.get(k).lastSeen;
                    // Truncating millis to int can leave now below an old lastSeen, so a negative
                    // interval also counts as stale.
                    if (interval < 0 || interval > 86400000) {
                        toRemove.add(k);
                    } else if (interval > maxInterval) {
                        maxInterval = interval;
                        key = k;
                    }
                }
                // When nothing is stale, only the longest-idle sender is removed. key starts at 0,
                // so if every interval is 0 the removal targets uid 0.
                if (toRemove.size() == 0) {
                    toRemove.add(key);
                }
                while (toRemove.size() > 0) {
                    this.peerRecords.remove(toRemove.removeFirst());
                }
            }
            rec.lastSeen = now;
            this.peerRecords.put(msg.srcUid, rec);
        }
        return msg.name;
    }

    /**
     * The ack carries the peer's seq in the CallUidPacket uid, is sent at the current protocol
     * version and is not tracked for resend.
     */
    private void sendTransparentAck(int userId, int seq) {
        Logger.v(logTag, "transparentMsgAck to user:" + (((long) userId) & 4294967295L));
        int protoVersion = this.protoHelper.version();
        CallUidPacket msg = new CallUidPacket();
        msg.uid = seq;
        encodeAndSend(10952, msg, protoVersion, userId);
    }

    /**
     * Returns the seq assigned to this message; listeners later receive it in onTransparentData
     * with 200 on ack or 13 on timeout. The pending entry is added after the first send.
     */
    public int sendTransparentMsg(int userId, String msg) {
        Logger.v(logTag, "transparentMsg userId=" + (((long) userId) & 4294967295L) + ", msg=" + msg);
        int protoVersion = this.protoHelper.version();
        UserNamePacket txtMsg = new UserNamePacket();
        txtMsg.srcUid = this.config.getUid();
        txtMsg.tarUid = nextSeq();
        txtMsg.name = msg;
        ByteBuffer bytes = encodeAndSend(10696, txtMsg, protoVersion, userId);
        PendingMsg pending = new PendingMsg();
        pending.payload = bytes;
        pending.version = protoVersion;
        pending.msgId = txtMsg.tarUid;
        pending.sendTime = System.currentTimeMillis();
        pending.timeout = ConnectionTimeouts.requestTimeout;
        pending.maxRetries = 3;
        // The first resend is due timeout/maxRetries after sending, e.g. 9000/3 = 3000 ms.
        pending.nextResendTime = pending.sendTime + ((long) (pending.timeout / pending.maxRetries));
        synchronized (this.pendingMsgs) {
            this.pendingMsgs.add(pending);
        }
        startCheckTask();
        return txtMsg.tarUid;
    }

    /**
     * Marshalls msg into a buffer sized by size2, uses its backing array as the PacketWithData
     * payload and packs that under uri 2340. The returned buffer is the one actually sent, and
     * sendTransparentMsg keeps it for resends.
     */
    private ByteBuffer encodeAndSend(int ctxId, Marshallable msg, int version, int userId) {
        int size = msg.size2();
        PacketWithData data = new PacketWithData();
        ByteBuffer payload = ByteBuffer.allocate(size);
        payload.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer marshalled = msg.marshall(payload);
        ((Buffer) marshalled).rewind();
        // array() yields the whole backing array, so size2 must equal the marshalled length.
        data.payload = marshalled.array();
        PacketHeader header = new PacketHeader();
        header.setVersion(1);
        header.setPriority(1);
        header.extra = 36;
        header.sessionId = this.config.getUid();
        // sequence carries the target uid, as in every forward under 2340, and timestamp the
        // protocol version; the receiver reads the sender from sessionId.
        header.sequence = userId;
        header.timestamp = version;
        Logger.v(logTag, "sendToLinkd userId:" + (((long) userId) & 4294967295L) + ", version:" + header.timestamp);
        data.ctxId = ctxId;
        data.header = header;
        ByteBuffer res = ProtoPacker.pack(2340, data);
        this.linkdSender.send(res);
        return res;
    }

    /**
     * Seeds from the current time on first use, made non-negative by Math.abs, then returns
     * consecutive values; a seed of 123456 gives 123456, then 123457.
     */
    private int nextSeq() {
        if (this.seqCounter == 0) {
            this.seqCounter = (int) System.currentTimeMillis();
            this.seqCounter = Math.abs(this.seqCounter);
        }
        int i = this.seqCounter;
        this.seqCounter = i + 1;
        return i;
    }

    /**
     * Removes the first pending entry that matches version (when not -1) or seq (when not -1) and
     * returns its msgId, or -1 if none matches.
     */
    private int takePendingSeq(int version, int seq) {
        synchronized (this.pendingMsgs) {
            Iterator<PendingMsg> i = this.pendingMsgs.iterator();
            while (i.hasNext()) {
                PendingMsg msg = i.next();
                if (version != -1 && msg.version == version) {
                    i.remove();
                    return msg.msgId;
                } else if (seq != -1 && msg.msgId == seq) {
                    i.remove();
                    return msg.msgId;
                }
            }
            return -1;
        }
    }

    /**
     * Posts checkTask only when it is not already running, so repeated sends never stack duplicate
     * checks.
     */
    private synchronized void startCheckTask() {
        Logger.v(logTag, "startSendCheckTask mCheckTaskRunning=" + this.checkTaskRunning);
        if (!this.checkTaskRunning) {
            MainHandler.getHandler().postDelayed(this.checkTask, 1000L);
            this.checkTaskRunning = true;
        }
    }

    /**
     * Package-private for TransparentResendTask, which calls it while holding the pendingMsgs lock
     * once the list is empty.
     */
    final synchronized void stopCheckTask() {
        Logger.v(logTag, "stopSendCheckTask mCheckTaskRunning=" + this.checkTaskRunning);
        MainHandler.getHandler().removeCallbacks(this.checkTask);
        this.checkTaskRunning = false;
    }
}
