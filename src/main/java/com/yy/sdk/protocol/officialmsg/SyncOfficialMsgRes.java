/*
 * Encodes and decodes a sync reply as two packed lists, the OfficialMsg entries and then their int
 * timestamps, with no fixed header. size2 is the sum of the two lists' packed sizes.
 */
package com.yy.sdk.protocol.officialmsg;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages that SyncOfficialMsg asked for (uri 522269); msgTimestamps pairs with
 * msgDataMap by index.
 */
public class SyncOfficialMsgRes implements Marshallable {
    public static final int URI = 522269;
    public List<OfficialMsg> msgDataMap = new ArrayList<>();
    public List<Integer> msgTimestamps = new ArrayList<>();

    @Override
    public int size2() {
        // There are no fixed fields, so the size is just the two lists.
        return ProtoPacker.calcMarshallSize(msgDataMap) + ProtoPacker.calcMarshallSize(msgTimestamps);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ProtoPacker.marshall(out, msgDataMap, OfficialMsg.class);
        ProtoPacker.marshall(out, msgTimestamps, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The lists are filled in place and this code does not clear them first. The message
            // list must be read before the timestamp list.
            ProtoPacker.unmarshall(in, msgDataMap, OfficialMsg.class);
            ProtoPacker.unmarshall(in, msgTimestamps, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
