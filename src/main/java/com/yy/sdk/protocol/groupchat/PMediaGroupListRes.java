/*
 * Decodes one page of a group list reply. It holds a result code, a group id, total and pageIndex,
 * followed by a packed list of GroupDataPush entries. The fixed ints must be read before the list,
 * because the list starts at byte 16.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * Response only: size2 and marshall always throw, so this object must never be sent.
 */
public class PMediaGroupListRes implements Marshallable {
    public static final int PROTO_ID = 0x7EE83;
    public int resCode;
    public int groupId;
    public int total;
    public int pageIndex;
    /**
     * Created at declaration, so unmarshall always has a list to fill in place.
     */
    public Vector<GroupDataPush> groupList = new Vector<GroupDataPush>();
    
    /**
     * 获取序列化后的长度.
     */
    @Override
    public int size2() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * 序列化到buffer.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * 从buffer解析.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Four 4-byte ints come before the list; a short buffer raises InvalidProtocolData.
            resCode = in.getInt();
            groupId = in.getInt();
            total   = in.getInt();
            pageIndex = in.getInt();
            // Items are appended to groupList without clearing it first, so a reused instance
            // accumulates entries.
            ProtoPacker.unmarshall(in, groupList, GroupDataPush.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
