/*
 * Carries a room's state: roomId, users, guests, a per-id status map, a timestamp and a network
 * type. marshall and unmarshall walk the fields in the same order, with netType last. size2 adds
 * the fixed 18 bytes to ProtoPacker's count for each of the three maps. The maps are created in
 * the constructor and are filled in place on decode.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * SIZE counts roomId 8, netType 2 and timestamp 8 (18 bytes); the three maps are sized separately.
 */
public class PMediaFlagsInfo implements Marshallable {

    private static final int SIZE = 8 + 2 + 8;
    
    /**
     * The FLAG constants are bits 0 to 11 (0x01 to 0x800) and can be ORed together.
     */
    public static final int FLAG_1        = 0x01;
    public static final int FLAG_2        = 0x02;
    public static final int FLAG_4        = 0x04;
    public static final int FLAG_8        = 0x08;
    public static final int FLAG_16       = 0x10;
    public static final int FLAG_32       = 0x20;
    public static final int FLAG_64       = 0x40;
    public static final int FLAG_128      = 0x80;
    public static final int FLAG_256      = 0x100;
    public static final int FLAG_512      = 0x200;
    public static final int FLAG_1024     = 0x400;
    public static final int FLAG_2048     = 0x800;
    
    public long roomId;
    public short netType;
    public long timestamp;
    /**
     * Maps an int key to a PMediaUserInfo. It is packed and unpacked with PMediaUserInfo as the
     * value class.
     */
    public Map<Integer, PMediaUserInfo> userInfoMap;
    public Map<Integer, PMediaUserInfo> guestInfoMap;
    /**
     * Values are 2-byte shorts, so it is packed with Short.class and read back as Integer to
     * Short.
     */
    public Map<Integer, Short> statusMap;
    
    /**
     * Creating the maps here means size2 and marshall never meet a null map on a fresh object, and
     * unmarshall has maps to fill.
     */
    public PMediaFlagsInfo() {
        userInfoMap = new HashMap<Integer, PMediaUserInfo>();
        guestInfoMap = new HashMap<Integer, PMediaUserInfo>();
        statusMap = new HashMap<Integer, Short>();
    }

    @Override
    public int size2() {
        // The result must equal the bytes marshall writes: the 8 + 2 + 8 of roomId, netType and
        // timestamp plus each map's packed size. Changing a map's element type needs the same
        // change in both places.
        return SIZE + ProtoPacker.calcMarshallSize(userInfoMap) + ProtoPacker.calcMarshallSize(guestInfoMap) + ProtoPacker.calcMarshallSize(statusMap);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The fixed fields are split across the message: roomId comes before the three maps, and
        // timestamp and netType come after them.
        out.putLong(roomId);
        ProtoPacker.marshall(out, userInfoMap, PMediaUserInfo.class);
        ProtoPacker.marshall(out, guestInfoMap, PMediaUserInfo.class);
        ProtoPacker.marshall(out, statusMap, Short.class);
        out.putLong(timestamp);
        // netType is written last on purpose, because unmarshall treats it as the trailing
        // optional field and reads it only when two bytes remain.
        out.putShort(netType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            roomId = in.getLong();
            // The maps are read in the order users, guests, status and are merged into the
            // existing maps without clearing them.
            ProtoPacker.unmarshall(in, userInfoMap, Integer.class, PMediaUserInfo.class);
            ProtoPacker.unmarshall(in, guestInfoMap, Integer.class, PMediaUserInfo.class);
            ProtoPacker.unmarshall(in, statusMap, Integer.class, Short.class);
            // The timestamp offset depends on the sizes of all three maps.
            timestamp = in.getLong();
            // netType is optional; without two trailing bytes it keeps its prior value.
            if (in.remaining() >= 2) {
                netType = in.getShort();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
