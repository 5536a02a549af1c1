/*
 * Decode-only response with a result code, a group id and a map from short setting keys to string
 * values.
 */
package com.yy.sdk.protocol.chatroom;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PGetGroupSettingsRes implements Marshallable {
    public static final int uri = 77705;
    public int resCode;
    public long gid;
    public Map<Short, String> settings = new HashMap();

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
            this.resCode = in.getInt();
            this.gid = in.getLong();
            // The settings map is read into the field's existing map after the fixed 12 bytes of
            // resCode (4) and gid (8).
            ProtoPacker.unmarshall(in, this.settings, Short.class, String.class);
        } catch (BufferUnderflowException e) {
            // Underflow anywhere, including inside the map, is reported as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
