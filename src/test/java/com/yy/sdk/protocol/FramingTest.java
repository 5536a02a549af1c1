/*
 * Tests the packet layer that sits between the byte stream and the message classes. PacketCodec
 * keeps bytes between decode calls and returns each packet once its length field shows the packet
 * is complete. ProtocolSender sends a request at once and then again every RESEND_INTERVAL on the
 * main looper, until the response uri given with it is reported. ProtoSession keeps recent
 * sequence numbers so it can tell repeats from new packets. Time is moved forward with idleFor on
 * the main looper instead of being waited out.
 */
package com.yy.sdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.chatroom.GetFriendRoomNumReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Cutting the byte stream into packets, resending requests, and telling repeated packets apart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FramingTest {

    /**
     * Builds a small request packet whose seqId is uid + 1, so a body read back can be matched to
     * its packet, e.g. uid 22 gives seqId 23.
     */
    private static ByteBuffer packet(int uri, int uid) {
        GetFriendRoomNumReq req = new GetFriendRoomNumReq();
        req.uid = uid;
        req.seqId = uid + 1;
        return ProtoPacker.pack(uri, req);
    }

    @Test
    public void codecCutsStreamIntoPacketsAcrossReads() throws InvalidProtocolData {
        ByteBuffer a = packet(257417, 11);
        ByteBuffer b = packet(257673, 22);
        ByteBuffer stream = ByteBuffer.allocate(a.remaining() + b.remaining());
        stream.put(a.duplicate()).put(b.duplicate()).flip();

        PacketCodec codec = new PacketCodec();
        // Seven bytes are fewer than the header, so the first decode only keeps them and returns
        // no packet.
        stream.limit(7);
        assertTrue(codec.decode(stream.slice()).isEmpty());
        // This read completes packet a and brings the first five bytes of b, which the codec must
        // hold until the third read delivers the rest.
        stream.position(7).limit(a.remaining() + 5);
        List<ByteBuffer> first = codec.decode(stream.slice());
        stream.position(stream.limit()).limit(stream.capacity());
        List<ByteBuffer> second = codec.decode(stream.slice());

        assertEquals(1, first.size());
        assertEquals(1, second.size());
        // ByteBuffer equals compares the remaining bytes, so this checks the packet's content
        // rather than its identity.
        assertEquals(a, first.get(0));
        assertEquals(257673, ProtoPacker.peekUri(second.get(0)));
        ByteBuffer body = second.get(0);
        ProtoPacker.skipHeader(body);
        GetFriendRoomNumReq req = new GetFriendRoomNumReq();
        req.unmarshall(body);
        assertEquals(22, req.uid);
        assertEquals(23, req.seqId);
    }

    @Test
    public void codecRejectsALengthShorterThanTheHeader() {
        ByteBuffer bad = ByteBuffer.allocate(10);
        // Only the first byte is set, which gives a length of 3 when read low byte first, too
        // short for a header; decode must throw instead of waiting for more data.
        bad.put(0, (byte) 3);
        try {
            new PacketCodec().decode(bad);
            fail("a length of 3 cannot hold a header");
        } catch (InvalidProtocolData expected) {
        }
    }

    @Test
    public void senderResendsUntilTheResponseArrives() {
        final List<ByteBuffer> sent = new ArrayList<>();
        // Only the one-argument send records packets, so the counts below show that ProtocolSender
        // goes out through that overload.
        Linkd linkd = new Linkd() {
            public boolean isConnected() { return true; }
            public boolean send(ByteBuffer packet) { sent.add(packet); return true; }
            public void send(ByteBuffer packet, int resUri) { }
            public void registerHandler(int uri, LinkdHandler handler) { }
            public void unregisterHandler(int uri, LinkdHandler handler) { }
        };
        ProtocolSender sender = new ProtocolSender(linkd);
        sender.send(packet(257417, 1), 257673);
        sender.send(packet(259465, 2), 259721);
        assertEquals(2, sent.size());
        assertEquals(257417, ProtoPacker.peekUri(sent.get(0)));

        // One interval later each unanswered request has been sent a second time, with the same
        // bytes as its first send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ProtocolSender.RESEND_INTERVAL));
        assertEquals(4, sent.size());
        assertEquals(sent.get(0), sent.get(2));

        // 257673 is the response uri given with the first request, so its resends stop here while
        // the second request keeps going.
        sender.onReceived(257673);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ProtocolSender.RESEND_INTERVAL * 5L));
        // only the unanswered request goes out again, and no more than MAX_SENDS times
        assertEquals(2 + ProtocolSender.MAX_SENDS, sent.size());
        assertEquals(259465, ProtoPacker.peekUri(sent.get(sent.size() - 1)));
    }

    @Test
    public void sessionKeepsAWindowOfSeqsPerTypeAndUid() {
        ProtoSession session = new ProtoSession();
        // Type 3360 gets a window of two entries, shared by all of its (seq, uid) pairs.
        session.register(3360, 2);
        assertFalse(session.isDuplicate(3360, 1, 100));
        assertTrue(session.isDuplicate(3360, 1, 100));
        // Trace: (1,100) is new and then repeated; (1,200) and (2,200) are new because the uid or
        // seq differs, and they fill the two-entry window, which pushes (1,100) out.
        assertFalse(session.isDuplicate(3360, 1, 200));
        assertFalse(session.isDuplicate(3360, 2, 200));
        // the window holds two: seq 1 of uid 100 has been pushed out
        assertFalse(session.isDuplicate(3360, 1, 100));
        // a type that is not registered has no duplicates
        assertFalse(session.isDuplicate(180, 5));
        assertFalse(session.isDuplicate(180, 5));

        // checkSeq accepts each seq once per key: 10 is accepted, 10 again is refused, 11 is
        // accepted, and remove forgets key 7, so seq 1 is accepted afresh.
        assertTrue(session.checkSeq(7, 10));
        assertFalse(session.checkSeq(7, 10));
        assertTrue(session.checkSeq(7, 11));
        session.remove(7);
        assertTrue(session.checkSeq(7, 1));
    }
}
