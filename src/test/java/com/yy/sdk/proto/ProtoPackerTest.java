/*
 * Pins down the wire format that all messages share. pack puts a header of total length, uri and
 * res code in front of the marshalled body, and peekUri and skipHeader read that header back.
 * Bodies use little-endian numbers, a two-byte length before each string and a four-byte count
 * before each collection or map. Cut data and counts that run past the end must raise
 * InvalidProtocolData instead of parsing.
 */
package com.yy.sdk.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.protocol.friend.PCS_AddMeOpReq;
import com.yy.sdk.protocol.friend.PCS_AppBlackListReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/** The packet header and the body encoding: little-endian, short string prefixes, int counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtoPackerTest {

    /**
     * Copies the readable bytes through a duplicate, so the buffer's own position stays put for
     * the reads that follow.
     */
    private static byte[] bytes(ByteBuffer bb) {
        byte[] b = new byte[bb.remaining()];
        bb.duplicate().get(b);
        return b;
    }

    @Test
    public void packWritesLengthUriAndResCodeBeforeTheBody() {
        PCS_AddMeOpReq req = new PCS_AddMeOpReq();
        req.uid = 0x01020304;
        req.appId = 18;
        req.seqId = 7;
        req.peerUid = -1;
        req.op = ENUM_ADD_BUDDY_OP.ACCEPT;
        ByteBuffer packet = ProtoPacker.pack(513053, req);
        // The first ten bytes are the header: the total length 27 as an int, the uri, and the
        // two-byte res code. The body follows in field order with its low bytes first: uid
        // 0x01020304 appears as 4, 3, 2, 1, peerUid -1 as four 0xff bytes, and op as a single
        // byte. 27 is the ten-byte header plus a 17-byte body.
        assertArrayEquals(new byte[] {
                27, 0, 0, 0, 0x1d, (byte) 0xd4, 0x07, 0, (byte) 200, 0,
                4, 3, 2, 1, 18, 0, 0, 0, 7, 0, 0, 0, -1, -1, -1, -1, 1}, bytes(packet));

        // the uri is read at index 4 whatever the position and order of the buffer
        packet.position(20);
        packet.order(ByteOrder.BIG_ENDIAN);
        assertEquals(513053, ProtoPacker.peekUri(packet));

        // The position and byte order changed for peekUri are set back before the header is
        // skipped and the body is read.
        packet.position(0);
        packet.order(ByteOrder.LITTLE_ENDIAN);
        ProtoPacker.skipHeader(packet);
        PCS_AddMeOpReq back = new PCS_AddMeOpReq();
        try {
            back.unmarshall(packet);
        } catch (InvalidProtocolData e) {
            throw new AssertionError(e);
        }
        assertEquals(0x01020304, back.uid);
        assertEquals(-1, back.peerUid);
        assertEquals(ENUM_ADD_BUDDY_OP.ACCEPT, back.op);
        // Nothing left over shows that the body took exactly the bytes pack wrote.
        assertEquals(0, packet.remaining());
    }

    @Test
    public void stringsTakeAShortPrefixAndCollectionsAnIntCount() throws InvalidProtocolData {
        PCS_AppBlackListReq req = new PCS_AppBlackListReq();
        req.appId = 1;
        req.uid = 2;
        req.seqId = 3;
        req.uids.add(0x0a0b0c0d);
        req.uids.add(5);
        req.op = 1;
        // The buffer is allocated at exactly size2, so a size that differs from what marshall
        // writes shows up, and bb.array() then holds the whole encoding.
        ByteBuffer bb = ByteBuffer.allocate(req.size2()).order(ByteOrder.LITTLE_ENDIAN);
        req.marshall(bb);
        assertEquals(0, bb.remaining());
        // Three ints, then the uid count 2 as an int, the two uids low byte first, and op as one
        // byte: 25 bytes.
        assertArrayEquals(new byte[] {1, 0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0,
                2, 0, 0, 0, 0x0d, 0x0c, 0x0b, 0x0a, 5, 0, 0, 0, 1}, bb.array());

        // calcMarshallSize("hi") must be 4, the two-byte length plus two characters, for the array
        // to match exactly.
        ByteBuffer s = ByteBuffer.allocate(ProtoPacker.calcMarshallSize("hi")).order(ByteOrder.LITTLE_ENDIAN);
        ProtoPacker.marshall(s, "hi");
        assertArrayEquals(new byte[] {2, 0, (byte) 'h', (byte) 'i'}, s.array());
        s.flip();
        assertEquals("hi", ProtoPacker.unmarshallString(s));

        HashMap<Integer, String> map = new HashMap<>();
        map.put(9, "ab");
        ByteBuffer m = ByteBuffer.allocate(ProtoPacker.calcMarshallSize(map)).order(ByteOrder.LITTLE_ENDIAN);
        ProtoPacker.marshall(m, map, String.class);
        // An int count of 1, then each entry as the int key 9 followed by the string "ab" with its
        // short length prefix.
        assertArrayEquals(new byte[] {1, 0, 0, 0, 9, 0, 0, 0, 2, 0, 'a', 'b'}, m.array());
        m.flip();
        HashMap<Integer, String> back = new HashMap<>();
        ProtoPacker.unmarshall(m, back, Integer.class, String.class);
        assertEquals(map, back);
    }

    @Test
    public void truncatedOrOversizedDataIsRejected() {
        PCS_AppBlackListReq req = new PCS_AppBlackListReq();
        req.uids.add(1);
        ByteBuffer bb = ByteBuffer.allocate(req.size2()).order(ByteOrder.LITTLE_ENDIAN);
        req.marshall(bb);
        bb.flip();
        // The message with one uid takes 21 bytes. Dropping the last two removes op and one byte
        // of the uid, so the reader hits the end in the middle of a field.
        bb.limit(bb.limit() - 2);
        try {
            new PCS_AppBlackListReq().unmarshall(bb);
            fail("a cut message must not parse");
        } catch (InvalidProtocolData expected) {
        }

        // a count larger than the bytes left
        ByteBuffer big = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        // A count of 1000 with only four bytes left after it must raise InvalidProtocolData and
        // not read past the end.
        big.putInt(1000).putInt(0).flip();
        try {
            ProtoPacker.unmarshall(big, new java.util.ArrayList<Integer>(), Integer.class);
            fail("a count past the data must not parse");
        } catch (InvalidProtocolData expected) {
        }
    }
}
