/*
 * Decodes a room type response for receiving only, since size2 and marshall throw. The input holds
 * five ints (app id, user id, result code, room type, flags), 20 bytes in all, then an optional
 * 16-byte timestamp pair.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomTypeRes implements Marshallable {
    public static final int PROTO_ID = 0x7F483;
    public int appId;
    public int uid;
    public int resCode;
    public int flags;
    public int roomType;
    public long startTs;
    public long endTs;
    
    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
        	appId = in.getInt();
        	uid = in.getInt();
        	resCode = in.getInt();
            roomType = in.getInt();
            flags = in.getInt();
            // The pair is read only when at least 16 bytes remain; a shorter tail is left unread
            // and the timestamps stay 0 on a new object.
            if (in.remaining() >= 16) {
                startTs = in.getLong();
                endTs = in.getLong();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
