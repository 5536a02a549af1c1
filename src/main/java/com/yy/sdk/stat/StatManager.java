/*
 * Queues call statistics for the server and sends them over linkd one at a time. Stats saved
 * during a call are reported at construction if the process died before the call finished. Each
 * report is packed once, appended to the persisted queue, and sent when it reaches the head. An
 * incoming StatResponse whose session and sequence match the head removes it and triggers the next
 * send, so reports go out strictly in order.
 */
package com.yy.sdk.stat;

import android.content.Context;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The service's call statistics: the stats of a running call are saved (CallStatStore,
 * GroupCallStatStore) so that a call cut short by the process dying is still reported at the next
 * start; a finished call's stats become a StatReport that waits in the HistoryQueue (kept on disk)
 * until the server acknowledges it with a StatResponse of the same session and sequence. Reports
 * go over linkd one at a time, oldest first.
 */
public class StatManager extends IStatManager.Stub implements LinkdHandler {
    private static final String TAG = "stat-sdk";

    private final Context context;
    private final Linkd linkd;
    private final CallStatStore callStore;
    private final GroupCallStatStore groupCallStore;
    private final HistoryQueue queue;
    /**
     * True once the current head has gone out; cleared when it is acknowledged, and consulted by
     * enqueue to decide whether to send.
     */
    private boolean headSent;

    public StatManager(Context context, Linkd linkd) {
        this.context = context;
        this.linkd = linkd;
        this.callStore = new CallStatStore(context);
        this.groupCallStore = new GroupCallStatStore(context);
        HistoryQueue saved = HistoryQueue.load(context);
        // A null load result starts an empty queue.
        this.queue = saved != null ? saved : new HistoryQueue();
        // Registered before anything is sent, so a response can't arrive before its handler is in
        // place.
        linkd.registerHandler(StatResponse.PROTOCOL_ID, this);
        // stats of a call the process didn't live to finish
        CallStat call = callStore.loadCallStat();
        if (call != null) {
            reportCallStat(call);
        }
        GroupCallStat groupCall = groupCallStore.loadGroupCallStat();
        if (groupCall != null) {
            reportGroupCallStat(groupCall);
        }
        // Sends reports left in the saved queue from an earlier run; if linkd is not connected
        // yet, nothing goes out here.
        sendNext();
    }

    @Override
    public void saveCallStat(CallStat stat) {
        callStore.saveCallStat(stat);
    }

    @Override
    public void reportCallStat(CallStat stat) {
        StatReport report = new StatReport();
        report.fillFromCallStat(stat);
        enqueue(stat.sid, stat.mSequence, report);
        // Cleared only after enqueue has saved the queue, so a crash in between reports the call
        // twice rather than losing it.
        callStore.clearCallStat();
    }

    @Override
    public void saveGroupCallStat(GroupCallStat stat) {
        groupCallStore.saveGroupCallStat(stat);
    }

    @Override
    public void reportGroupCallStat(GroupCallStat stat) {
        StatReport report = new StatReport();
        report.fillFromGroupCallStat(stat);
        enqueue(stat.sid, stat.mSequence, report);
        groupCallStore.clearGroupCallStat();
    }

    /** Reports not yet acknowledged. */
    @Override
    public int getPendingCount() {
        return queue.size();
    }

    private void enqueue(int sessionId, int sequence, StatReport report) {
        boolean wasEmpty = queue.isEmpty();
        // Packed once into bytes, so every resend, even after a restart, carries the same packet.
        queue.enqueue(new HistoryItem(sessionId, sequence, NetworkUtil.toBytes(ProtoPacker.pack(StatReport.PROTOCOL_ID, report))));
        queue.save(context);
        // Sends when the new item is the head or when the head never went out; in the second case
        // it is the older head that is sent, not this report.
        if (wasEmpty || !headSent) {
            sendNext();
        }
    }

    /** Sends the oldest report; linkd sends it again until its StatResponse comes. */
    private void sendNext() {
        // Unsent items stay queued with headSent still false, so the next enqueue tries again.
        if (queue.isEmpty() || !linkd.isConnected()) {
            return;
        }
        // Wraps the stored bytes without copying them, reading them as little-endian.
        ByteBuffer packet = ByteBuffer.wrap(queue.peekHistoryItem().packet).order(ByteOrder.LITTLE_ENDIAN);
        linkd.send(packet, StatResponse.PROTOCOL_ID);
        headSent = true;
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHeader) {
        if (uri != StatResponse.PROTOCOL_ID) {
            return;
        }
        if (hasHeader) {
            ProtoPacker.skipHeader(data);
        }
        StatResponse res = new StatResponse();
        try {
            res.unmarshall(data);
        } catch (InvalidProtocolData e) {
            Logger.w(TAG, "bad stat response", e);
            return;
        }
        Logger.d(TAG, res.toString());
        if (queue.isEmpty()) {
            return;
        }
        HistoryItem head = queue.peekHistoryItem();
        // Only a response for the head counts; one carrying any other session or sequence is
        // ignored.
        if (head.sessionId == res.sessionId && head.sequence == res.sequence) {
            queue.removeFirstItem();
            queue.save(context);
            // Clearing headSent before sendNext keeps it false if the next send can't happen.
            headSent = false;
            sendNext();
        }
    }
}
