/*
 * Tests StatManager's queue of call stats. Each report is stored, only the oldest is sent over the
 * Linkd at any time, and a report leaves the queue only when a StatResponse with its sid and
 * sequence comes back through the handler StatManager registered. A second StatManager built on
 * the same context finds the reports the first one left and sends the oldest straight away.
 */
package com.yy.sdk.stat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** Call stats go to the server one report at a time and stay queued, on disk, until acknowledged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fake link: send(packet, resUri) records each packet's uri, and the last handler registered
     * is kept so that acknowledge can deliver replies to the manager.
     */
    private static class RecordingLinkd implements Linkd {
        final List<Integer> sentUris = new ArrayList<Integer>();
        LinkdHandler handler;

        public boolean isConnected() {
            return true;
        }

        public boolean send(ByteBuffer packet) {
            return true;
        }

        public void send(ByteBuffer packet, int resUri) {
            sentUris.add(ProtoPacker.peekUri(packet));
        }

        public void registerHandler(int uri, LinkdHandler h) {
            handler = h;
        }

        public void unregisterHandler(int uri, LinkdHandler h) {
        }

        /**
         * Builds a StatResponse packet laid out as pack lays one out: a header with total length,
         * uri and res code 200, then a ten-byte body of a short 0, sid and seq. It is handed to
         * the handler with the header still in place.
         */
        void acknowledge(int sid, int seq) {
            ByteBuffer res = ByteBuffer.allocate(ProtoPacker.HEADER_SIZE + 10).order(ByteOrder.LITTLE_ENDIAN);
            res.putInt(ProtoPacker.HEADER_SIZE + 10).putInt(StatResponse.PROTOCOL_ID).putShort((short) 200);
            res.putShort((short) 0).putInt(sid).putInt(seq);
            res.flip();
            handler.onData(StatResponse.PROTOCOL_ID, res, true);
        }
    }

    private static CallStat call(int sid, int seq) {
        CallStat stat = new CallStat();
        stat.sid = sid;
        stat.mSequence = seq;
        return stat;
    }

    @Test
    public void reportsWaitForTheirAcknowledgementAcrossRestarts() {
        RecordingLinkd linkd = new RecordingLinkd();
        StatManager manager = new StatManager(context, linkd);
        manager.reportCallStat(call(7, 0));
        manager.reportCallStat(call(8, 1));
        // only the oldest is on the wire
        assertEquals(1, linkd.sentUris.size());
        assertEquals(StatReport.PROTOCOL_ID, (int) linkd.sentUris.get(0));
        assertEquals(2, manager.getPendingCount());

        // an answer for another report removes nothing
        linkd.acknowledge(8, 1);
        assertEquals(2, manager.getPendingCount());

        // the queue is on disk: a new service start sends the oldest again
        RecordingLinkd restarted = new RecordingLinkd();
        // A second manager on the same context reads the stored queue, so both reports are pending
        // and the oldest, sid 7 seq 0, is sent at once.
        StatManager again = new StatManager(context, restarted);
        assertEquals(2, again.getPendingCount());
        assertEquals(1, restarted.sentUris.size());
        // Acknowledging the report at the head removes it and sends the next one, which gives the
        // new link two uris.
        restarted.acknowledge(7, 0);
        assertEquals(1, again.getPendingCount());
        assertEquals(2, restarted.sentUris.size());
    }

    @Test
    public void aCallCutShortIsReportedAtTheNextStart() {
        RecordingLinkd linkd = new RecordingLinkd();
        // saveCallStat stores the stat through the first manager; the second manager, built
        // afterwards on the same context, finds it pending, and the matching acknowledgement
        // empties the queue.
        new StatManager(context, linkd).saveCallStat(call(9, 0));
        RecordingLinkd restarted = new RecordingLinkd();
        StatManager again = new StatManager(context, restarted);
        assertEquals(1, again.getPendingCount());
        restarted.acknowledge(9, 0);
        assertEquals(0, again.getPendingCount());
    }
}
