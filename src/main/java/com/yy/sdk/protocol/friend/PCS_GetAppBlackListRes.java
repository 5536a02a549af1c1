/*
 * Carries the blacklist result as a 13-byte header of appId, uid, seqId and resCode, followed by a
 * packed Integer list. size2 adds the packer's measure of blackList to the header. marshall writes
 * the header and then the list, and unmarshall reads them in that order. blackList is created in
 * the constructor, so it is never null on a new object, and decoding appends to it.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Header of three ints and a resCode byte, followed by a list of friend uids.
 */
public class PCS_GetAppBlackListRes implements Marshallable {
    public static final int URI = 521245;
    public int uid;
    public byte resCode;
    public Vector<Integer> blackList;
    public int appId;
    public int seqId;

    public PCS_GetAppBlackListRes() {
        // Created here so that size2 and marshall can run on an empty list before any uid is
        // added.
        this.blackList = new Vector();
    }

    @Override
    public int size2() {
        // 13 is three 4-byte ints plus the resCode byte; the list's own size is added on top.
        return (ProtoPacker.calcMarshallSize(this.blackList) + 13);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.put(this.resCode);
        // The list is written after the fixed header, so it has to be read last.
        ProtoPacker.marshall(out, this.blackList, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // These header reads sit outside the try block, so a short buffer throws
        // BufferUnderflowException rather than InvalidProtocolData.
        this.appId = in.getInt();
        this.uid = in.getInt();
        this.seqId = in.getInt();
        // resCode is the single byte at offset 12, right after the three ints.
        this.resCode = in.get();
        try {
            // Uids are added to the existing vector; a list that cannot be decoded is only printed
            // and does not stop the method.
            ProtoPacker.unmarshall(in, this.blackList, Integer.class);
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
        }
    }
}
