/*
 * Reports a result code for a user in a room of an app as a fixed 20-byte record, written and read
 * in one order: app id, room id, user id, result code.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RoomUserResult implements Marshallable {
    
    /**
     * Three ints and the long room id: 4 + 8 + 4 + 4 = 20 bytes.
     */
    private static final int SIZE = 4 + 8 + 4 + 4;
    public int appId;
    public long roomId;
    public int uid;
    public int resCode;
    
    @Override
    public int size2() {
        return SIZE;
    }
    
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putLong(roomId);
        out.putInt(uid);
        out.putInt(resCode);
        return out;
    }
    
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            roomId = in.getLong();
            uid = in.getInt();
            resCode = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
