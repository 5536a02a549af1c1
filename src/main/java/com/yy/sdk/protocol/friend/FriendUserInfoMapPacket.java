/*
 * Encodes and decodes a packet holding three int fields, a status byte and a map of AppUserInfoMap
 * entries keyed by Integer. marshall and unmarshall use the same field order, with the map written
 * last through ProtoPacker, and size2 reports the byte count marshall produces.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class FriendUserInfoMapPacket implements Marshallable {
    public static final int URI = 517405;
    public int clientId;
    public int requestId;
    public int seqNo;
    public byte status;
    public HashMap<Integer, AppUserInfoMap> userInfoMap;

    public FriendUserInfoMapPacket() {
        this.userInfoMap = new HashMap();
    }

    @Override
    public int size2() {
        // The fixed 13 bytes are three 4-byte ints plus the 1-byte status; the map's packed size
        // is added on top.
        return (ProtoPacker.calcMarshallSize(this.userInfoMap) + 13);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // requestId goes before clientId here, and unmarshall must read them in that same order.
        out.putInt(this.requestId);
        out.putInt(this.clientId);
        out.putInt(this.seqNo);
        out.put(this.status);
        ProtoPacker.marshall(out, this.userInfoMap, AppUserInfoMap.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.requestId = in.getInt();
            this.clientId = in.getInt();
            this.seqNo = in.getInt();
            this.status = in.get();
            ProtoPacker.unmarshall(in, this.userInfoMap, Integer.class, AppUserInfoMap.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
