/*
 * Holds an app id and a 32-bit user id stamped with a timestamp, as a fixed 16-byte record whose
 * wire order puts the long timestamp before the two ints.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AppUserStamp implements Marshallable {
    
    /**
     * One long plus two ints; it must match the three puts in marshall, which write 16 bytes.
     */
    private static final int SIZE = 8 + 4 + 4;
    public int appId;
    public int uid;
    public long timestamp;
    
    @Override
    public int size2() {
        return SIZE;
    }
    
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(timestamp);
        out.putInt(appId);
        out.putInt(uid);
        return out;
    }
    
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            timestamp = in.getLong();
            appId = in.getInt();
            uid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
