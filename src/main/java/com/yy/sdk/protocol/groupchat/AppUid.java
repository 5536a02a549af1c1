/*
 * Pairs a 64-bit user id with an app id in a 12-byte record, written and read in the same order:
 * the long first, then the int.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AppUid implements Marshallable {
    public long uid;
    public int appId;
    
    /**
     * 获取序列化后的长度.
     */
    @Override
    public int size2() {
        return 8 + 4;
    }
    
    /**
     * 序列化到buffer.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(uid);
        out.putInt(appId);
        return out;
    }
    
    /**
     * 从buffer解析.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getLong();
            appId = in.getInt();
        } catch (BufferUnderflowException e) {
            // Reached when fewer than 12 bytes remain; uid may already hold the new value when
            // appId underflows.
            throw new InvalidProtocolData(e);
        }
    }

}
