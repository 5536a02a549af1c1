/*
 * Reassembles whole packets from arbitrary chunks of one stream. Every call joins the leftover
 * bytes with the new ones, pulls out every packet whose full length has arrived, and stores the
 * tail for the next call. Because partial is per-instance state, calls for one connection must
 * come in stream order.
 */
package com.yy.sdk.protocol;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the byte stream of one connection into packets. Each packet starts with the header that
 * ProtoPacker.pack writes, whose first int is the packet's whole length, header included. One
 * codec serves one connection, since it keeps the bytes of a packet that has not fully arrived.
 */
public class PacketCodec {
    /** No packet of the protocol is larger; a longer length means the stream is corrupt. */
    public static final int MAX_PACKET_SIZE = 2 * 1024 * 1024;

    /**
     * Starts empty; after each decode it holds the incomplete bytes that follow the last whole
     * packet.
     */
    private ByteBuffer partial = ByteBuffer.allocate(0);

    /**
     * Takes the received bytes (position to limit) and returns the packets they complete, each a
     * little-endian buffer of one packet at position 0. Bytes of an unfinished packet are kept for
     * the next call. Throws when a length is below the header size or above MAX_PACKET_SIZE.
     */
    public List<ByteBuffer> decode(ByteBuffer received) throws InvalidProtocolData {
        // Copies leftover then new bytes into one buffer; lengths are read little-endian to match
        // ProtoPacker.pack.
        ByteBuffer buf = ByteBuffer.allocate(partial.remaining() + received.remaining());
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.put(partial).put(received).flip();
        List<ByteBuffer> packets = new ArrayList<>();
        while (buf.remaining() >= 4) {
            // Peeks with an absolute getInt so that position stays at the packet start until the
            // whole packet is present.
            int len = buf.getInt(buf.position());
            if (len < ProtoPacker.HEADER_SIZE || len > MAX_PACKET_SIZE) {
                // Drops the leftover so that a later call does not hit the same bad length again.
                partial = ByteBuffer.allocate(0);
                throw new InvalidProtocolData(InvalidProtocolData.TYPE_LENGTH_EXCEEDED);
            }
            // Example: 30 bytes with a first length of 20 yields one packet; if the next length is
            // 24, only 10 bytes remain, so they wait here.
            if (buf.remaining() < len) {
                break;
            }
            ByteBuffer packet = ByteBuffer.allocate(len);
            packet.order(ByteOrder.LITTLE_ENDIAN);
            ByteBuffer slice = buf.slice();
            slice.limit(len);
            packet.put(slice).flip();
            // Moves past the copied packet; the copy is independent of buf, so the next iteration
            // cannot alter it.
            buf.position(buf.position() + len);
            packets.add(packet);
        }
        // Keeps fewer than 4 bytes, or the start of a packet that is not yet complete, for the
        // next call.
        partial = buf.slice();
        return packets;
    }
}
