/*
 * Encodes and decodes a sync request: appId, uid and seqId as ints, a short lang, then a packed
 * map from an int key to the last int message id. size2 is the 14 fixed bytes plus the packed map,
 * and both directions follow the same order.
 */
package com.yy.sdk.protocol.officialmsg;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the official accounts' messages newer than the last message id kept for
 * each account (uri 522013).
 */
public class SyncOfficialMsg implements Marshallable {
    public static final int URI = 522013;
    public int appId;
    public int uid;
    public int seqId;
    public short lang;
    /**
     * Created at declaration so size2 and marshall have a map even when empty. unmarshall fills
     * this same map.
     */
    public Map<Integer, Integer> lastMsgIds = new HashMap<>();

    @Override
    public int size2() {
        // 14 = three 4-byte ints + a 2-byte lang, plus ProtoPacker's count for the map.
        return 14 + ProtoPacker.calcMarshallSize(lastMsgIds);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        out.putInt(seqId);
        out.putShort(lang);
        ProtoPacker.marshall(out, lastMsgIds, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            uid = in.getInt();
            seqId = in.getInt();
            lang = in.getShort();
            // Keys and values are both read as Integer, matching the Integer value class given to
            // marshall.
            ProtoPacker.unmarshall(in, lastMsgIds, Integer.class, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
