/*
 * Encodes an app id, a type and an extra int with a timestamp as a 20-byte record that starts with
 * the long timestamp.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AppTypeStamp implements Marshallable {

    private static final int SIZE = 8 + 4 + 4 + 4;
    public int appId;
    public int type;
    public int extra;
    public long timestamp;
    
    @Override
    public int size2() {
        return SIZE;
    }
    
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(timestamp);
        out.putInt(appId);
        out.putInt(type);
        out.putInt(extra);
        return out;
    }
    
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            timestamp = in.getLong();
            appId = in.getInt();
            type = in.getInt();
            // Extra is optional on input: if nothing follows type, it keeps its prior value (0 on
            // a new object), while 1 to 3 leftover bytes make getInt underflow and surface as
            // InvalidProtocolData.
            if (in.remaining() > 0) {
                extra = in.getInt();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
