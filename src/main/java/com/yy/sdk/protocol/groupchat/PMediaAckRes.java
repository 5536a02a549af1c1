/*
 * Decodes the server's acknowledgement as three 4-byte ints, appId, uid and resCode, read in that
 * order. The object is only ever filled from a buffer, never built for sending.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Response only; size2 and marshall always throw.
 */
public class PMediaAckRes implements Marshallable {
    public static final int PROTO_ID = 0x7E983;
    public int appId;
    public int uid;
    public int resCode;
    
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
        	// Reads exactly 12 bytes. A shorter buffer raises InvalidProtocolData, and any extra
        	// bytes are left unread.
        	appId = in.getInt();
        	uid = in.getInt();
        	resCode = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
